/*
 * Builds the home screen around a rotating wheel of service items, with a language switch and a
 * user-type badge. onCreateView inflates the layout under the stored app theme and sizes the wheel
 * from the screen width. setupUi then wires the listeners and picks the wheel's items from the
 * stored "UType" preference; refresh simply runs setupUi again. The wheel angle is copied into the
 * activity's wheelViewLastAngle on each item click and into saved state under "an", and is put
 * back once layout has run. An item click goes to one of two handlers, which check the network,
 * build a URL from the item and the preferences, and open WebActivity or an in-app fragment.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragHome extends BaseFragment implements OnTextSelectListener {

    /**
     * Host activity, set in onAttach; the preferences, dialogs, language change, navigation menu
     * and stored wheel angle are all reached through it.
     */
    private MainActivity activity;
    private View v;
    private WheelView wheelView;
    private int height;
    private int width;
    private RelativeLayout wheelLayout;
    /**
     * Wheel radius in pixels, 60% of the screen width; it is also the wheel's negative left
     * margin, so only the right half of the wheel shows.
     */
    private int wheelRadius;
    /**
     * Radius of each wheel item, a seventh of wheelRadius by integer division; the title offset
     * and the user picture size are both derived from it.
     */
    private int wheelItemRadius;
    private CustomSelectableTextview serviceTitle;
    private SwitchCompat lang_switch;
    private CustomSelectableTextview lang_switch_en;
    private CustomSelectableTextview lang_switch_ar;
    private ImageView user_pic;
    private CustomSelectableTextview user_type_tv;
    private LinearLayout layout_usertype;

    /**
     * Stores the given int under "someData" in the arguments bundle, which the framework keeps
     * when it re-creates the fragment.
     */
    public static FragHome newInstance(int someInt) {
        FragHome fragHome = new FragHome();
        Bundle args = new Bundle();
        args.putInt("someData", someInt);
        fragHome.setArguments(args);
        return fragHome;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cloning the inflater into a theme wrapper makes the inflated views take their attributes
        // from the theme returned by Constants.getAppTheme rather than from the activity's own
        // theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), Constants.getAppTheme(getActivity()));
        LayoutInflater localInflater = inflater.cloneInContext(ctw);

        // Keeps this fragment instance across configuration changes; onAttach still runs on each
        // attach, so activity is set to the new host.
        setRetainInstance(true);
        v = localInflater.inflate(R.layout.frag_main_home, container, false);
        serviceTitle = v.findViewById(R.id.service_title);
        wheelView = v.findViewById(R.id.wheelview);
        ImageView bgView = v.findViewById(R.id.bg_view);
        user_pic = v.findViewById(R.id.user_pic);
        user_type_tv = v.findViewById(R.id.user_type);
        layout_usertype = v.findViewById(R.id.layout_usertype);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // wheel spans 60% of the screen width as radius; items are a seventh of that
        wheelRadius = (int) (width * .60);
        // On a 1080-pixel-wide screen wheelRadius is 648 and integer division gives an item radius
        // of 92, so the wheel view becomes 1296 pixels wide.
        wheelItemRadius = wheelRadius / 7;
        wheelView.setWheelItemRadius(wheelItemRadius);
        wheelView.setWheelRadius(wheelRadius);
        wheelView.getLayoutParams().width = wheelRadius * 2;

        // The background and the user-type block take three quarters of the gap between the wheel
        // centre and its item radius, read back from the wheel. With 648 and 92 that is (648 − 92)
        // × 0.75 = 417 pixels wide, and the background is twice as tall.
        int bgSize = (int) ((wheelRadius - wheelView.getWheelItemRadius()) * 0.75);
        bgView.getLayoutParams().width = bgSize;
        bgView.getLayoutParams().height = bgSize * 2;
        layout_usertype.getLayoutParams().width = bgSize;

        wheelLayout = v.findViewById(R.id.wheel_layout);

        lang_switch = v.findViewById(R.id.lang_switch);
        lang_switch_en = v.findViewById(R.id.lang_switch_en);
        lang_switch_ar = v.findViewById(R.id.lang_switch_ar);

        // This must run after the views above are looked up, because it registers listeners on
        // serviceTitle and user_type_tv.
        setTextSelectableListenersForTextToSpeech(v);
        // setupUi reads lang_switch, wheelLayout and the other fields assigned above, so it comes
        // last.
        setupUi();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Applies the current preferences to the views on every call, from onCreateView and from
     * refresh. Each call sets every listener again and replaces the wheel's adapter with a new
     * one.
     */
    public void setupUi() {

        // The listener is removed before the checked state is set, so that matching the switch to
        // the stored language does not call changeLanguage and recreate the activity.
        lang_switch.setOnCheckedChangeListener(null);
        String lang = activity.sharedPreferences.getString("language", "");

        // Only "ar" leaves the switch off; an empty value or any other stored language turns it
        // on, which stands for English.
        if (lang.equalsIgnoreCase("ar")) {
            lang_switch.setChecked(false);
        } else {
            lang_switch.setChecked(true);
        }

        lang_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on selects "en" and switching off selects "ar". The activity then
                // applies the language, refreshes its cache and recreates itself, which rebuilds
                // this screen.
                final String languageDef = isChecked ? "en" : "ar";
                activity.changeLanguage(languageDef, getActivity().getBaseContext());
                activity.refreshCache();
                activity.recreate();
            }
        });


        lang_switch_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a label only moves the switch. CompoundButton calls the listener only
                // when the state really changes, so tapping the language already selected does
                // nothing.
                lang_switch.setChecked(false);
            }
        });


        lang_switch_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lang_switch.setChecked(true);
            }
        });


        // position the wheel half off-screen once the layout has been measured
        wheelLayout.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the layout has been measured. Shifting the wheel left by its
                // full radius puts its centre on the left edge of the screen, since the view is
                // twice the radius wide.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wheelView.getLayoutParams();
                Log.e("TAG", "wheelRadius " + wheelRadius);
                Log.e("TAG", "wheelItemRadius " + wheelItemRadius);
                int margin = wheelRadius;
                Log.e("TAG", "margin " + margin);
                layoutParams.leftMargin = -margin;
                wheelView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) serviceTitle.getLayoutParams();
                // Places the title a third of an item radius past the wheel radius: 648 + 92 / 3 =
                // 678 pixels in the 1080-pixel example.
                layoutParams2.leftMargin = wheelRadius + (wheelItemRadius / 3);
                serviceTitle.setLayoutParams(layoutParams2);

                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) user_pic.getLayoutParams();
                // The user picture is a square one and a half item radii wide, 138 pixels when the
                // item radius is 92.
                layoutParams3.width = (int) (wheelItemRadius * 1.5);
                layoutParams3.height = (int) (wheelItemRadius * 1.5);
                user_pic.setLayoutParams(layoutParams3);

                // Reapplies the angle the activity stored on the last item click, so the wheel
                // comes back where it was left.
                wheelView.setAngle(activity.wheelViewLastAngle);
            }
        });

        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position) {
                // While the wheel turns, the selected item's text resource becomes the title.
                ServiceItem item = ((MaterialColorAdapter) parent.getAdapter()).getItem(position);
                serviceTitle.setText(item.getText());
            }
        });

        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {
                String uType = activity.sharedPreferences.getString("UType", "");
                // The angle is saved before routing, because the handlers may start another
                // activity or replace this fragment.
                activity.wheelViewLastAngle = parent.getAngle();
                // An empty "UType" means no user type is stored and goes to the general handler;
                // any other value goes to the handler that can append the user id and type.
                if (uType.isEmpty()) {
                    handleWheelOnItemClickListenerForGeneral(parent, position, isSelected);
                } else {
                    handleWheelOnItemClickListener(parent, position, isSelected);
                }
            }
        });

        // The item set and the badge follow the stored user type. An empty value hides the badge,
        // loads the general services and passes false to updateNavigationMenu. The contractor and
        // consultant constants are matched ignoring case, and every other non-empty value gets the
        // applicant services.
        String uType = activity.sharedPreferences.getString("UType", "");
        ArrayList<ServiceItem> items = null;

        if (uType.length() == 0) {
            layout_usertype.setVisibility(View.GONE);
            items = Constants.getGeneralServices();
            wheelView.setAdapter(new MaterialColorAdapter(items));
            activity.slideMenu.updateNavigationMenu(false);
        } else {
            layout_usertype.setVisibility(View.VISIBLE);
            if (uType.equalsIgnoreCase(Constants.CONTRACTOR)) {
                items = Constants.getContractorServices();
                user_pic.setImageResource(R.drawable.contractor_icon_selector);
                TextView user_type_switch_tv = v.findViewById(R.id.user_type);
                user_type_switch_tv.setText(R.string.user_type_contractors);
                wheelView.setAdapter(new MaterialColorAdapter(items));

            } else if (uType.equalsIgnoreCase(Constants.CONSULTANT)) {
                items = Constants.getConsultantServices();
                user_pic.setImageResource(R.drawable.consultant_icon_selector);
                TextView user_type_switch_tv = v.findViewById(R.id.user_type);
                user_type_switch_tv.setText(R.string.user_type_consultant);
                wheelView.setAdapter(new MaterialColorAdapter(items));
            } else {
                items = Constants.getApplicantServices();
                user_pic.setImageResource(R.drawable.ic_applicant_selector);
                TextView user_type_switch_tv = v.findViewById(R.id.user_type);
                user_type_switch_tv.setText(R.string.user_type_applicant);
                wheelView.setAdapter(new MaterialColorAdapter(items));
            }
            activity.slideMenu.updateNavigationMenu(true);
        }

        // getValue returns a string resource id, so setText(int) shows the text of the item at the
        // selected position.
        serviceTitle.setText(wheelView.getAdapter().getValue(wheelView.getSelectedPosition()));

        // The four selectable text views are updated after their text is set; updateFontSize
        // updates the same four views.
        user_type_tv.update();
        lang_switch_en.update();
        lang_switch_ar.update();
        serviceTitle.update();
    }

    @Override
    void refresh() {
        // Running setupUi again re-reads the language and the user type and replaces the wheel
        // adapter; the angle is reapplied from the activity in the posted layout step.
        setupUi();
    }

    @Override
    void updateFontSize(int fontSize) {
        // A font size change is passed on by updating each selectable text view; the wheel is not
        // rebuilt.
        user_type_tv.update();
        lang_switch_en.update();
        lang_switch_ar.update();
        serviceTitle.update();
    }

    @Override
    public void onTextSelected(CustomSelectableTextview textview, String value) {
        // Text selections from this screen's views are forwarded to the activity's handler.
        activity.onTextSelected(textview, value);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The wheel angle is saved under "an" and read back in onViewStateRestored when the view
        // is rebuilt from a saved bundle.
        outState.putFloat("an", wheelView.getAngle());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On a first creation there is no bundle, so the wheel keeps its default angle or the one
        // stored in the activity.
        if (savedInstanceState != null) {
            Log.e(TAG, savedInstanceState.getFloat("an") + "");
            wheelView.setAngle(savedInstanceState.getFloat("an"));
        }
    }

    private void handleWheelOnItemClickListenerForGeneral(WheelView parent,
                                                          int position, boolean isSelected) {

        // With no network connection a dialog is shown and no screen is opened.
        if (!Constants.isNetworkConnected(getActivity())) {
            activity.showDialog(getString(R.string.internet), getString(R.string.check_your_internet), getString(R.string.dlg_ok), "", null);
            return;
        }

        ServiceItem item = ((MaterialColorAdapter) parent.getAdapter()).getItem(position);

        Intent intent = new Intent(getActivity(), WebActivity.class);
        if (!getActivity().getIntent().getBooleanExtra("login", false)) {
            intent = new Intent(getActivity(), WebActivity.class);
        }

        // The item's base URL gets a language suffix chosen by its text resource id; lang falls
        // back to "en" when no language is stored.
        String url = item.getServiceUrl();
        String lang = activity.sharedPreferences.getString("language", "en");
        switch (wheelView.getAdapter().getValue(position)) {
            case R.string.complaint_suggestions:
                // The complaints item uses locale codes: "ar" (case-sensitive) gives
                // "?lang=ar-ae", and anything else gives "?lang=en-us".
                if (lang.equals("ar"))
                    url += "?lang=ar-ae";
                else
                    url += "?lang=en-us";
                break;
            case R.string.careers:
                // For "en", compared ignoring case, the page name gains "_en": a base of
                // "x/careers" becomes "x/careers_en.aspx?mobileapp=1". Any other language gives
                // "x/careers.aspx?mobileapp=1".
                url = lang.equalsIgnoreCase("en") ? url + "_" + lang + ".aspx?mobileapp=1" : url + ".aspx?mobileapp=1";
                break;
            case R.string.sas_baitak:
                url = lang.equalsIgnoreCase("en") ? url + "_" + lang + ".aspx?mobileapp=1" : url + ".aspx?mobileapp=1";
                break;
            case R.string.new_consultant_registration:
                // The base URL for this item already carries "lang=en", which is swapped for the
                // stored language instead of being appended.
                url = url.replace("lang=en", "lang=" + lang);
                break;
            case R.string.new_house_aid_request:
                // Appends the literal parameter utye=10 before the lang and mobileapp parameters.
                url += "?utye=10&lang=" + lang + "&mobileapp=1";
                break;
            default:
                // Every other item gets "?lang=" plus the language and "&mobileapp=1", for example
                // "?lang=ar&mobileapp=1".
                url += "?lang=" + lang + "&mobileapp=1";
                break;
        }

        intent.putExtra("url", url);

        startActivity(intent);

    }

    /**
     * Click handler for users with a stored type. Besides swapping the language, it passes the
     * user id and type to router URLs and opens in-app screens for items that have no URL.
     */
    private void handleWheelOnItemClickListener(WheelView parent, int pos, boolean isSelected) {

        if (!Constants.isNetworkConnected(getActivity())) {
            activity.showDialog(getString(R.string.internet), getString(R.string.check_your_internet), getString(R.string.dlg_ok), "", null);
            return;
        }

        ServiceItem item = ((MaterialColorAdapter) parent.getAdapter()).getItem(pos);

        Intent intent = new Intent(getActivity(), WebActivity.class);

        String uId = activity.sharedPreferences.getString("UId", "");
        String uType = activity.sharedPreferences.getString("UType", "");
        String lang = activity.sharedPreferences.getString("language", "en");
        String url;

        // The text resource id identifies the item in the checks below, as it does in the general
        // handler.
        int text_res = wheelView.getAdapter().getValue(pos);

        url = item.getServiceUrl();

        if (url != null) {
            // Every "=en" in the URL becomes "=" plus the language, so with "ar" a "lang=en"
            // parameter turns into "lang=ar".
            url = url.replace("=en", "=" + lang);

            // The user id and type are appended only to EServiceRouter.aspx URLs, and only when
            // both are stored; any other URL opens unchanged.
            if (url.contains("EServiceRouter.aspx")
                    && !TextUtils.isEmpty(uId) && !TextUtils.isEmpty(uType)) {
                if (text_res == R.string.inquire_about_house_aid
                        && (uType.equalsIgnoreCase("10") || uType.equalsIgnoreCase("1"))) {

                    // For this item a number is inserted right after each "EServiceId=": type "10"
                    // gives 4 and type "1" gives 27. With user id 55 and type "1", the URL ends
                    // "EServiceId=27…&qs_userid=55&qs_usertype=1".
                    if (uType.equalsIgnoreCase("10"))
                        url = url.replace("EServiceId=", "EServiceId=" + 4);
                    else
                        url = url.replace("EServiceId=", "EServiceId=" + 27);
                }
                intent.putExtra("url", url + "&qs_userid=" + uId + "&qs_usertype=" + uType);
                startActivity(intent);
            } else {
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } else {
            // items without a url open in-app screens
            if (text_res == R.string.community_portal) {
                // Only these two resource ids open a fragment; any other item without a URL leaves
                // the screen as it is.
                activity.loadFragment(new CommunityPortalFragment());
            } else if (text_res == R.string.szhp_360_gallery) {
                activity.loadFragment(new GalleryListFragment());
            }
        }
    }

    /**
     * Registers this fragment as the selection listener on the title, the user-type label and both
     * language labels, so onTextSelected forwards their selections to the activity.
     */
    private void setTextSelectableListenersForTextToSpeech(View view) {
        this.serviceTitle.addOnTextSelectionListener(this);
        this.user_type_tv.addOnTextSelectionListener(this);
        this.user_type_tv.addOnTextSelectionListener(this);
        ((CustomSelectableTextview) view.findViewById(R.id.lang_switch_ar)).addOnTextSelectionListener(this);
        ((CustomSelectableTextview) view.findViewById(R.id.lang_switch_en)).addOnTextSelectionListener(this);
    }

    /**
     * Wheel adapter over ServiceItem. Each wheel item is drawn from the item's text and its
     * theme-specific image. getValue returns the text resource id that the title and the click
     * handlers use.
     */
    class MaterialColorAdapter extends WheelArrayAdapter<ServiceItem> {

        MaterialColorAdapter(List<ServiceItem> objects) {
            super(objects);
        }

        @Override
        public Drawable getDrawable(int position) {
            // The theme is read from "app_theme" on every draw call and falls back to
            // "default_theme".
            String theme = activity.sharedPreferences.getString("app_theme", "default_theme");
            ServiceItem item = getItem(position);

            // LayerDrawable draws its layers in array order, so the icon is painted over the text
            // drawable.
            Drawable[] drawables = new Drawable[]{
                    new TextDrawable(item.getText(), getResources()),
                    getResources().getDrawable(item.getImage(theme))
            };

            return new LayerDrawable(drawables);
        }

        @Override
        public int getValue(int position) {
            ServiceItem item = getItem(position);
            return item.getText();
        }
    }
}
