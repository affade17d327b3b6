package ae.gov.norlavex;

import ae.gov.norlavex.model.CustomMenu;
import ae.gov.norlavex.model.QbConfigs;
import ae.gov.norlavex.model.SampleConfigs;
import ae.gov.norlavex.network.ApiService;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.quickblox.core.QBSettings;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application object: holds the one API client, the chat settings read from assets, and the
 * drawer menu kept across a theme change.
 */
public class SZHPApp extends Application {

    private static final String TAG = "SZHPApp";
    private static SZHPApp instance;
    private static ApiService apiService;
    private static String apiBaseUrl;
    private static SampleConfigs sampleConfigs;
    private QbConfigs qbConfigs;
    private boolean showMenu;
    private ArrayList<CustomMenu> menuItems;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        QbConfigs configs = getQbConfigs();
        if (configs != null) {
            QBSettings.getInstance().init(this, configs.getAppId(), configs.getAuthKey(), configs.getAuthSecret());
            QBSettings.getInstance().setAccountKey(configs.getAccountKey());
        }
    }

    public static SZHPApp getInstance() {
        return instance;
    }

    /**
     * The base URL is the api_base_url string unless the JVM property api.base.url is set (a run
     * or test pointing the app at a local server). The client is rebuilt when that URL changes.
     * Callbacks are posted to the main thread, as the callers update views; Retrofit does that by
     * itself only on a Dalvik VM.
     */
    public static synchronized ApiService getApiService() {
        String baseUrl = System.getProperty("api.base.url");
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = instance.getString(R.string.api_base_url);
        }
        if (apiService == null || !baseUrl.equals(apiBaseUrl)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(ApiService.class);
            apiBaseUrl = baseUrl;
        }
        return apiService;
    }

    public static SampleConfigs getSampleConfigs() {
        if (sampleConfigs == null) {
            sampleConfigs = instance.readAsset("sample_config.json", SampleConfigs.class);
        }
        return sampleConfigs;
    }

    /**
     * Null when assets/qb_config.json is missing or unreadable.
     */
    public QbConfigs getQbConfigs() {
        if (qbConfigs == null) {
            qbConfigs = readAsset("qb_config.json", QbConfigs.class);
        }
        return qbConfigs;
    }

    private <T> T readAsset(String name, Class<T> type) {
        try (Reader reader = new InputStreamReader(getAssets().open(name), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + name + ", " + e.getMessage());
            return null;
        }
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public void setMenuItems(ArrayList<CustomMenu> menuItems) {
        this.menuItems = menuItems;
    }
}
