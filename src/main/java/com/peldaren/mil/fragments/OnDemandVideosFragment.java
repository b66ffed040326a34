/*
 * Shows a list of videos from one YouTube playlist, fetched page by page with Volley, or the
 * favourites stored in the local database when the "fromFavourites" argument is true. Each page's
 * JSON items become YouTubeVideo objects, checked against the stored favourite ids, then sorted,
 * shown and cached in the database. videoDetailsArrayList and nextPageToken are shared by every
 * path: the scroll listener pages in more while the token is non-null and isLoading is false, and
 * pull-to-refresh starts again from the empty token. The search box filters the same list by title
 * or description, and push mode narrows it to the video id passed in.
 */
package com.peldaren.mil.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.SwipeToDelete;
import com.peldaren.mil.adapter.YouTubeRecyclerAdapter;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnDemandVideosFragment extends BaseFragment implements FavouriteSelector<YouTubeVideo>,
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    RecyclerView recyclerView;
    TextView tv_records;
    /**
     * Video id taken from the arguments when both "fromPush" and "VIDEO_ID" are present, then
     * matched by pushRecord after each page loads; otherwise it stays "".
     */
    String video_ID = "";
    ProgressBar bottomProgressBar;
    YouTubeRecyclerAdapter youTubeAdapter;
    DatabaseSQLiteOpenHelper dbHelper;
    TextView live, onDemand;
    /**
     * Backing list that every fetch, filter, pushRecord and unfavourite call reads. A first page
     * clears it, later pages append to it, and fetchFavourites replaces it with the database
     * result.
     */
    private ArrayList<YouTubeVideo> videoDetailsArrayList = new ArrayList<>();
    /**
     * An empty string requests the first page. Null stops scroll paging: the last page leaves it
     * so, and fetchFavourites sets it that way because the local list has no further pages.
     */
    String nextPageToken = "";
    /**
     * Set in loadMoreItems and cleared by either Volley callback, so only one page request comes
     * from scrolling at a time; the first fetch from onCreateView does not set it.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * Direction inferred by comparing the first visible position with mLastFirstVisibleItem. When
     * the two are equal, the previous direction is kept.
     */
    private boolean mIsScrollingUp;
    private int mLastFirstVisibleItem;
    private ViewSwitcher mListSwitcher;
    private SwipeRefreshLayout swipeLayout;
    LinearLayoutManager layoutManager;
    /**
     * Chooses which tab icon onTabClicked draws gold: false gives onDemand gold and live grey,
     * true gives the reverse.
     */
    boolean isLive = false;
    /**
     * Read from the arguments; true switches the source to the database and disables
     * pull-to-refresh and the search menu.
     */
    private boolean fromFavourites;
    private boolean fromPush;
    private SearchView searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_demand_videos, container, false);
        // Any exception during setup is printed, and the possibly partly wired view is still
        // returned.
        try {
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_records = view.findViewById(R.id.tv_records);
            bottomProgressBar = view.findViewById(R.id.bottomProgressBar);
            live = view.findViewById(R.id.live);
            onDemand = view.findViewById(R.id.onDemand);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            swipeLayout = view.findViewById(R.id.swipe_container);
            // Colours cycled by the refresh spinner.
            swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setEnabled(true);

            dbHelper = new DatabaseSQLiteOpenHelper(getActivity());

            if (getArguments() != null && getArguments().containsKey("fromFavourites")) {
                fromFavourites = getArguments().getBoolean("fromFavourites");
            }


            // Both keys must be present; otherwise fromPush stays false and video_ID stays "".
            if (getArguments() != null && getArguments().containsKey("fromPush") &&
                    getArguments().containsKey("VIDEO_ID")) {
                fromPush = getArguments().getBoolean("fromPush");
                video_ID = getArguments().getString("VIDEO_ID");
            }


            if (fromFavourites) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setEnabled(false);

                fetchFavourites();
            } else {
                // nextPageToken is still "" here, so this asks for the first page.
                fetchYouTubeVideos(nextPageToken);
            }
            recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
            try {
                // The search menu is offered only for the online list, not for favourites.
                if (!fromFavourites)
                    setHasOptionsMenu(true);
                else
                    setHasOptionsMenu(false);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void onTabClicked() {
        // Resetting the token to "" and clearing the list makes the next response be treated as a
        // fresh first page.
        nextPageToken = "";
        videoDetailsArrayList.clear();
        onDemand.setCompoundDrawablesWithIntrinsicBounds(0, isLive ? R.drawable.demand_gray :
                R.drawable.demand_gold, 0, 0);
        live.setCompoundDrawablesWithIntrinsicBounds(0, isLive ? R.drawable.live_gold :
                R.drawable.live_grey, 0, 0);

        // The online fetch happens only when a network is available; offline, the list is left
        // cleared.
        if (fromFavourites)
            fetchFavourites();
        else if (Config.isNetworkConnected(Objects.requireNonNull(getActivity())))
            fetchYouTubeVideos(nextPageToken);
    }

    private void fetchFavourites() {
        // A null token makes the scroll listener never page, because the local list is complete.
        nextPageToken = null;
        videoDetailsArrayList = dbHelper.getFavouritesVideos();
        YouTubeRecyclerAdapter adapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, this);
        setUpRecyclerView(adapter);
        adapter.notifyDataSetChanged();


    }

    private void setUpRecyclerView(YouTubeRecyclerAdapter adapter) {
        recyclerView.setAdapter(adapter);
        // Each call attaches a new ItemTouchHelper whose SwipeToDelete callback is bound to this
        // adapter.
        ItemTouchHelper.Callback callback = new SwipeToDelete<>(adapter, getActivity());
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }


    /**
     * Requests one page of up to 50 playlist items. The parameter shadows the field: an empty
     * string gives an empty pageToken and marks a first page, and the response writes the next
     * token back to the field.
     */
    public void fetchYouTubeVideos(final String nextPageToken) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=UUs6bj7e__tT_m3s8xxhazhA&key=YOUR_API_KEY&maxResults=50&order=date&pageToken="
                        + nextPageToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The first page (empty token) replaces the list; later pages are appended.
                    if (nextPageToken.equals(""))
                        videoDetailsArrayList.clear();
                    Log.v("Response Youtube = ", response);
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArray = jsonObjectMain.getJSONArray("items");
                    // Written to the field, not the parameter. Null when the response has no
                    // nextPageToken, which stops scroll paging after the last page.
                    OnDemandVideosFragment.this.nextPageToken = jsonObjectMain.optString("nextPageToken", null);
                    // Favourite ids are loaded once per page and then checked per item to preset
                    // the checked state.
                    List<String> favouriteIds = dbHelper.getFavouriteIds(CommonDb.VIDEOS_ONDEMAND_JSON);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item is parsed in its own try, so an item missing snippet,
                        // thumbnails.high, resourceId, title or description is skipped without
                        // losing the rest of the page. A missing publishedAt only gives an empty
                        // date.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONObject snippet = jsonObject.getJSONObject("snippet");
                            JSONObject jsonObjectThumbnail = snippet.getJSONObject("thumbnails");
                            JSONObject image = jsonObjectThumbnail.getJSONObject("high");
                            YouTubeVideo youTubeVideo = new YouTubeVideo();
                            youTubeVideo.setDate(snippet.optString("publishedAt"));
                            JSONObject resourceId = snippet.getJSONObject("resourceId");
                            String videoid = resourceId.getString("videoId");
                            youTubeVideo.setVideoid(videoid);
                            youTubeVideo.setUrl(image.getString("url"));

                            youTubeVideo.setTitle(snippet.getString("title"));
                            youTubeVideo.setDescription(snippet.getString("description"));
                            if (favouriteIds.contains(videoid))
                                youTubeVideo.setChecked(true);

                            videoDetailsArrayList.add(youTubeVideo);
                            // The refresh spinner stops once the first item is added; a page with
                            // an empty items array leaves it as it is.
                            if (swipeLayout.isRefreshing())
                                swipeLayout.setRefreshing(false);

                        } catch (JSONException e) {
                        }
                    }
                    isLoading = false;
                    bottomProgressBar.setVisibility(View.GONE);

                    // In push mode the page is narrowed to the pushed id, with no sort and no
                    // cache write.
                    if (fromPush) {
                        pushRecord(OnDemandVideosFragment.this.video_ID);

                    } else {
                        // The whole accumulated list is sorted by YouTubeVideo's natural order and
                        // shown with a fresh adapter.
                        Collections.sort(videoDetailsArrayList);
                        youTubeAdapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, OnDemandVideosFragment.this);
                        recyclerView.setAdapter(youTubeAdapter);
                        youTubeAdapter.notifyDataSetChanged();
                        // Adding videos details to DB
                        dbHelper.insertJson(Config.prepareVideosJSON(videoDetailsArrayList), CommonDb.VIDEOS_ONDEMAND_JSON);
                    }

                } catch (JSONException e) {
                    // Reached when the response is not JSON or has no items array; the list and
                    // the loading flags are left untouched.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed page or refresh ends loading, so a later scroll or pull can try again.
                isLoading = false;
                bottomProgressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
        // 3000 ms timeout per try, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide request queue; the callbacks run on the main thread, so
        // they can touch views directly.
        ArmyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void onItemClicked(YouTubeVideo youTubeVideo) {
    }


    @Override
    public void onFavourite(YouTubeVideo youTubeVideo) {
        // Stores the video serialized by Gson under the on-demand key, keyed by its video id.
        dbHelper.markFavourite(prepareJson(youTubeVideo), CommonDb.VIDEOS_ONDEMAND_JSON, youTubeVideo.getVideoid());
    }

    @Override
    public void unFavourite(final YouTubeVideo youTubeVideo) {
        // The database is changed only after the user confirms in the dialog.
        Config.removeFavouriteDialog(getActivity(), new FavouritesContract.FavouriteConfirmationCallback() {
            @Override
            public void unFavouriteRecord() {
                dbHelper.markUnFavourite(CommonDb.VIDEOS_ONDEMAND_JSON, youTubeVideo.getVideoid());
                youTubeVideo.setChecked(false);
                // In favourites mode the row is dropped and a new adapter is built; in the online
                // list only the checked flag changes.
                if (fromFavourites) {
                    videoDetailsArrayList.remove(youTubeVideo);
                    youTubeAdapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, OnDemandVideosFragment.this);
                    recyclerView.setAdapter(youTubeAdapter);
                }
                youTubeAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void unFavouriteSwipe(YouTubeVideo youTubeVideo) {
        // Same steps as unFavourite but without the confirmation dialog, for rows removed by
        // swiping.
        try {
            dbHelper.markUnFavourite(CommonDb.VIDEOS_ONDEMAND_JSON, youTubeVideo.getVideoid());
            youTubeVideo.setChecked(false);
            if (fromFavourites) {
                videoDetailsArrayList.remove(youTubeVideo);
                youTubeAdapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, OnDemandVideosFragment.this);
                recyclerView.setAdapter(youTubeAdapter);
            }
            youTubeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String prepareJson(YouTubeVideo youTubeVideo) {
        Gson gson = new Gson();
        return gson.toJson(youTubeVideo);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // For example, last 3 and now 7 means scrolling down, so the header and footer hide;
            // returning to position 0 always shows them.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItem > mLastFirstVisibleItem) {
                mIsScrollingUp = false;
            } else if (firstVisibleItem < mLastFirstVisibleItem) {
                mIsScrollingUp = true;
            }
            mLastFirstVisibleItem = firstVisibleItem;
            Log.v("New State", newState + " ScrollUp == " + mIsScrollingUp + " currentFirstVisibleItem" + firstVisibleItem);
            if (!mIsScrollingUp && firstVisibleItem > 0) {
                showHeaderFooter(false);
            } else {
                showHeaderFooter(true);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Paging needs an idle loader and a non-null token. Example: 50 items, first visible
            // 44 and 6 visible gives 44 + 6 >= 50, so the next page loads. Fewer than 4 items, or
            // first position -1 on an empty list, never trigger it.
            if (!isLoading && nextPageToken != null) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {

                    loadMoreItems();
                }
            }
        }
    };


    private void loadMoreItems() {
        // The flag is set before the request, so further onScrolled calls cannot queue the same
        // page again.
        isLoading = true;
        bottomProgressBar.setVisibility(View.VISIBLE);
        if (nextPageToken != null)
            fetchYouTubeVideos(nextPageToken);
    }


    @Override
    public void onRefresh() {
        try {
            // Clearing fromPush makes the refreshed list show every video, sorted and cached,
            // instead of the single pushed one. Offline, nothing is fetched and the spinner stops.
            fromPush = false;
            if (Config.isNetworkConnected(Objects.requireNonNull(getActivity())))
                fetchYouTubeVideos("");
            else
                swipeLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.search_filter_video, menu);
        // The generic search item is hidden, and the video search item's action view becomes the
        // SearchView.
        MenuItem searchViewItemFilter = menu.findItem(R.id.action_search_video);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);

        if (searchViewItem != null)
            searchViewItem.setVisible(false);

        searchView = (SearchView) searchViewItemFilter.getActionView();
        searchView.setBackground(getResources().getDrawable(R.drawable.search_view_border));
        EditText etSearch = searchView.findViewById(R.id.search_src_text);
        etSearch.setHintTextColor(getResources().getColor(R.color.black));
        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
        closeIcon.setImageResource(R.drawable.ic_cancle);

        searchView.setQueryHint("Search Videos");
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once instead of showing only the icon.
        searchView.setIconified(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Keeps the items whose title or description contains the text, ignoring case, and pushes that
     * copy to the adapter; the full list is left intact. Empty text matches every item, and no
     * matches shows tv_records.
     */
    void filter(String text) {
        try {
            ArrayList<YouTubeVideo> arrayList = new ArrayList<>();
            for (YouTubeVideo item : videoDetailsArrayList) {
                if (item.getTitle().toLowerCase().contains(text.toLowerCase()) || item.getDescription().toLowerCase().contains(text.toLowerCase())) {
                    arrayList.add(item);
                }
            }
            if (arrayList.size() == 0) {
                tv_records.setVisibility(View.VISIBLE);
                youTubeAdapter.updateList(arrayList);

            } else {
                tv_records.setVisibility(View.GONE);
                youTubeAdapter.updateList(arrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView do its default submit handling, since filtering already
        // happens on each text change.
        return false;
    }

    /**
     * Keeps the videos whose id contains videoId, ignoring case; an empty videoId matches all of
     * them. Matches get a new adapter, and no match shows tv_records and empties the current
     * adapter.
     */
    void pushRecord(String videoId) {
        try {
            ArrayList<YouTubeVideo> arrayList = new ArrayList<>();
            for (YouTubeVideo item : videoDetailsArrayList) {
                if (item.getVideoid().toLowerCase().contains(videoId.toLowerCase())) {
                    arrayList.add(item);
                }
            }
            if (arrayList.size() == 0) {
                tv_records.setVisibility(View.VISIBLE);
                youTubeAdapter.updateList(arrayList);

            } else {
                tv_records.setVisibility(View.GONE);
                youTubeAdapter = new YouTubeRecyclerAdapter(arrayList, this);
                recyclerView.setAdapter(youTubeAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            filter(newText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the change as handled here.
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves suggestion handling to SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

}
