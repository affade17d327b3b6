package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page in the "url" extra, keeping links inside, and closes with RESULT_OK. With the
 * "login" extra it is the login page: only once a loaded or redirected address carries UId, UType
 * and UName in its query is the user stored and the activity closed with RESULT_OK.
 */
public class WebActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        if (!getIntent().getBooleanExtra("login", false)) {
            setResult(RESULT_OK);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return storeLoggedInUser(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                storeLoggedInUser(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(Constants.WEB_URL_KEY));
    }

    /** Returns true when the login page's answer carried the user and the activity is closing. */
    private boolean storeLoggedInUser(String url) {
        if (!getIntent().getBooleanExtra("login", false) || url == null || isFinishing()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return false;
        }
        String uId = uri.getQueryParameter(Constants.UID_KEY);
        String uType = uri.getQueryParameter(Constants.USER_TYPE_KEY);
        String uName = uri.getQueryParameter(Constants.USER_NAME);
        if (TextUtils.isEmpty(uId) || TextUtils.isEmpty(uType) || TextUtils.isEmpty(uName)) {
            return false;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(Constants.UID_KEY, uId)
                .putString(Constants.USER_TYPE_KEY, uType)
                .putString(Constants.USER_NAME, uName)
                .commit();
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
