package ae.gov.norlavex;

import android.support.v4.app.Fragment;

/**
 * A screen shown in MainActivity's container. MainActivity calls refresh when the screen comes
 * back to the top and updateFontSize when the font offset changes; both rebuild the screen unless
 * it overrides them.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    void refresh() {
        reload();
    }

    void updateFontSize(int size) {
        reload();
    }

    /** Detach and attach rebuild the view, in the current language, theme and font size. */
    void reload() {
        getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }
}
