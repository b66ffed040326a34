/*
 * Shows YouTube broadcasts as one scrolling list of live, upcoming and completed entries, with
 * pull-to-refresh and favourite toggles. When online, onCreateView or onRefresh empties the shared
 * list and requests the first page of one list. Each Volley response appends the parsed items,
 * updates the single adapter, writes the accumulated list to the local cache and requests the next
 * list in the chain. Upcoming entries then get a second request for their scheduled start, or
 * after a push the view is narrowed to one video ID. Offline, or when a list request fails,
 * entries are read back from the cache instead.
 */
package com.peldaren.mil.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import com.peldaren.mil.adapter.YouTubeRecyclerAdapter;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's favourite callback and the swipe layout's refresh listener. Favourite
 * state is stored in the database under the on-demand key, while the list cache is stored under
 * the live key.
 */
public class LiveVideosFragment extends BaseFragment implements FavouriteSelector<YouTubeVideo>, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    ProgressBar bottomProgressBar;
    /**
     * Visible at start, then faded out or shown again by the scroll listener as the list moves
     * away from or back to its top.
     */
    LinearLayout ll_noRecentEvent;
    LinearLayout ll_featuredEvent;
    YouTubeRecyclerAdapter youTubeAdapter;
    DatabaseSQLiteOpenHelper dbHelper;
    /**
     * Read from the arguments. When true, unfavouriting an entry also drops it from the list and
     * rebuilds the adapter.
     */
    private boolean fromFavourites;
    /**
     * When true, every list response narrows the view to video_ID instead of requesting upcoming
     * start times. onRefresh turns it off.
     */
    private boolean fromPush;
    /**
     * Set only together with fromPush, when both argument keys are present.
     */
    String video_ID="";
    /**
     * The adapter is built on this list. Responses and cache reads append to it, and only
     * fetchLiveVideos empties it.
     */
    private ArrayList<YouTubeVideo> videoDetailsArrayList=new ArrayList<>();
    /**
     * Scroll direction from the last change of first visible position. If the position does not
     * change, the previous value is kept.
     */
    private boolean mIsScrollingUp;
    /**
     * Holds the nextPageToken of the latest list response, or an empty string when the response
     * has none.
     */
    String nextPageToken="";
    private int mLastFirstVisibleItem;
    private boolean isLoading,isLastPage;
    boolean isLive=false;
    /**
     * Shared with the scroll listener, which reads visible positions from it.
     */
    LinearLayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_demand_videos, container, false);
        // A failure at any step here is printed, and the partly set up view is still returned.
        try {
            recyclerView = v.findViewById(R.id.recyclerView);
            bottomProgressBar = v.findViewById(R.id.bottomProgressBar);
            ll_noRecentEvent = v.findViewById(R.id.ll_noRecentEvent);
            ll_featuredEvent = v.findViewById(R.id.ll_featuredEvent);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            swipeLayout = v.findViewById(R.id.swipe_container);
            swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setEnabled(true);

            dbHelper = new DatabaseSQLiteOpenHelper(getActivity());
            // If the key is absent, fromFavourites keeps its default of false.
            if (getArguments() != null && getArguments().containsKey("fromFavourites"))
                fromFavourites = getArguments().getBoolean("fromFavourites");


            // Both keys must be present. A push without VIDEO_ID leaves the fragment in normal
            // list mode.
            if(getArguments()!=null && getArguments().containsKey("fromPush") && getArguments().containsKey("VIDEO_ID")) {
                fromPush = getArguments().getBoolean("fromPush");
                video_ID = getArguments().getString("VIDEO_ID");
            }

            // requireNonNull throws when the fragment has no activity; the catch below absorbs
            // that and skips loading.
            if (Config.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                fetchLiveVideos();
            } else
                parseTouTubeVideo();

            // Responses arrive asynchronously, so attaching the listener after the first request
            // is started still happens before any items are shown.
            recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
            ll_featuredEvent.setVisibility(View.VISIBLE);
            ll_noRecentEvent.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    private void fetchFavourites() {
        videoDetailsArrayList = dbHelper.getFavouritesVideos();
        YouTubeRecyclerAdapter adapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    public void fetchLiveVideos(){
        try {
            videoDetailsArrayList.clear();
            // The chain starts at the upcoming list's first page, and the response handler queues
            // the completed list after it.
            fetchYouTubeVideos("",Config.YOUTUBE_UPCOMING);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of a list. The response handler parses the page into the shared list,
     * refreshes and caches it, and then starts the next request, so the requests for the lists run
     * one after another rather than in parallel.
     */
    public void fetchYouTubeVideos(final String pageToken, final String url) {
        try {
            // The token is appended directly to the URL. Every call in this class passes an empty
            // token, so only the first page of each list is ever requested.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url + pageToken,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.v("Response  URL = "+url+"  ",response);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                // optString returns an empty string rather than null when the key
                                // is missing.
                                nextPageToken = jsonObject.optString("nextPageToken");

                                // The favourite IDs are read once per response and used to
                                // pre-check matching items. Favourites are stored under the
                                // on-demand key even though this list is live.
                                List<String> favouriteIds = dbHelper.getFavouriteIds(CommonDb.VIDEOS_ONDEMAND_JSON);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        // An item missing id.videoId, the high thumbnail URL, the
                                        // title or the description throws here and is skipped by
                                        // the catch. publishedAt is optional and becomes an empty
                                        // string.
                                        JSONObject jsonArObject = jsonArray.getJSONObject(i);
                                        JSONObject idJSONObject = jsonArObject.getJSONObject("id");
                                        JSONObject snippetJSONObject = jsonArObject.getJSONObject("snippet");
                                        JSONObject thumbnailsJSONObject = snippetJSONObject.getJSONObject("thumbnails");
                                        JSONObject highJSONObject = thumbnailsJSONObject.getJSONObject("high");
                                        YouTubeVideo videoDetails = new YouTubeVideo();
                                        videoDetails.setDate(snippetJSONObject.optString("publishedAt"));
                                        String videoId = idJSONObject.getString("videoId");
                                        videoDetails.setVideoid(videoId);
                                        videoDetails.setUrl(highJSONObject.getString("url"));
                                        videoDetails.setTitle(snippetJSONObject.getString("title"));
                                        videoDetails.setDescription(snippetJSONObject.getString("description"));
                                        if (favouriteIds.contains(videoId)) {
                                            videoDetails.setChecked(true);
                                        }
                                        // The type comes from the request URL, not from the item.
                                        // "live" is tested first, so a URL containing both "live"
                                        // and "upcoming" marks its items as live.
                                        if (url.contains("live"))
                                            videoDetails.setType("live");
                                        else if (url.contains("upcoming"))
                                            videoDetails.setType("upcoming");
                                        else
                                            videoDetails.setType("completed");
                                        videoDetailsArrayList.add(videoDetails);


                                    } catch (JSONException e) {
                                        continue;
                                    }
                                }
                                // Stops the pull-to-refresh spinner if this load was started by a
                                // swipe.
                                if (swipeLayout.isRefreshing()) {
                                    swipeLayout.setRefreshing(false);
                                }
                                isLoading = false;
                                bottomProgressBar.setVisibility(View.GONE);
                                // The adapter is created once. Later responses hand it the list
                                // again, which it may have swapped for a pushed video's.
                                if (youTubeAdapter == null) {
                                    youTubeAdapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, LiveVideosFragment.this);
                                    recyclerView.setAdapter(youTubeAdapter);
                                }
                                youTubeAdapter.updateList(videoDetailsArrayList);
                                // The whole accumulated list is serialised, not only this page.
                                // After the second response, the cache therefore holds the entries
                                // of both lists.
                                dbHelper.insertJson(Config.prepareVideosJSON(videoDetailsArrayList), CommonDb.VIDEOS_LIVE_JSON);

                                // Chain the next list: live -> upcoming -> completed
                                if (url.contains("live"))
                                    fetchYouTubeVideos("",Config.YOUTUBE_UPCOMING);
                                else if (url.contains("upcoming"))
                                    fetchYouTubeVideos("",Config.YOUTUBE_COMPLETED);

                                // In push mode, each response refilters the full list, so the
                                // pushed video is found whichever list it arrives in.
                                if(fromPush)
                                    pushRecord(video_ID);
                                else
                                {
                                    // The loop covers the whole accumulated list, so an upcoming
                                    // entry collected earlier is looked up again when a later list
                                    // arrives.
                                    for (YouTubeVideo videoDetails:videoDetailsArrayList)
                                    {
                                        // Each upcoming entry gets its own videos request with
                                        // liveStreamingDetails, built from its ID and the
                                        // configured key.
                                        if(videoDetails.getType().equalsIgnoreCase("upcoming"))
                                            fetchUpcomingVideosDetails(videoDetails,"https://www.googleapis.com/youtube/v3/videos?part=liveStreamingDetails&id="+videoDetails.getVideoid()+"&key="+Config.API_KEY);
                                    }
                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, entries are taken from the cache. They are appended to
                            // whatever the shared list already holds.
                            parseTouTubeVideo();
                            error.printStackTrace();
                        }
                    });
            // Volley starts with a 3000 ms timeout and allows one retry. With multiplier 1.0 the
            // retry waits 3000 + 3000 × 1.0 = 6000 ms, so a request can take about 9 s before the
            // error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
            ArmyApplication.getInstance().addToRequestQueue(stringRequest);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds entries from the cached JSON array and appends them to the shared list. The adapter
     * is created on the first load and only notified after that.
     */
    private void parseTouTubeVideo() {
        try {
            try {
                String response = dbHelper.fetchJson(CommonDb.VIDEOS_LIVE_JSON);
                // With nothing cached, no entries are added and the spinner and bottom bar are
                // left as they are.
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    List<String> favouriteIds = dbHelper.getFavouriteIds(CommonDb.VIDEOS_ONDEMAND_JSON);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonArObject = jsonArray.getJSONObject(i);
                            YouTubeVideo videoDetails = new YouTubeVideo();
                            videoDetails.setDate(jsonArObject.optString("date"));
                            String videoId = jsonArObject.getString("videoid");
                            videoDetails.setVideoid(videoId);
                            videoDetails.setUrl(jsonArObject.getString("url"));
                            videoDetails.setTitle(jsonArObject.getString("title"));
                            videoDetails.setDescription(jsonArObject.getString("description"));
                            // The cached checked flag is restored only for IDs that are still
                            // favourites. Any value other than "false" counts as checked. For such
                            // an ID, a missing "checked" key throws and the entry is skipped.
                            if (favouriteIds.contains(videoId))
                                videoDetails.setChecked(!jsonArObject.getString("checked").equals("false"));

                            // A cached entry without a type key is skipped, because getString
                            // throws and the catch moves on to the next entry.
                            videoDetails.setType(jsonArObject.getString("type"));
                            videoDetailsArrayList.add(videoDetails);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    isLoading = false;
                    bottomProgressBar.setVisibility(View.GONE);
                    if (youTubeAdapter == null) {
                        youTubeAdapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, this);
                        recyclerView.setAdapter(youTubeAdapter);
                    }

                    // The adapter is only notified here, not handed the list again as the network
                    // path does.
                    youTubeAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows the displayed list to entries whose ID contains videoid, ignoring case. For example,
     * "AbC" matches an ID of "xabcz".
     */
    void pushRecord(String videoid){
        try {
            ArrayList<YouTubeVideo> filteredList = new ArrayList<>();
            for (YouTubeVideo item : videoDetailsArrayList) {
                // A null videoid or entry ID throws here; the catch below prints it and leaves the
                // display unchanged.
                if (item.getVideoid().toLowerCase().contains(videoid.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            // With no match, the existing adapter is given the empty list. With matches, a new
            // adapter is built on the filtered copy so the shared list stays whole.
            if(filteredList.size()==0)
                youTubeAdapter.updateList(filteredList);
            else {
                youTubeAdapter = new YouTubeRecyclerAdapter(filteredList, this);
                recyclerView.setAdapter(youTubeAdapter);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides or shows the header and footer and the panel according to scroll direction each time
     * the scroll state changes.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                int currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // For example, if the last position was 0 and the current one is 3, the list is
                // scrolling down. Going from 3 to 1 counts as scrolling up.
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    mIsScrollingUp = false;
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    mIsScrollingUp = true;
                }
                mLastFirstVisibleItem = currentFirstVisibleItem;
                Log.v("New State", newState + " ScrollUp == " + mIsScrollingUp + " currentFirstVisibleItem" + currentFirstVisibleItem);
                // Hiding needs both a downward scroll and a first visible item past the top. At
                // position 0 the else branch always shows the header and footer again.
                if (!mIsScrollingUp && currentFirstVisibleItem >0) {
                    showHeaderFooter(false);
                    // When the 800 ms animation ends, the panel is set to GONE.
                    ll_noRecentEvent.animate().alpha(1.0f).setDuration(800).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ll_noRecentEvent.setVisibility(View.GONE);
                        }
                    });

                } else {
                    ll_noRecentEvent.setVisibility(View.VISIBLE);
                    // The hide listener is replaced with none, so the end of this animation leaves
                    // the panel visible.
                    ll_noRecentEvent.animate().alpha(1.0f).setDuration(800).setListener(null);

                    showHeaderFooter(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading  && nextPageToken!=null) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0 ) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Loads the scheduled start of one upcoming entry and updates that same object in place.
     * Because the shared list holds this object, notifying the adapter is enough to show the
     * change.
     */
    public void fetchUpcomingVideosDetails(final YouTubeVideo videoDetails, final String url) {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.v("Response  URL = "+url+"  ",response);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {

                                        JSONObject jsonArObject = jsonArray.getJSONObject(i);
                                        // An item without liveStreamingDetails or
                                        // scheduledStartTime is skipped. The first item that has
                                        // both is applied, and the method returns.
                                        JSONObject liveStreamingDetailsJSONObject = jsonArObject.getJSONObject("liveStreamingDetails");
                                        String schduleStartTime = liveStreamingDetailsJSONObject.getString("scheduledStartTime");
                                        videoDetails.setDate(schduleStartTime);
                                        // If the parsed start is null or already past, the type is
                                        // cleared. For example, a start one hour ahead keeps
                                        // "upcoming", while one a minute ago clears it, so later
                                        // passes of the loop no longer request it.
                                        videoDetails.setScheduleStartTime(Config.getDate(schduleStartTime,Config.youTubeDateFormat));
                                        if(videoDetails.getScheduleStartTime()==null || videoDetails.getScheduleStartTime().getTime()<System.currentTimeMillis())
                                            videoDetails.setType("");

                                        if (swipeLayout.isRefreshing()) {
                                            swipeLayout.setRefreshing(false);
                                        }

                                        // Relies on the adapter already existing. The list
                                        // response creates it before any of these requests is
                                        // made.
                                        youTubeAdapter.notifyDataSetChanged();
                                        return;

                                    } catch (JSONException e) {
                                        continue;
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                           // A failed lookup is only printed, and the entry keeps its original
                           // date and type.
                           error.printStackTrace();
                        }
                    });
            // The same timeouts as the list requests apply: 3000 ms, then 6000 ms for the single
            // retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
            ArmyApplication.getInstance().addToRequestQueue(stringRequest);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFavourite(YouTubeVideo videoDetails) {
        // The Gson form of the entry is stored under the on-demand key against its ID. This is the
        // same key that later loads read to pre-check favourites.
        String json = prepareJson(videoDetails);
        dbHelper.markFavourite(json, CommonDb.VIDEOS_ONDEMAND_JSON, videoDetails.getVideoid());
    }

    @Override
    public void unFavourite(final YouTubeVideo youTubeVideo) {
        // Nothing is removed until the user confirms in the dialog.
        Config.removeFavouriteDialog(getActivity(), new FavouritesContract.FavouriteConfirmationCallback() {
            @Override
            public void unFavouriteRecord() {
                dbHelper.markUnFavourite(CommonDb.VIDEOS_ONDEMAND_JSON, youTubeVideo.getVideoid());
                youTubeVideo.setChecked(false);

                // In favourites mode, the unfavourited entry is also dropped from the shared list,
                // and a fresh adapter is attached.
                if (fromFavourites) {
                    videoDetailsArrayList.remove(youTubeVideo);
                    youTubeAdapter = new YouTubeRecyclerAdapter(videoDetailsArrayList, LiveVideosFragment.this);
                    recyclerView.setAdapter(youTubeAdapter);
                }

                youTubeAdapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void unFavouriteSwipe(YouTubeVideo youTubeVideo) {

    }

    /**
     * Serialises the entry's fields with Gson for storage as a favourite.
     */
    private String prepareJson(YouTubeVideo videoDetails) {
        Gson gson = new Gson();
        return gson.toJson(videoDetails);
    }

    private void loadMoreItems() {
        isLoading = true;
        bottomProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClicked(YouTubeVideo videoDetails) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's timer is stopped with the view. This only happens if a load created an
        // adapter.
        if (youTubeAdapter != null)
            youTubeAdapter.stopTimer();
    }


    @Override
    public void onRefresh() {

        try {
            // A manual refresh leaves the push-filtered view and shows the full lists. When
            // offline, nothing is fetched and the spinner stops.
            fromPush=false;
            if (Config.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
                fetchLiveVideos();
            } else {
                swipeLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
