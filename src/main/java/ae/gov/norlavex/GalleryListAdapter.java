/*
 * Fills a RecyclerView with 360 gallery entries; each row shows a name in the stored language and
 * a thumbnail loaded with Glide. The list arrives through updateList, and each call redraws every
 * row. Tapping a row opens a StreetViewPanoramaFragment with the entry as its "GalleryItem"
 * argument. The context must be a MainActivity, because row taps and text selections are sent to
 * it through a cast.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.model.Gallery360Item;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.MyBookingListViewHolder> {

    private Context context;
    private ArrayList<Gallery360Item> gallery360Items;
    private String langCode;

    public GalleryListAdapter(Context context) {
        this.context = context;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The language is read once here, so a later change takes effect only with a new adapter;
        // an empty value becomes "ar".
        this.langCode = sharedPreferences.getString("language", "");

        if (langCode.isEmpty()) {
            langCode = "ar";
        }
    }

    @Override
    public MyBookingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_gallery, parent, false);
        return new MyBookingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyBookingListViewHolder holder, int position) {

        final Gallery360Item gallery360Item = gallery360Items.get(position);

        // The name is set when at least one language version exists; "ar" picks the Arabic name
        // and any other code picks the English one.
        if (gallery360Item.getName_Ara() != null || gallery360Item.getName_Eng() != null) {
            holder.itemName.setText(langCode.equals("ar") ? gallery360Item.getName_Ara() : gallery360Item.getName_Eng());
        }

        Glide.with(context).load("https://" + gallery360Item.getThumbnailURL()).into(holder.itemPanoPic);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item is passed as a Serializable, so the panorama screen receives it through
                // its arguments bundle.
                bundle.putSerializable("GalleryItem", gallery360Item);
                StreetViewPanoramaFragment streetViewPanoramaFragment = new StreetViewPanoramaFragment();
                streetViewPanoramaFragment.setArguments(bundle);
                ((MainActivity) context).loadFragment(streetViewPanoramaFragment);
            }
        });

        holder.itemName.addOnTextSelectionListener(new OnTextSelectListener() {
            @Override
            public void onTextSelected(CustomSelectableTextview textview, String value) {
                ((MainActivity) context).onTextSelected(textview, value);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Until the first updateList the list is null and no rows are shown.
        return gallery360Items != null ? gallery360Items.size() : 0;
    }

    public void updateList(ArrayList<Gallery360Item> gallery360Items) {
        this.gallery360Items = gallery360Items;
        notifyDataSetChanged();
    }

    /**
     * The size argument is not read; every row is bound again.
     */
    public void updateFontSize(int size) {
        notifyDataSetChanged();
    }

    public static class MyBookingListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parentLayout;
        private CustomSelectableTextview itemName;
        private AppCompatImageView itemPanoPic;

        public MyBookingListViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.parentLayout);
            itemName = view.findViewById(R.id.tvItemName);
            itemPanoPic = view.findViewById(R.id.ivPanoPic);
        }
    }
}
