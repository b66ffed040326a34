/*
 * Lists photos in a RecyclerView, showing either the paged feed or the stored favourites depending
 * on the "fromFavourites" argument, and serves as the view for PhotosPresenter. The presenter
 * loads data and reports back through showPhotos, showNextPhotos and the pager methods. Item
 * clicks and favourite toggles from the adapter are passed to the presenter. Scrolling to the end
 * requests the next page, guarded by isLoading. Pull-to-refresh reloads the first page, and the
 * search box filters the loaded list locally. Returning from PhotosActivity refetches favourites
 * or refreshes the selection flags.
 */
package com.peldaren.mil.photos.View;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.PhotosActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.fragments.BaseFragment;
import com.peldaren.mil.photos.Presenter.PhotosPresenter;
import com.peldaren.mil.photos.adapter.PhotosGalleryAdapter;
import com.peldaren.mil.photos.adapter.PhotosPagerAdapter;
import com.peldaren.mil.photos.contract.PhotosContract;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends BaseFragment implements PhotosContract.View, FavouriteSelector<Photos>, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, MenuItem.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener {
    View frameLayout;
    RecyclerView recyclerView;
    SearchView searchView;
    TextView tv_records;
    int lastSelectedId = 0;
    PhotosContract.Presenter presenter;
    private PhotosGalleryAdapter photosAdapter;
    private boolean fromFavourites;
    private PhotosPagerAdapter photosPagerAdapter;
    private CheckBox chkFavourite;
    SwipeRefreshLayout swipeLayout;
    private LinearLayoutManager layoutManager;
    private boolean isLoading = false;
    private List<Photos> listPhotos;
    private boolean mIsScrollingUp;
    private int mLastFirstVisibleItem;
    private DatabaseSQLiteOpenHelper dbHelper;
    boolean isFavouriteUpdated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        try {

            // Without the argument the fragment runs in feed mode. The flag must be set before
            // initViews and before the presenter is built, because both read it.
            if (getArguments() != null && getArguments().containsKey("fromFavourites")) {
                fromFavourites = getArguments().getBoolean("fromFavourites");
            }


            initViews(view);

            // Views are bound first because the presenter reports its results through this
            // fragment's view methods, which use recyclerView and swipeLayout.
            presenter = new PhotosPresenter(this, getActivity(), new DatabaseSQLiteOpenHelper(getActivity()), fromFavourites);
            if (fromFavourites) {
                presenter.fetchFavourites();
            } else {
                presenter.fetchPhotos();
            }


            try {
                if (!fromFavourites) {
                    setHasOptionsMenu(true);
                } else {
                    // Favourites mode has no search menu, and pull-to-refresh is switched off, so
                    // the list changes only through onActivityResult.
                    setHasOptionsMenu(false);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setEnabled(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initViews(View view) {
        try {
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_records = view.findViewById(R.id.tv_records);

            // The second manager replaces the first. It is kept in a field because the scroll
            // listener reads positions from it, so it must be the attached one.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addOnScrollListener(recyclerViewOnScrollListener);


            swipeLayout = view.findViewById(R.id.swipe_container);
            swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            // The refresh listener is registered only for the feed; in favourites mode
            // onCreateView also disables the layout.
            if (!fromFavourites) {
                swipeLayout
                        .setOnRefreshListener(PhotosFragment.this);
                swipeLayout.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void navigateToPhotosActivity(ArrayList<Photos> photos, int position) {
        Intent intent = new Intent(getActivity(), PhotosActivity.class);
        intent.putExtra("PHOTOS", photos);
        intent.putExtra("CURRENT_INDEX", position);
        intent.putExtra("ISFAVOURITE", fromFavourites);
        startActivityForResult(intent, 1);
    }

    @Override
    public void hideViewPager() {
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void showPhotos(List<Photos> photos) {

        try {
            this.listPhotos = photos;

            photosAdapter = new PhotosGalleryAdapter(photos, this);
            recyclerView.setAdapter(photosAdapter);

            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showNextPhotos(List<Photos> nextPhotos) {

        isLoading = false;
        photosAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClicked(Photos photo) {
        presenter.onPhotosClicked(photo);

    }

    @Override
    public void showPhotosOnPager(List<Photos> photos) {
        photosPagerAdapter = new PhotosPagerAdapter(photos, true, this);

    }

    @Override
    public void showNextPhotosOnPager(List<Photos> nextPhotos) {
        // Requires an earlier showPhotosOnPager call; otherwise the pager adapter is still null.
        photosPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFavourite(Photos photo) {
        presenter.onPhotoSelected(photo);
        isFavouriteUpdated = true;
        if (chkFavourite != null)
            chkFavourite.setChecked(true);
        photo.setChecked(true);
    }

    @Override
    public void unFavourite(Photos photo) {
        Config.removeFavouriteDialog(getActivity(), new FavouritesContract.FavouriteConfirmationCallback() {
            @Override
            public void unFavouriteRecord() {
                photo.setChecked(false);
                presenter.onPhotoUnSelected(photo);
                photosAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadImage(String imageUrl, ImageView imageView) {
        super.loadImage(imageUrl, imageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fromFavourites) {
            presenter.fetchFavourites();
        } else {
            presenter.updateSelections();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_filter, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem searchItemVideo = menu.findItem(R.id.action_search_video);
        if (searchItemVideo != null)
            searchItemVideo.setVisible(false);
        MenuItem searchItemSocial = menu.findItem(R.id.action_search_social);
        if (searchItemSocial != null)
            searchItemSocial.setVisible(false);
        searchItem.setOnActionExpandListener(this);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setBackground(getResources().getDrawable(R.drawable.search_view_border));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.black));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.black));
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_cancle);
        searchView.setQueryHint("Search Photos");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves the submit to SearchView, since filtering already happens on
        // every keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            filter(newText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Matching is a case-insensitive substring test on title, caption or author, so "sea" matches
     * the title "Seaside". Empty text matches every item, which restores the full list. A null
     * field, or a call made before the first load, throws and is caught, leaving the list as it
     * was. The empty-result label is shown only when nothing matches.
     */
    void filter(String text) {
        try {
            List<Photos> filteredList = new ArrayList<>();
            for (Photos d : listPhotos) {
                // case-insensitive match on title, caption or author
                if (d.getTitle().toLowerCase().contains(text.toLowerCase()) || d.getCaption().toLowerCase().contains(text.toLowerCase())
                        || d.getAuthor().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(d);
                }
            }
            //update recyclerview

            if (filteredList.size() == 0) {
                tv_records.setVisibility(View.VISIBLE);
                photosAdapter.updateList(filteredList);

            } else {
                tv_records.setVisibility(View.GONE);
                photosAdapter.updateList(filteredList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search item expand and collapse normally.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public void unFavouriteSwipe(Photos item) {

    }

    private void loadMoreItems() {
        // Set before fetching, so onScrolled does not request the same page twice. It is cleared
        // when the page arrives (showNextPhotos) and by onRefresh.
        isLoading = true;
        presenter.fetchNextPhotos();
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        // Direction comes from comparing the first visible position with the last one seen. An
        // unchanged position keeps the previous direction. The header and footer are hidden only
        // while moving down past the first item.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            int currentFirstVisible =
                    layoutManager.findFirstVisibleItemPosition();

            if (currentFirstVisible > mLastFirstVisibleItem) {
                mIsScrollingUp = false;
            } else if (currentFirstVisible < mLastFirstVisibleItem) {
                mIsScrollingUp = true;
            }
            mLastFirstVisibleItem = currentFirstVisible;

            Log.v("New State", newState + " ScrollUp == " + mIsScrollingUp + " currentFirstVisibleItem" + currentFirstVisible);

            if ((!mIsScrollingUp) &&
                    (currentFirstVisible > 0)) {
                showHeaderFooter(false);

            } else {
                showHeaderFooter(true);

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // For example, 5 children on screen starting at position 15 of 20 gives 5 + 15 = 20,
            // which reaches the total, so the next page is requested.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (!isLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                // findFirstVisibleItemPosition returns -1 when nothing is laid out. Lists under 4
                // items, and the favourites, never page.
                if (pastVisibleItems >= 0) {
                    if (totalItemCount >= 4 && !fromFavourites)
                        loadMoreItems();
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        try {
            isLoading = false;
            presenter.fetchPhotos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
