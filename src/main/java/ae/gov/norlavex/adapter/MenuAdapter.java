/*
 * Feeds a RecyclerView a flat list of CustomMenu entries. It picks a header, item or sub-item row
 * from each entry's type text and shows the Arabic or English name according to the "language"
 * preference. Items that have sub-items act as expanders: a tap stores that item's catID and
 * menuID pair in the adapter and rebinds every row. Rows whose pair matches then show an up arrow
 * or their sub_menu. Leaf items and sub-items open WebActivity with the URL for the current
 * language. Some of those paths use startActivityForResult on the context, so for them the context
 * must be a MainActivity.
 */
package ae.gov.norlavex.adapter;

import ae.gov.norlavex.MainActivity;
import ae.gov.norlavex.R;
import ae.gov.norlavex.WebActivity;
import ae.gov.norlavex.model.CustomMenu;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<CustomMenu> menus;

    /**
     * View-type codes returned by getItemViewType. None of them is 0, the default that
     * RecyclerView.Adapter.getItemViewType returns, so an entry with an unmatched type gets the
     * sub-item row in onCreateViewHolder.
     */
    private int HEADER = 1;
    private int SUBITEM = 2;
    private int MAINITEM = 3;
    private final SharedPreferences sharePreference;
    /**
     * This pair names the one expanded item, and "-1" in both means none is expanded. Only
     * MainItemViewHolder.onClick changes it, and onBindViewHolder reads it to choose arrows and
     * sub_menu visibility.
     */
    private String catID = "-1";
    private String menuID = "-1";

    public MenuAdapter(Context context) {
        this.context = context;
        // Preferences are read on each bind and click rather than cached, so a language change
        // appears on the next rebind.
        sharePreference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * viewType comes from getItemViewType. Anything other than HEADER or MAINITEM, the default 0
     * included, inflates the sub-item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View header = LayoutInflater.from(context).inflate(R.layout.menu_title_layout, parent, false);
            return new HeaderViewHolder(header);
        } else if (viewType == MAINITEM) {
            View header = LayoutInflater.from(context).inflate(R.layout.menu_item_layout, parent, false);
            return new MainItemViewHolder(header);
        } else {
            View header = LayoutInflater.from(context).inflate(R.layout.subitem_layout, parent, false);
            return new SubItemViewHolder(header);
        }


    }

    /**
     * Keeps the given list itself and rebinds every row. The expansion pair is not reset, so an
     * item in the new list with the same catID and menuID stays open.
     */
    public void updateItems(ArrayList<CustomMenu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    /**
     * Returns the list last passed to updateItems, or null before the first call.
     */
    public ArrayList<CustomMenu> getItems() {
        return this.menus;
    }

    /**
     * Arabic names are used when "language" equals "ar" in any case. English names are used
     * otherwise, including when the preference is unset. Each branch calls nameTv.update() only
     * after its text and drawables are set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomMenu menu = menus.get(position);

        if (holder instanceof HeaderViewHolder) {
            if (sharePreference.getString("language", "").equalsIgnoreCase("ar")) {
                ((HeaderViewHolder) holder).nameTv.setText(menu.getArName());
            } else {
                ((HeaderViewHolder) holder).nameTv.setText(menu.getName());
            }
            ((HeaderViewHolder) holder).nameTv.update();
        } else if (holder instanceof MainItemViewHolder) {
            Glide.with(context).load(menu.getIcon()).into(((MainItemViewHolder) holder).imageIv);
            if (sharePreference.getString("language", "").equalsIgnoreCase("ar")) {
                ((MainItemViewHolder) holder).nameTv.setText(menu.getArName());
            } else {
                ((MainItemViewHolder) holder).nameTv.setText(menu.getName());
            }

            // With no sub-items the label's compound drawables are cleared. Otherwise the arrow
            // depends on the expansion pair: after a tap on an item with catID "2" and menuID "4",
            // that row gets ic_arrow_drop_up and every other expandable row gets ic_arrow_drop.
            if (menu.getSubitems() == null || menu.getSubitems().size() <= 0) {

                ((MainItemViewHolder) holder).nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
            } else if (menu.getCatID() != null && menu.getCatID().equalsIgnoreCase(catID) && menu.getMenuID() != null && menu.getMenuID().equalsIgnoreCase(menuID)) {
                ((MainItemViewHolder) holder).nameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_arrow_drop_up, 0);
            } else {
                ((MainItemViewHolder) holder).nameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_arrow_drop, 0);
            }
            ((MainItemViewHolder) holder).nameTv.update();
        } else if (holder instanceof SubItemViewHolder) {

            if (sharePreference.getString("language", "").equalsIgnoreCase("ar")) {
                ((SubItemViewHolder) holder).nameTv.setText(menu.getArName());
            } else {
                ((SubItemViewHolder) holder).nameTv.setText(menu.getName());
            }
            // Sub-item id "4" shows the bt_add image and makes the label INVISIBLE, so the row
            // keeps its space. The null checks cover a layout that has no bt_add view.
            if (menu.getSubItemId().equalsIgnoreCase("4")) {
                if (((SubItemViewHolder) holder).bt_add != null) {
                    ((SubItemViewHolder) holder).bt_add.setVisibility(View.VISIBLE);
                }
                ((SubItemViewHolder) holder).nameTv.setVisibility(View.INVISIBLE);
            } else {
                if (((SubItemViewHolder) holder).bt_add != null) {
                    ((SubItemViewHolder) holder).bt_add.setVisibility(View.GONE);
                }

                ((SubItemViewHolder) holder).nameTv.setVisibility(View.VISIBLE);
            }
            ((SubItemViewHolder) holder).sub_menu.setVisibility(View.GONE);
            // sub_menu is hidden first because holders are reused. It is then shown only when this
            // sub-item's pair equals the expanded pair, so collapsing an item hides its sub-items
            // on the next rebind.
            if (menu.getCatID() != null && menu.getCatID().equalsIgnoreCase(catID) && menu.getMenuID() != null && menu.getMenuID().equalsIgnoreCase(menuID)) {
                ((SubItemViewHolder) holder).sub_menu.setVisibility(View.VISIBLE);
            }
            ((SubItemViewHolder) holder).nameTv.update();

        }

    }

    @Override
    public int getItemCount() {
        // Reports zero rows until updateItems supplies a list, so RecyclerView requests no rows
        // while menus is null.
        if (menus != null) {
            return menus.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Compares the entry's type with "header", "item" and "subitem", ignoring case. A null
        // entry or any other text falls through to the base class value.
        CustomMenu menu = menus.get(position);
        if (menu != null) {
            if (menu.getType().equalsIgnoreCase("header")) {
                return HEADER;
            } else if (menu.getType().equalsIgnoreCase("item")) {
                return MAINITEM;
            } else if (menu.getType().equalsIgnoreCase("subitem")) {
                return SUBITEM;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds only the title label for header rows and has no click handling.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final CustomSelectableTextview nameTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.catName_tv);

        }
    }

    /**
     * The label and the whole row share one listener, so a tap on either does the same thing.
     */
    private class MainItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CustomSelectableTextview nameTv;
        private final ImageView imageIv;

        public MainItemViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_name);
            imageIv = itemView.findViewById(R.id.item_iv);
            nameTv.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // A position of NO_POSITION (-1) makes menus.get throw, and the catch below prints
                // the exception and drops the tap. Any other exception in the handler is treated
                // the same way.
                CustomMenu menu = menus.get(getAdapterPosition());
                if (menu.getSubitems() == null || menu.getSubitems().size() <= 0) {

                    // The test is for "en" with "en" as the default, so an unset preference opens
                    // the English URL and any other value opens the Arabic one.
                    if (sharePreference.getString("language", "en").equalsIgnoreCase("en")) {
                        loadUrl(menu.getUrl_eng());
                    } else {
                        loadUrl(menu.getUrl_ara());
                    }
                } else {
                    // toggle expansion of this item's sub-items
                    if (catID.equalsIgnoreCase(menu.getCatID()) && menuID.equalsIgnoreCase(menu.getMenuID())) {
                        // Tapping the open item resets the pair to "-1", and tapping another item
                        // replaces it, so at most one item is open at a time.
                        catID = "-1";
                        menuID = "-1";
                    } else {
                        catID = menu.getCatID();
                        menuID = menu.getMenuID();
                    }

                    // Every row is rebound because the arrows on both the old and new open items
                    // change, and so does the visibility of their sub-items.
                    notifyDataSetChanged();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Row for a sub-item entry. A tap only opens a URL and never changes the expansion pair.
     */
    private class SubItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CustomSelectableTextview nameTv;
        private final ImageView imageIv;
        private final LinearLayout sub_menu;
        private final ImageView bt_add;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_name);
            imageIv = itemView.findViewById(R.id.item_iv);
            sub_menu = itemView.findViewById(R.id.sub_menu);
            bt_add = itemView.findViewById(R.id.bt_add);
            itemView.setOnClickListener(this);
            nameTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // There is no try here. A tap before the next layout has no position and is ignored.
            // Sub-items need a non-null catID and menuID, or the click throws.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            CustomMenu menu = menus.get(getAdapterPosition());
            if (sharePreference.getString("language", "en").equalsIgnoreCase("en")) {
                // Entries in category "2" with menu "4", "5" or "6" open for result so the menu
                // can refresh on return. These equals tests are case-sensitive, unlike the
                // equalsIgnoreCase tests used while binding.
                if (menu.getCatID().equals("2") && (menu.getMenuID().equals("4") || menu.getMenuID().equals("5") || menu.getMenuID().equals("6"))) {

                    loadUrlWithMenuRefresh(menu.getUrl_eng());
                } else {
                    loadUrl(menu.getUrl_eng());
                }
            } else {
                // Applies the same rule as the English branch, using the Arabic URL.
                if (menu.getCatID().equals("2") && (menu.getMenuID().equals("4") || menu.getMenuID().equals("5") || menu.getMenuID().equals("6"))) {

                    loadUrlWithMenuRefresh(menu.getUrl_ara());
                } else {
                    loadUrl(menu.getUrl_ara());
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty URL. The favorites path casts context to MainActivity. Any
     * other URL starts WebActivity with a plain startActivity, and both paths pass the URL as the
     * "url" extra.
     */
    private void loadUrl(String url) {
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            // favorites pages need a menu refresh when they return
            if (url.contains("FavoriteService.aspx?mobileapp=")) {
                ((MainActivity) context).startActivityForResult(intent, MainActivity.UPDATE_SLIDE_MENU_REQUEST_CODE);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Always opens for result with UPDATE_SLIDE_MENU_REQUEST_CODE, the same code loadUrl uses for favorites.
     * The result cannot tell which path started it.
     */
    private void loadUrlWithMenuRefresh(String url) {
        // Uses the same null or empty guard as loadUrl, but has no plain-start path.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);

            ((MainActivity) context).startActivityForResult(intent, MainActivity.UPDATE_SLIDE_MENU_REQUEST_CODE);
        }
    }
}
