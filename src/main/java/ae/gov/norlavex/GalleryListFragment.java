/*
 * Shows the 360 gallery as a vertical list. init attaches a GalleryListAdapter to the
 * RecyclerView, hooks four toolbar buttons to MainActivity actions and starts the request. The
 * list is fetched asynchronously with Retrofit while a progress bar is shown. On success the body
 * goes to the adapter; on failure the error is logged, and a toast appears only while the fragment
 * is attached. A theme refresh or a font size change detaches and reattaches the fragment, which
 * rebuilds the view and fetches the list again.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.model.Gallery360Item;
import ae.gov.norlavex.model.Gallery360Request;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryListFragment extends BaseFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private GalleryListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_list, container, false);
        init(view);
        return view;
    }

    /**
     * The adapter is set on the list before getGalleryList runs, because the callback hands its
     * result to that adapter.
     */
    private void init(View view){
        RecyclerView rvGalleryList = view.findViewById(R.id.rv_gallery_list);
        progressBar = view.findViewById(R.id.progressBar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        adapter = new GalleryListAdapter(getActivity());

        rvGalleryList.setLayoutManager(linearLayoutManager);

        rvGalleryList.setItemAnimator(new DefaultItemAnimator());

        rvGalleryList.setAdapter(adapter);
        initClickListeners(view);
        getGalleryList();
    }
    private void initClickListeners(View view){
        view.findViewById(R.id.menu_blind).setOnClickListener(this);
        view.findViewById(R.id.menu_volume).setOnClickListener(this);
        view.findViewById(R.id.zoom_out).setOnClickListener(this);
        view.findViewById(R.id.zoom_in).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each button forwards to MainActivity, so the cast requires this fragment to be hosted by
        // one.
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


    private void reloadFragment() {
        // Detaching and reattaching the same fragment destroys and recreates its view, so
        // onCreateView, init and a new network request all run again.
        getActivity().getSupportFragmentManager().beginTransaction().detach(GalleryListFragment.this).attach(GalleryListFragment.this).commit();
    }

    @Override
    void refresh() {
        reloadFragment();
    }

    @Override
    void updateFontSize(int size) {
        reloadFragment();
    }

    // loads the 360 gallery items from the api into the list
    private void getGalleryList(){
        progressBar.setVisibility(View.VISIBLE);
        // On Android, Retrofit delivers these callbacks on the main thread, so the views can be
        // changed directly.
        SZHPApp.getApiService().get360GalleryList(new Gallery360Request()).enqueue(new Callback<List<Gallery360Item>>() {
            @Override
            public void onResponse(Call<List<Gallery360Item>> call, Response<List<Gallery360Item>> response) {
                // The progress bar is hidden on every outcome, before the result is checked.
                progressBar.setVisibility(View.GONE);
                // Only a 2xx response with a body fills the list; an error status or a null body
                // leaves the current rows in place.
                if(response.isSuccessful() && response.body() != null){
                    // This cast requires the converter to have produced an ArrayList.
                    adapter.updateList((ArrayList<Gallery360Item>) response.body());
                }else {
                    Log.e(TAG, "gallery failed, " + response.message());
                    // No toast is shown once the screen has left its activity or while that is finishing.
                    if(isAdded() && !getActivity().isFinishing()){
                        Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Gallery360Item>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Network and parsing failures arrive here and are handled like an unsuccessful
                // response.
                Log.e(TAG, "gallery failed, " + t.getLocalizedMessage());
                if(isAdded() && !getActivity().isFinishing()){
                    Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
