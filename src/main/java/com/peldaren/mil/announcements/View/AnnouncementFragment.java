/*
 * Lists announcements in normal mode or in favourites mode, chosen by the "fromFavourites"
 * argument. A presenter loads the data and calls back showAnnouncements, which keeps the full list
 * and sets a new adapter. Search text filters that kept list, and pull-to-refresh asks the
 * presenter to reload. Tapping an item opens AnnouncementActivity for a result, and on return the
 * presenter reloads favourites or updates the selections. Favourites mode drops the search menu
 * and the refresh gesture and adds swipe-to-delete, and removals go through the database.
 */
package com.peldaren.mil.announcements.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.SwipeToDelete;
import com.peldaren.mil.announcements.Presenter.AnnouncementPresenter;
import com.peldaren.mil.announcements.adapter.AnnouncementAdapter;
import com.peldaren.mil.announcements.contract.AnnouncementContract;
import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.fragments.BaseFragment;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnnouncementFragment extends BaseFragment implements FavouriteSelector<Announcement>, AnnouncementContract.View, SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener, MenuItem.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener {


    private AnnouncementContract.Presenter presenter;
    private SearchView searchView;

    private RecyclerView recyclerView;
    private AnnouncementAdapter announcementAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The full list from the latest showAnnouncements. filter() searches it, and unfavouriting in
     * favourites mode removes items from it.
     */
    private List<Announcement> listAnnouncements;
    /**
     * Holds this fragment as the contract view handed to each new adapter.
     */
    private AnnouncementContract.View view;
    private boolean fromFavourites;
    private boolean isFavouriteUpdated;
    /**
     * Used for unfavourite writes; the presenter gets its own helper instance.
     */
    private DatabaseSQLiteOpenHelper dbHelper;
    SwipeRefreshLayout swipeLayout;
    TextView tv_records;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcements, container, false);
        this.view = this;
        try {

            dbHelper = new DatabaseSQLiteOpenHelper(getActivity());
            init(view);
            // The mode stays false when the argument is missing.
            if (getArguments() != null && getArguments().containsKey("fromFavourites")) {
                fromFavourites = getArguments().getBoolean("fromFavourites");
            }

            // The presenter is given the mode and started before any fetch is requested.
            presenter = new AnnouncementPresenter(this, getActivity(), new DatabaseSQLiteOpenHelper(getActivity()), fromFavourites);
            presenter.start();

            if (fromFavourites) {
                presenter.fetchFavourites();
            } else
                presenter.fetchAnnouncements();

            // Search is offered only in normal mode. Favourites mode also stops and disables
            // pull-to-refresh.
            try {
                if (!fromFavourites) {
                    setHasOptionsMenu(true);
                } else {
                    setHasOptionsMenu(false);
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any setup failure is only logged, and the inflated view is still returned.
            e.printStackTrace();
        }
        return view;
    }

    private void init(View view) {
        try {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            tv_records =  view.findViewById(R.id.tv_records);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            swipeLayout = (SwipeRefreshLayout)
                    view.findViewById(R.id.swipe_container);
            // The four colours are used by the refresh spinner.
            swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // A pull calls onRefresh, which asks the presenter to reload.
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code: the favourites list is reloaded, since an item may
        // have been unfavourited in the detail screen, and otherwise the selections are updated.
        if (fromFavourites) {
            presenter.fetchFavourites();
        } else
            presenter.updateSelections();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void showAnnouncements(List<Announcement> listAnnouncements) {
        try {
            this.listAnnouncements = listAnnouncements;
            // Each call builds a new adapter. listAnnouncements keeps the full list that filter() searches.
            announcementAdapter = new AnnouncementAdapter(view, listAnnouncements, this);
            recyclerView.setAdapter(announcementAdapter);

            // Stops the spinner started by a pull once the new data is shown.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Swipe-to-delete is attached only in favourites mode; each call replaces the helper
            // bound to the previous adapter.
            if (fromFavourites) {
                // The old helper is detached first, so that only one helper handles swipes on the
                // list.
                if (itemTouchHelper != null)
                    itemTouchHelper.attachToRecyclerView(null);
                itemTouchHelper = new ItemTouchHelper(
                        new SwipeToDelete<>(announcementAdapter, getActivity()));
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnnouncementClicked(Announcement announcement) {
        Intent intent = new Intent(getActivity(), AnnouncementActivity.class);
        intent.putExtra(Config.DATA_KEY, announcement);
        // Request code 1, and the result is handled in onActivityResult.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onFavourite(Announcement data) {
        // The presenter handles the selection, and the object is marked checked so that the detail
        // screen sees it as a favourite.
        presenter.onAnnouncementSelected(data);
        isFavouriteUpdated = true;
        data.setChecked(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_filter, menu);

        final MenuItem mMenuItem = menu.findItem(R.id.action_search);
        // The shared search menu also has video and social search items, which are hidden on this
        // screen.
        MenuItem action_search_video = menu.findItem(R.id.action_search_video);
        if (action_search_video != null) {
            action_search_video.setVisible(false);
        }
        MenuItem action_search_social = menu.findItem(R.id.action_search_social);
        if (action_search_social != null) {
            action_search_social.setVisible(false);
        }
        // Both expand and collapse listeners return true, so the search item can always open and
        // close.
        mMenuItem.setOnActionExpandListener(this);
        searchView = (SearchView) mMenuItem.getActionView();
        searchView.setBackground(getResources().getDrawable(R.drawable.search_view_border));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.black));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.black));
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_cancle);
        searchView.setQueryHint("Search Announcements");
        searchView.setOnQueryTextListener(this);
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView, since filtering already happens on each
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            filter(newText);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks every text change as handled here.
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

    /**
     * Case-insensitive substring match on title, short description, author and body. An empty text
     * matches everything. Matching always starts from the full listAnnouncements, so deleting characters
     * widens the result again. Example: "rank" matches the title "Promotion Ranks". A null field
     * throws inside the try, and the displayed list stays unchanged.
     */
    void filter(String text) {
        try {
            List<Announcement> filteredList = new ArrayList<>();
            for (Announcement d : listAnnouncements) {
                if (d.getTitle().toLowerCase().contains(text.toLowerCase())
                        || d.getShort_description().toLowerCase().contains(text.toLowerCase())
                        || d.getAuthor().toLowerCase().contains(text.toLowerCase())
                        || d.getBody().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(d);
                }
            }
            // An empty result shows the no-records text, and both branches hand the filtered list
            // to the adapter.
            if (filteredList.size() == 0) {
                tv_records.setVisibility(View.VISIBLE);
                announcementAdapter.updateList(filteredList);
            } else {
                tv_records.setVisibility(View.GONE);
                announcementAdapter.updateList(filteredList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public void onItemClicked(Announcement data) {

    }

    @Override
    public void unFavourite(final Announcement announcement) {
        // requireNonNull throws if the fragment is detached, and the callback runs only when the
        // user confirms removal.
        Config.removeFavouriteDialog(Objects.requireNonNull(getActivity()), new FavouritesContract.FavouriteConfirmationCallback() {
            @Override
            public void unFavouriteRecord() {
                // The database row is removed before the in-memory flag is cleared.
                dbHelper.markUnFavourite(CommonDb.ANNOUNCEMENT_JSON, announcement.getId());
                announcement.setChecked(false);
                // In favourites mode the item is dropped from listAnnouncements and a new adapter is set.
                // Otherwise only its checked state changes.
                if (fromFavourites) {
                    listAnnouncements.remove(announcement);
                    announcementAdapter = new AnnouncementAdapter(view, listAnnouncements, AnnouncementFragment.this);
                    recyclerView.setAdapter(announcementAdapter);
                }
                // Refreshes the current adapter, which in normal mode redraws the cleared
                // checkbox.
                announcementAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void unFavouriteSwipe(Announcement data) {
        try {
            // Swipe removal has no confirmation dialog and changes data only in favourites mode,
            // the only mode where the swipe helper is attached.
            if (fromFavourites) {
                dbHelper.markUnFavourite(CommonDb.ANNOUNCEMENT_JSON, data.getId());
                data.setChecked(false);
                listAnnouncements.remove(data);

                announcementAdapter = new AnnouncementAdapter(view, listAnnouncements, AnnouncementFragment.this);
                recyclerView.setAdapter(announcementAdapter);
            }
            // The adapter is notified in both modes, so the swiped row is redrawn.
            announcementAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {
        try {
            // The presenter reloads, and showAnnouncements stops the spinner when the new list
            // arrives.
            presenter.refreshAnnouncements();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
