/*
 * Builds the 360 page from the fragment's arguments. onCreateView reads the item and the stored
 * "language" value, fills the name view, sends its text selections to MainActivity and points the
 * panorama view at the item's location. onClick forwards four toolbar buttons to MainActivity.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.model.Gallery360Item;
import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows one 360 gallery item (the Gallery360Item under Constants.GALLERY_ITEM): its name in the
 * UI language and its street-view panorama, found by panorama id or, without one, by Lat/Lan.
 * The toolbar buttons are handled by MainActivity, as in GalleryListFragment.
 */
public class StreetViewPanoramaFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_street_view_panorama, container, false);
        // The arguments must hold a Gallery360Item under GALLERY_ITEM; with no arguments or no
        // item, the calls below throw a NullPointerException.
        Gallery360Item item = (Gallery360Item) getArguments().getSerializable(Constants.GALLERY_ITEM);

        // "en" shows the English name and anything else (Arabic or unset) the Arabic one.
        String lang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("language", "");
        CustomSelectableTextview tvName = view.findViewById(R.id.tv_panorama_name);
        tvName.setText(lang.equals(Constants.EN_LANG_CODE) ? item.getName_Eng() : item.getName_Ara());
        // Each selection change is passed on, including a cleared selection, which arrives as an
        // empty string.
        tvName.addOnTextSelectionListener(new OnTextSelectListener() {
            @Override
            public void onTextSelected(CustomSelectableTextview textview, String value) {
                ((MainActivity) getActivity()).onTextSelected(textview, value);
            }
        });

        StreetViewPanoramaView panoramaView = view.findViewById(R.id.street_view_panorama);
        // A panorama id takes precedence. The coordinates are used only when both are non-null,
        // and with neither one setPosition is not called.
        if (!TextUtils.isEmpty(item.getPanaromaId())) {
            panoramaView.setPosition(item.getPanaromaId());
        } else if (item.getLat() != null && item.getLan() != null) {
            // The null checks above are needed because the boxed Lat and Lan values are unboxed
            // into doubles here.
            panoramaView.setPosition(new LatLng(item.getLat(), item.getLan()));
        }

        view.findViewById(R.id.menu_blind).setOnClickListener(this);
        view.findViewById(R.id.menu_volume).setOnClickListener(this);
        view.findViewById(R.id.zoom_out).setOnClickListener(this);
        view.findViewById(R.id.zoom_in).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case casts the host to MainActivity, so the fragment must be hosted there or a
        // ClassCastException follows.
        switch (v.getId()) {
            case R.id.menu_blind:
                ((MainActivity) getActivity()).showThemePopUpMenu(v);
                break;
            case R.id.menu_volume:
                ((MainActivity) getActivity()).speak(v);
                break;
            case R.id.zoom_out:
                ((MainActivity) getActivity()).zoomOutFont();
                break;
            case R.id.zoom_in:
                ((MainActivity) getActivity()).zoomInFont();
                break;
        }
    }
}
