/*
 * Binds a list of ServiceItem to RecyclerView tiles. Each view holder finds its icon and title
 * views once per inflated tile, and each bind fills them from the item at that position. The list
 * is kept by reference, so later changes to it show only after the owner notifies the adapter.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One tile (icon and title) per service for ServiceListActivity's grid; taps are caught by
 * RecyclerItemClickListener.
 */
public class BooksRecyclerAdapter extends RecyclerView.Adapter<BooksRecyclerAdapter.ServiceViewHolder> {

    private final ArrayList<ServiceItem> services;

    public BooksRecyclerAdapter(ArrayList<ServiceItem> services) {
        this.services = services;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the tile's layout params apply, but it is not attached, because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        ServiceItem item = services.get(position);
        // The icon is always taken for the default theme, whatever theme the activity is using.
        holder.image.setImageResource(item.getImage(Constants.DEFAULT_THEME));
        holder.title.setText(item.getText());
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;

        ServiceViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.service_tile_image);
            title = itemView.findViewById(R.id.service_tile_title);
        }
    }
}
