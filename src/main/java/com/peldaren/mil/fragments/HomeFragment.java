/*
 * Builds the home screen: a spotlight pager, a horizontal video strip, a photo pager, a two-column
 * grid of news and social items, and a notification badge in the action bar. onCreateView inflates
 * the layout and, 30 ms later, binds the views and calls the fetch methods in a fixed order.
 * Spotlights, videos and photos come from the server through the application's Volley queue when
 * Config reports a network, and otherwise from JSON cached in DatabaseSQLiteOpenHelper under a
 * CommonDb key. News is read only from that cache, and the social feed is requested only when its
 * cache is empty. Each parse step appends to a field list and then sets a new adapter, so the
 * lists are shared state that only the delayed runnable clears.
 */
package com.peldaren.mil.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Notification.NotificationsActivity;
import com.peldaren.mil.R;
import com.peldaren.mil.SpaceItemDecoration;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.PhotosActivity;
import com.peldaren.mil.adapter.NewsAdapter;
import com.peldaren.mil.adapter.NewsPagerAdapter;
import com.peldaren.mil.adapter.SpotLightHomePagerAdapter;
import com.peldaren.mil.adapter.YouTubeHomeRecyclerAdapter;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.NewsSocialHome;
import com.peldaren.mil.model.Notification;
import com.peldaren.mil.model.SocialMenu;
import com.peldaren.mil.model.SpotLights;
import com.peldaren.mil.model.TwitterNews;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.photos.adapter.PhotosAdapter;
import com.peldaren.mil.photos.adapter.PhotosPagerAdapter;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.social.adapter.SocialMenuHomeAdapter;
import com.peldaren.mil.social.data.Social;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Passes itself as the FavouriteSelector of the photo pager adapter. Of those callbacks only
 * onItemClicked has a body, and the permission callbacks are empty.
 */
public class HomeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, FavouriteSelector<Photos> {

    private ViewPager viewPager, viewPagerPhotos;
    private RecyclerView recyclerView, recyclerViewSocial, recyclerViewVideos, recyclerViewPhotos, recyclerViewNews;
    private ArrayList<SocialMenu> listSocialMenus = new ArrayList<>();
    private ArrayList<Photos> listPhotos = new ArrayList<>();
    private DatabaseSQLiteOpenHelper dbHelper;
    private NewsAdapter newsAdapter;
    private CirclePageIndicator indicator, indicatorPhotos;
    private SpotLightHomePagerAdapter pagerAdapter;
    private NestedScrollView nestedScrollView;
    private ArrayList<Photos> listPhotosPager = new ArrayList<>();
    /**
     * Backs the spotlight pager. parseNewsJSON puts the first cached news item at index 0 and
     * parseSpotLightsJson appends spotlights, in whichever order those two run.
     */
    private ArrayList<SpotLights> listSpotLights = new ArrayList<>();
    private ArrayList<TwitterNews> listTwitterNews = new ArrayList<>();
    PhotosPagerAdapter photosPagerAdapter;
    private PhotosAdapter photosAdapter;
    private NewsPagerAdapter twitterPagerAdapter;
    /**
     * Filled by either the server path or the cache path and sorted in attachYouTubeAdapter. Only
     * the delayed runnable in onCreateView clears it.
     */
    private ArrayList<YouTubeVideo> videoDetailsArrayList = new ArrayList<>();
    private ArrayList<Social> listSocial = new ArrayList<>();
    /**
     * Holds cached news items first, then social feed items appended by parseJSON, which sorts the
     * combined list and gives it to the grid adapter.
     */
    private ArrayList<NewsSocialHome> listNewsSocial = new ArrayList<>();

    private boolean scrollingUp;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showHeaderFooter(true);
        }
    };
    private String TAG = HomeFragment.class.getCanonicalName();

    private final static String BUTTON_TEXT = "Call YouTube Data API";
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;

    private static final String PREF_ACCOUNT_NAME = "accountName";
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube.readonly"};
    DatabaseSQLiteOpenHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without setHasOptionsMenu(true) the host would not call onCreateOptionsMenu or
            // onOptionsItemSelected below, and the badge would never be set up.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragView = inflater.inflate(R.layout.fragment_home, container, false);

        // The Handler is created on the thread running onCreateView, and the runnable runs 30 ms
        // later, after the view has been returned. Until then dbHelper, viewPager and the other
        // view fields are null, so no fetch or parse method may run earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager = fragView.findViewById(R.id.viewPager);
                dbHelper = new DatabaseSQLiteOpenHelper(getActivity());
                recyclerViewVideos = fragView.findViewById(R.id.recyclerViewVideos);
                recyclerView = fragView.findViewById(R.id.recyclerView);
                recyclerViewSocial = fragView.findViewById(R.id.recyclerViewSocial);
                indicator = fragView.findViewById(R.id.indicator);
                viewPagerPhotos = fragView.findViewById(R.id.viewPagerPhotos);
                indicatorPhotos = fragView.findViewById(R.id.indicatorPhotos);
                nestedScrollView = fragView.findViewById(R.id.nestedScrollView);

                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerViewVideos.setLayoutManager(manager);

                GridLayoutManager managerSocial = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
                recyclerViewSocial.setLayoutManager(managerSocial);
                recyclerViewSocial.addItemDecoration(new SpaceItemDecoration(6, 2));

                // A view made again for this fragment starts from empty lists, not the last
                // view's items.
                listSpotLights.clear();
                videoDetailsArrayList.clear();
                listPhotos.clear();
                listPhotosPager.clear();
                listNewsSocial.clear();
                // All the fetches share this one try block. An exception thrown at once by one of
                // them, such as a failed cache read, skips every fetch after it. Network callbacks
                // run later, outside this block.
                try {
                    // Order matters. Spotlights and the news item share listSpotLights and
                    // pagerAdapter. Online, the spotlight response arrives later and is appended
                    // after the news item. Offline, the news item is inserted at index 0 after the
                    // cached spotlights.
                    fetchSpotLights();

                    fetchYouTubeVideos();
                    fetchNews();
                    fetchPhotos();
                    // fetchNewsSocial must run before fetchSocialsFromDB. It fills listNewsSocial
                    // with news items but sets no adapter, and parseJSON then appends the social
                    // items, sorts the list and attaches the grid adapter.
                    fetchNewsSocial();
                    fetchSocialsFromDB();
                    // It has its own try. setupBadge changes nothing while textCartItemCount is
                    // null, that is, before onCreateOptionsMenu has run.
                    try {
                        fetchNotifications();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 30);

        return fragView;
    }

    /**
     * Online, videos come from the YouTube Data API playlist request. Offline, they come from the
     * JSON that an earlier successful request cached.
     */
    public void fetchYouTubeVideos() {
        if (Config.isNetworkConnected(getActivity())) {
            fetchYoutubeVideosFromServer();
        } else {
            fetchYouTubeFromDB();
        }
    }

    private void fetchYouTubeFromDB() {
        // 3 = cached YouTube videos
        String json = dbHelper.fetchJson(CommonDb.VIDEOS_ONDEMAND_JSON);
        if (json != null) {
            try {
                parseYouTubeJSON(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds YouTubeVideo objects from the cached array through the YouTubeVideo(JSONObject)
     * constructor. An item that fails to parse is skipped and the rest still load.
     */
    private void parseYouTubeJSON(JSONArray response) {
        // Reads at most 30 items: an array of 45 yields 30, and one of 12 yields 12.
        for (int i = 0; i < (response.length() > 30 ? 30 : response.length()); i++) {
            try {
                videoDetailsArrayList.add(new YouTubeVideo(response.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        attachYouTubeAdapter();
    }

    /**
     * Both the server path and the cache path end here. It sorts by YouTubeVideo's natural
     * ordering and sets a fresh adapter on each call.
     */
    public void attachYouTubeAdapter() {
        Collections.sort(videoDetailsArrayList);
        YouTubeHomeRecyclerAdapter adapter = new YouTubeHomeRecyclerAdapter(videoDetailsArrayList);
        recyclerViewVideos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Asks for up to 50 playlist items, keeps those among the first 30 that parse, caches them and
     * shows them. Volley delivers the listener on the main thread, so it can touch views directly.
     */
    public void fetchYoutubeVideosFromServer() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=UUs6bj7e__tT_m3s8xxhazhA&key=YOUR_YOUTUBE_API_KEY&maxResults=50&order=date&pageToken=",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.v("Response Youtube = ", response);
                            JSONObject data = new JSONObject(response);
                            JSONArray results = data.getJSONArray("items");

                            for (int j = 0; j < (results.length() > 30 ? 30 : results.length()); j++) {
                                try {
                                    JSONObject v = results.getJSONObject(j);
                                    // items without an id are skipped
                                    v.getString("id");
                                    // Besides id, each item needs snippet.thumbnails.medium.url,
                                    // snippet.resourceId.videoId, title and description. A missing
                                    // one throws inside this inner try and the item is dropped
                                    // without logging. publishedAt is optional and becomes an
                                    // empty string.
                                    JSONObject jsonObject = v.getJSONObject("snippet");

                                    JSONObject thumbnails = jsonObject.getJSONObject("thumbnails");
                                    JSONObject mediumBanner = thumbnails.getJSONObject("medium");
                                    YouTubeVideo videoDetails = new YouTubeVideo();
                                    videoDetails.setDate(jsonObject.optString("publishedAt"));

                                    String id = jsonObject.getJSONObject("resourceId").getString("videoId");
                                    videoDetails.setVideoid(id);
                                    videoDetails.setUrl(mediumBanner.getString("url"));
                                    videoDetails.setTitle(jsonObject.getString("title"));
                                    videoDetails.setDescription(jsonObject.getString("description"));
                                    videoDetails.setVideoid(id);
                                    videoDetailsArrayList.add(videoDetails);
                                } catch (Exception e) {
                                }
                            }
                            // Overwrites the cache with the current videoDetailsArrayList, which
                            // is what fetchYouTubeFromDB reads back offline.
                            dbHelper.insertJson(Config.prepareVideosJSON(videoDetailsArrayList), CommonDb.VIDEOS_ONDEMAND_JSON);

                            attachYouTubeAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });

        // Each attempt may take up to 30000 ms before Volley times out. The retry count and
        // backoff keep their defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ArmyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * News is never requested from the server here. It is read only from the NEWS_JSON cache, so
     * with an empty cache no news slide appears.
     */
    public void fetchNews() {
        fetchNewsFromDB();
    }

    private void fetchNewsFromDB() {
        // 1 = cached news
        String json = dbHelper.fetchJson(CommonDb.NEWS_JSON);
        if (json != null) {
            try {
                parseNewsJSON(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseNewsJSON(JSONArray response) {
        // The bound is 1 for any non-empty array and 0 for an empty one, so only the first cached
        // news item becomes a slide: of 25 items, only index 0 is used.
        for (int i = 0; i < (response.length() > 0 ? 1 : response.length()); i++) {
            try {
                JSONObject jsonObject = new JSONObject(response.getString(i));
                SpotLights spotLights = new SpotLights();
                spotLights.setUrl(jsonObject.optString("url"));
                spotLights.setImage(jsonObject.optString("image"));
                spotLights.setDescription(jsonObject.optString("short_description"));
                spotLights.setTitle(jsonObject.optString("title"));
                listSpotLights.add(0, spotLights);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A new adapter and indicator binding replace any that parseSpotLightsJson set, so the
        // pager shows the whole shared list.
        pagerAdapter = new SpotLightHomePagerAdapter(listSpotLights);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

    }

    public void fetchNewsSocial() {
        fetchNewsFromDBSocial();
    }

    private void fetchNewsFromDBSocial() {
        String json = dbHelper.fetchJson(CommonDb.NEWS_JSON);
        if (json != null) {
            try {
                parseNewsSocialJSON(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns up to the first 20 cached news items into grid entries without attaching an adapter,
     * because parseJSON does that after adding the social items.
     */
    public void parseNewsSocialJSON(JSONArray response) {
        // Favourite ids come from the database, and an item whose id is in this list starts
        // checked.
        List<String> ids = dbHelper.getFavouritesNewsIds();
        String aDate = "";
        // The loop always runs 20 times. With 8 items, indexes 8 to 19 throw JSONException and are
        // skipped, so no length check is needed.
        for (int i = 0; i < 20; i++) {
            try {
                JSONObject jsonObject = new JSONObject(response.getString(i));
                if(i == 0)
                    aDate = jsonObject.optString("date");
                NewsSocialHome newsHome = new NewsSocialHome();
                newsHome.setId(jsonObject.optString("id"));
                newsHome.setTitle(jsonObject.optString("title"));
                newsHome.setBody(jsonObject.optString("body"));
                newsHome.setUrl(jsonObject.optString("url"));
                newsHome.setPage_url(jsonObject.optString("page_url"));
                newsHome.setAuthor(jsonObject.optString("author"));
                // Keeps the first 10 characters and appends midnight. A date shorter than 10
                // characters throws StringIndexOutOfBoundsException, and the catch below drops
                // that item as it does a malformed one.
                newsHome.setDate(jsonObject.optString("date").substring(0, 10) + "T00:00:00");
                newsHome.setShort_description(jsonObject.optString("short_description"));
                newsHome.setKeywords(jsonObject.optString("keyword"));
                newsHome.setImage(jsonObject.optString("image"));
                newsHome.setType("news");
                if(ids.contains(newsHome.getId()))
                    newsHome.setChecked(true);
                // The first item's raw date is the reference. An item is kept only when
                // Config.compareDate returns true for that date, the item's trimmed date and 7. If
                // index 0 fails to parse, aDate stays empty.
                if(Config.compareDate(aDate, newsHome.getDate(), 7)) {
                    listNewsSocial.add(newsHome);
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchSocials() {
        fetchSocialsFromDB();
    }

    /**
     * Reads the social feed from its cache. When the cache is empty, it asks the server if online,
     * and otherwise parses an empty array so the grid still shows the news items.
     */
    private void fetchSocialsFromDB() {
        // 4 = cached social feed
        String json = dbHelper.fetchJson(CommonDb.SOCIAL_JSON);
        if (json != null) {
            try {
                parseJSON(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The server is asked only when key 4 is empty. Once cached, this feed is never
            // refreshed from here. Offline, the grid shows the news items alone.
            if (Config.isNetworkConnected(getActivity())) {
                fetchSocialsFromServer();
            } else {
                parseJSON(new JSONArray());
            }
        }
    }

    /**
     * Reads up to 20 social items into listNewsSocial, then sorts the whole list, including news
     * items added by parseNewsSocialJSON, and attaches a new grid adapter. Given an empty array,
     * it only sorts and attaches what is already in the list.
     */
    private void parseJSON(JSONArray response) {
        String aDate = "";
        try {
            // As in parseNewsSocialJSON, indexes past the end throw JSONException, which the inner
            // catch logs before the loop moves on.
            for (int i = 0; i < (20); i++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    NewsSocialHome social = new NewsSocialHome();
                    // The first item's publishdate is the reference date for the compareDate
                    // filter below. The feed fields map onto the news model: image_url_1 is stored
                    // as page_url, and fields the feed lacks are set to empty strings.
                    if (i == 0)
                        aDate = jsonObject.optString("publishdate");

                    social.setId(jsonObject.optString("id"));
                    social.setTitle(jsonObject.optString("title"));
                    social.setBody("");
                    social.setUrl(jsonObject.optString("link"));
                    social.setPage_url(jsonObject.optString("image_url_1"));
                    social.setAuthor("");
                    social.setDate(jsonObject.optString("publishdate"));
                    social.setShort_description("");
                    social.setKeywords("");
                    social.setImage(jsonObject.optString("common_image_url"));
                    social.setType(jsonObject.optString("type"));

                    if (Config.compareDate(aDate, social.getDate(), 7)) {
                        listNewsSocial.add(social);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Uses NewsSocialHome's natural ordering, so entries from both sources are ordered
            // together rather than by source.
            Collections.sort(listNewsSocial);
            try {
                // The cast needs the host to be MainActivity. A host of another class throws
                // ClassCastException, which is caught here, and the grid then gets no adapter.
                SocialMenuHomeAdapter socialMenuAdapter = new SocialMenuHomeAdapter((MainActivity) getActivity(), listNewsSocial);
                recyclerViewSocial.setAdapter(socialMenuAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs only when the social cache is empty. On success the feed is parsed and then cached, so
     * a later view reads it without a request. On error nothing is parsed or cached, and the grid
     * gets no adapter.
     */
    private void fetchSocialsFromServer() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://pulse.example/assets/json/SocialPulseData.json", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v("Response = ", response.toString());
                parseJSON(response);
                dbHelper.insertJson(response.toString(), CommonDb.SOCIAL_JSON);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response", error.toString());
            }
        });
        ArmyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Online, spotlights come from the server and are cached. Offline, they come from that cache.
     */
    private void fetchSpotLights() {
        if (Config.isNetworkConnected(getActivity())) {
            fetchSpotLightsFromServer();
        } else {
            fetchSpotLightsFromDb();
        }
    }

    private void fetchSpotLightsFromDb() {
        // 6 = cached spotlights
        String json = dbHelper.fetchJson(CommonDb.SPOTLIGHTS_JSON);
        if (json != null) {
            try {
                parseSpotLightsJson(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog and hides it in both the success and the error listener, so either
     * outcome closes it.
     */
    private void fetchSpotLightsFromServer() {
        showProgressDialog();
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://api.army.mil/api/v1/spotlights", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v("Response = ", response.toString());
                hideProgressDialog();
                parseSpotLightsJson(response);
                // The raw response array is cached, not the filtered list, so the offline path
                // applies the same title filter again.
                dbHelper.insertJson(response.toString(), CommonDb.SPOTLIGHTS_JSON);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response = ", error.toString());
                hideProgressDialog();
            }
        });
        ArmyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Appends to listSpotLights without clearing it. The list is emptied only by the delayed
     * runnable in onCreateView.
     */
    private void parseSpotLightsJson(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                // An entry is skipped only when both url_title and title read as the string
                // "null". A missing key reads as an empty string, so that entry is kept.
                if (!jsonObject.optString("url_title").equals("null") || !jsonObject.optString("title").equals("null")) {
                    listSpotLights.add(new SpotLights(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new adapter is built over listSpotLights, which may already hold the news item added
        // by fetchNews.
        pagerAdapter = new SpotLightHomePagerAdapter(listSpotLights);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        twitterPagerAdapter = new NewsPagerAdapter(listTwitterNews);
    }

    /**
     * Online, photos come from the server. Offline, they come from the PHOTOS_JSON cache, which
     * this class only reads.
     */
    public void fetchPhotos() {
        if (Config.isNetworkConnected(getActivity())) {
            fetchPhotosFromServer();
        } else {
            fetchPhotosFromDb();
        }
    }

    private void fetchPhotosFromDb() {
        // 2 = cached article photos
        String json = dbHelper.fetchJson(CommonDb.PHOTOS_JSON);
        if (json != null) {
            try {
                parsePhotosJSON(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parsePhotosJSON(JSONArray response) {
        // Reads at most 10 items. With 6 items the pager list gets indexes 0 to 3 and listPhotos
        // gets 4 and 5. With 3 items, all go to the pager.
        for (int i = 0; i < (response.length() > 10 ? 10 : response.length()); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                Photos photos = new Photos();
                photos.setId(jsonObject.optString("id"));
                photos.setImage(jsonObject.optString("image"));
                photos.setTitle(jsonObject.optString("title"));
                photos.setCaption(jsonObject.optString("caption"));
                photos.setAuthor(jsonObject.optString("author"));
                // the first four photos go to the pager
                if (i < 4)
                    listPhotosPager.add(photos);
                else
                    listPhotos.add(photos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Passes the fragment as the FavouriteSelector, so the adapter's callbacks reach the
        // methods below.
        photosPagerAdapter = new PhotosPagerAdapter(listPhotosPager, true, this);
        viewPagerPhotos.setAdapter(photosPagerAdapter);
        indicatorPhotos.setViewPager(viewPagerPhotos);
    }

    private void fetchPhotosFromServer() {
        showProgressDialog();
        // parsePhotosJSON keeps at most the first 10 photos of this response.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "https://api.army.mil/api/v1/article/1775/photos?limit=100", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v("Response = ", response.toString());
                hideProgressDialog();
                parsePhotosJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response", error.toString());
                hideProgressDialog();
            }
        });
        ArmyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onFavourite(Photos photos) {

    }

    @Override
    public void unFavourite(Photos photos) {

    }

    /**
     * Ignores the photo argument. PhotosActivity receives the whole pager list, starts at the
     * pager's current page and uses request code 1.
     */
    @Override
    public void onItemClicked(Photos photos) {
        Intent intent = new Intent(getActivity(), PhotosActivity.class);
        intent.putExtra("PHOTOS", listPhotosPager);
        intent.putExtra("CURRENT_INDEX", viewPagerPhotos.getCurrentItem());
        startActivityForResult(intent, 1);
    }

    @Override
    public void unFavouriteSwipe(Photos photos) {

    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.notification_badge, menu);

        // action_cart is the notification item, and its custom action view holds the badge
        // TextView.
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        // Called here because textCartItemCount has just been assigned, so the badge shows the
        // stored count from now on.
        fetchNotifications();

        // Taps on a custom action view do not reach onOptionsItemSelected by themselves, so this
        // listener forwards them with the same menu item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        getActivity().getSupportFragmentManager().getBackStackEntryCount();
        // The three search items are hidden on this screen. Each is null-checked, so a menu
        // without one of them does no harm.
        final MenuItem menuItemSearchVideo = menu.findItem(R.id.action_search_video);
        if (menuItemSearchVideo != null) {
            menuItemSearchVideo.setVisible(false);
        }
        final MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        if (menuItemSearch != null) {
            menuItemSearch.setVisible(false);
        }
        final MenuItem menuItemSearchSocial = menu.findItem(R.id.action_search_social);
        if (menuItemSearchSocial != null) {
            menuItemSearchSocial.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    int mCartItemCount = 10;
    TextView textCartItemCount;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_cart:
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                // Finishing the host activity takes it off the back stack behind
                // NotificationsActivity.
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the badge for 0 and otherwise shows the count capped at 999, so 1500 shows "999". It
     * does nothing while textCartItemCount is null, and the visibility checks skip redundant
     * updates.
     */
    private void setupBadge(int count) {

        if (textCartItemCount != null) {
            if (count == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {

                textCartItemCount.setText(String.valueOf(Math.min(count, 999)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Builds its own DatabaseSQLiteOpenHelper instead of using dbHelper, so it can run before the
     * delayed runnable creates dbHelper. Both branches pass the list size, and any exception is
     * only logged.
     */
    private void fetchNotifications() {
        try {
            ArrayList<Notification> listNotification = new DatabaseSQLiteOpenHelper(getActivity()).fetchNotificationsCount();
            if (listNotification.size() == 0)
                setupBadge(0);
            else
                setupBadge(listNotification.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
