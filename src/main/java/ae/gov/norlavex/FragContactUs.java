/*
 * Shows a contact screen with three office panels, only one of them visible at a time, plus
 * actions that open the phone dialer, an in-app web page, or Google Maps at an office. Tapping one
 * of the three panel headers goes through onClick, which sets one panel VISIBLE and the other two
 * GONE. The visible panel is the screen's only state: onSaveInstanceState saves it as 1, 2 or 3,
 * and onViewStateRestored replays it as a header click. The host must be a MainActivity, captured
 * in onAttach, because web pages are started from it and text selections from the selectable text
 * views are forwarded to it for text-to-speech.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FragContactUs extends BaseFragment implements View.OnClickListener, OnTextSelectListener {
    private MainActivity activity;
    private View rootView;
    /**
     * The three office panels; onClick keeps exactly one VISIBLE, and onSaveInstanceState reads
     * their visibility to decide which one to save.
     */
    private LinearLayout layout_con1, layout_con2, layout_con3;
    /**
     * Kept as fields, unlike the first header, so onViewStateRestored can replay a click on them.
     */
    private TextView txt_con2, txt_con3;

    public FragContactUs() {
    }

    /**
     * Packs the given int into the fragment arguments under the key "someData"; arguments are kept
     * when the system recreates the fragment, unlike values set directly on fields.
     */
    public static FragContactUs newInstance(int someData) {
        FragContactUs fragment = new FragContactUs();
        Bundle args = new Bundle();
        args.putInt("someData", someData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity, so this fragment
        // may only be added to that activity.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_contant_us, container, false);
        // Keeps this instance across configuration changes, but the view is still rebuilt through
        // onCreateView, which resets the screen to the first panel before any restore runs.
        setRetainInstance(true);
        TextView txt_con1 = rootView.findViewById(R.id.txt_con1);
        txt_con2 = rootView.findViewById(R.id.txt_con2);
        txt_con3 = rootView.findViewById(R.id.txt_con3);
        layout_con1 = rootView.findViewById(R.id.layout_con1);
        layout_con2 = rootView.findViewById(R.id.layout_con2);
        layout_con3 = rootView.findViewById(R.id.layout_con3);
        txt_con1.setOnClickListener(this);
        txt_con2.setOnClickListener(this);
        txt_con3.setOnClickListener(this);
        rootView.findViewById(R.id.chat).setOnClickListener(this);
        rootView.findViewById(R.id.website).setOnClickListener(this);
        rootView.findViewById(R.id.call).setOnClickListener(this);
        rootView.findViewById(R.id.headquatar_location).setOnClickListener(this);
        rootView.findViewById(R.id.rasal_location).setOnClickListener(this);
        rootView.findViewById(R.id.fujairah_location).setOnClickListener(this);
        TextView work1 = rootView.findViewById(R.id.frg_cont_working_hours_value);
        TextView work2 = rootView.findViewById(R.id.frg_cont_ras_working_hours_value);
        TextView work3 = rootView.findViewById(R.id.frg_cont_fuj_working_value);
        // Each value is the two string resources joined with no separator, so any spacing must be
        // inside the resources; all three offices get the same text.
        work1.setText(getString(R.string.working_hour_value1) + getString(R.string.working_hour_value2));
        work2.setText(getString(R.string.working_hour_value1) + getString(R.string.working_hour_value2));
        work3.setText(getString(R.string.working_hour_value1) + getString(R.string.working_hour_value2));
        // Routed through onClick so the first panel is shown by default; a saved choice of 2 or 3
        // replaces it later in onViewStateRestored.
        txt_con1.performClick();
        // Consume clicks so they don't reach views underneath this fragment
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Every id registered there must exist in this layout, because the lookup result is cast
        // and used without a check.
        addTextSelectListenersForTextToSpeech(rootView);

        return rootView;
    }

    @Override
    void updateFontSize(int size) {
        // Rebuilds the screen in place, keeping the back stack, so the new font size is applied
        // on inflation. The size argument is not read.
        reload();
    }


    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick called");
        // Panel headers only switch visibility, while the other ids launch intents; a clicked id
        // not listed here does nothing.
        switch (v.getId()) {
            case R.id.txt_con1:
                layout_con1.setVisibility(View.VISIBLE);
                layout_con2.setVisibility(View.GONE);
                layout_con3.setVisibility(View.GONE);
                break;
            case R.id.txt_con2:
                layout_con1.setVisibility(View.GONE);
                layout_con2.setVisibility(View.VISIBLE);
                layout_con3.setVisibility(View.GONE);
                break;
            case R.id.txt_con3:
                layout_con1.setVisibility(View.GONE);
                layout_con2.setVisibility(View.GONE);
                layout_con3.setVisibility(View.VISIBLE);
                break;
            case R.id.call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:80092933"));
                startActivity(callIntent);
                break;
            case R.id.chat:
                // The page address is passed to WebActivity as the "url" extra; activity is set by
                // onAttach, which has already happened whenever this view can be clicked.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "https://www.norlavex.gov.ae/Contact-Us");
                startActivity(intent);
                break;
            case R.id.website:
                Intent intent2 = new Intent(activity, WebActivity.class);
                intent2.putExtra("url", "https://www.norlavex.gov.ae/Default.aspx");
                startActivity(intent2);
                break;
            // The three location cases differ only in the fixed map URL they pass to
            // launchGoogleMaps.
            case R.id.headquatar_location:
                launchGoogleMaps("https://www.google.com/maps?ll=25.23297,55.354612&z=16&t=m&hl=en-US&gl=AE&mapclient=embed&daddr=Sheikh+Zayed+Housing+Programme+Marrakech+St.,+Umm+Ramool+Dubai@25.2329697,55.3546116");
                break;
            case R.id.rasal_location:
                launchGoogleMaps("https://www.google.com/maps?ll=25.703941,55.869221&z=7&t=m&hl=en-US&gl=AE&mapclient=embed&daddr=%D8%A8%D8%B1%D9%86%D8%A7%D9%85%D8%AC+%D8%A7%D9%84%D8%B4%D9%8A%D8%AE+%D8%B2%D8%A7%D9%8A%D8%AF+%D9%84%D9%84%D8%A7%D8%B3%D9%83%D8%A7%D9%86+%D8%A8%D8%B1%D9%86%D8%A7%D9%85%D8%AC+%D8%A7%D9%84%D8%B4%D9%8A%D8%AE+%D8%B2%D8%A7%D9%8A%D8%AF+%D9%84%D9%84%D8%A7%D8%B3%D9%83%D8%A7%D9%86+%D8%B1%D8%A7%D8%B3+%D8%A7%D9%84%D8%AE%D9%8A%D9%85%D9%87+North+Ras+Al+Khaimah@25.7039405,55.8692212");
                break;
            case R.id.fujairah_location:
                launchGoogleMaps("https://www.google.com/maps?ll=25.15905,56.340124&z=16&t=m&hl=en-US&gl=AE&mapclient=embed&daddr=Sheikh+Zayed+Housing+Programme+Sakamkam+Road+Fujairah@25.1590501,56.34012389999999");
                break;
        }
    }

    private void launchGoogleMaps(String url) {
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Setting the package limits the intent to the Google Maps app, so no browser or app
        // chooser can receive the link.
        mapsIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapsIntent);


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves 2 if panel 2 is visible, else 3 if panel 3 is, else 1; panel 2 is tested first.
        // For example, with panel 3 shown the first test fails and the second passes, so 3 is
        // stored.
        outState.putInt("con", (layout_con2.getVisibility() == View.VISIBLE) ? 2 : (layout_con3.getVisibility() == View.VISIBLE) ? 3 : 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation, so nothing is replayed and the default panel set
        // in onCreateView stays.
        if (savedInstanceState != null) {
            Log.e(TAG, "" + savedInstanceState.getInt("con"));
            // getInt returns 0 when the key is missing; 0 and 1 both match neither branch, so
            // panel 1 stays visible. This runs after onCreateView, so the click here overrides the
            // default click made there.
            int i = savedInstanceState.getInt("con");
            if (i == 2)
                txt_con2.performClick();
            if (i == 3)
                txt_con3.performClick();
        }


    }

    @Override
    void refresh() {

    }

    /**
     * Registers this fragment on each selectable text view by id, grouped by panel and then the
     * three action labels; a text view added to the layout gets no speech selection unless its id
     * is also added here.
     */
    private void addTextSelectListenersForTextToSpeech(View view) {
        addTextSelectListeners(view, R.id.frag_contact_us_header_tv);
        addTextSelectListeners(view, R.id.txt_con1);
        addTextSelectListeners(view, R.id.frg_cont_po_box_title);
        addTextSelectListeners(view, R.id.frg_cont_po_box_value);
        addTextSelectListeners(view, R.id.frg_cont_phone_num_title);
        addTextSelectListeners(view, R.id.frg_cont_phone_num_value);
        addTextSelectListeners(view, R.id.frg_cont_fax_title);
        addTextSelectListeners(view, R.id.frg_cont_fax_value);
        addTextSelectListeners(view, R.id.frg_cont_working_hours_title);
        addTextSelectListeners(view, R.id.frg_cont_working_hours_value);
        addTextSelectListeners(view, R.id.frg_cont_latitude_title);
        addTextSelectListeners(view, R.id.frg_cont_latitude_value);
        addTextSelectListeners(view, R.id.frg_cont_longitude_title);
        addTextSelectListeners(view, R.id.frg_cont_longitude_value);

        addTextSelectListeners(view, R.id.txt_con2);
        addTextSelectListeners(view, R.id.frg_cont_ras_po_box_title);
        addTextSelectListeners(view, R.id.frg_cont_ras_po_box_value);
        addTextSelectListeners(view, R.id.frg_cont_ras_fax_title);
        addTextSelectListeners(view, R.id.frg_cont_ras_fax_value);
        addTextSelectListeners(view, R.id.frg_cont_ras_working_hours_title);
        addTextSelectListeners(view, R.id.frg_cont_ras_working_hours_value);
        addTextSelectListeners(view, R.id.frg_cont_ras_latitude_title);
        addTextSelectListeners(view, R.id.frg_cont_ras_latitude_value);
        addTextSelectListeners(view, R.id.frg_cont_ras_long_title);
        addTextSelectListeners(view, R.id.frg_cont_ras_long_value);

        addTextSelectListeners(view, R.id.txt_con3);
        addTextSelectListeners(view, R.id.frg_cont_fuj_po_box_title);
        addTextSelectListeners(view, R.id.frg_cont_fuj_po_box_value);
        addTextSelectListeners(view, R.id.frg_cont_fuj_phone_title);
        addTextSelectListeners(view, R.id.frg_cont_fuj_phone_value);
        addTextSelectListeners(view, R.id.frg_cont_fuj_fax_title);
        addTextSelectListeners(view, R.id.frg_cont_fuj_fax_value);
        addTextSelectListeners(view, R.id.frg_cont_fuj_working_title);
        addTextSelectListeners(view, R.id.frg_cont_fuj_working_value);
        addTextSelectListeners(view, R.id.frg_cont_fuj_lat_title);
        addTextSelectListeners(view, R.id.frg_cont_fuj_lat_value);
        addTextSelectListeners(view, R.id.frg_cont_fuj_log_title);
        addTextSelectListeners(view, R.id.frg_cont_fuj_log_value);

        addTextSelectListeners(view, R.id.contact_call);
        addTextSelectListeners(view, R.id.contact_chat);
        addTextSelectListeners(view, R.id.contact_website);
    }

    /**
     * The view must be a CustomSelectableTextview, or the cast throws ClassCastException; an id
     * missing from the layout gives null and a NullPointerException.
     */
    private void addTextSelectListeners(View view, int id) {
        ((CustomSelectableTextview) view.findViewById(id)).addOnTextSelectionListener(this);
    }

    /**
     * Passes the selected text and its view straight to the host activity without filtering, so
     * handling of the selection happens entirely there.
     */
    @Override
    public void onTextSelected(CustomSelectableTextview customSelectableTextview, String selectedString) {
        activity.onTextSelected(customSelectableTextview, selectedString);
    }
}
