/*
 * Shows a list of news items, either from a JSON array cached in the local database or, when the
 * fromFavourites argument is set, from the stored favourites. In normal mode fetchNewsFromDB reads
 * the cache and parseJSON turns each element into a News object. Each object is flagged checked
 * when its id is among the favourite ids, and a ViewSwitcher then shows either the list or the
 * empty view. Pull-to-refresh asks the remote search service for news, caches the flattened result
 * and reparses it. The search menu filters the in-memory list on each keystroke and can show
 * remote title suggestions through a cursor adapter. Favourite toggles, swipes and returns from
 * the details screen write to the database and re-sync the checked flags.
 */
package com.peldaren.mil.fragments;

import android.app.SearchManager;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.SwipeToDelete;
import com.peldaren.mil.activities.NewsDetailsActivity;
import com.peldaren.mil.adapter.NewsAdapter;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.News;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements FavouriteSelector<News>, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, MenuItem.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter; fetchNewsFromDB and fetchFavourites rebuild it, and parseJSON
     * appends to it.
     */
    private ArrayList<News> listNews = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private DatabaseSQLiteOpenHelper dbHelper;
    private ViewSwitcher mListSwitcher;

    /**
     * Read from the fragment arguments in getExtra and false when the key is absent.
     */
    private boolean fromFavourites;
    private SwipeRefreshLayout swipeLayout;

    private SearchView searchView;
    private String mFilterText;
    private CursorAdapter suggestionAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Total hit count reported by the last search response; the scroll listener stops paging once
     * the loaded item count reaches it.
     */
    private int mTotalNews;
    /**
     * Set while a paged search request is in flight so the scroll listener does not start a second
     * one.
     */
    private boolean isLoading;
    /**
     * Offset of the next page, advanced by mPageSize each time the list is scrolled to its end.
     */
    private int mStart = 0;
    private int mPageSize = 10;
    TextView tv_records;
    private ArrayList<News> listFilterNews = new ArrayList<>();
    /**
     * Kept so a later favourites reload can detach the old helper before attaching a new one.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // initView must run first because setAdapter and loadNews use the recycler view and the
        // switcher it looks up.
        initView(view);
        getExtra();
        setAdapter();
        loadNews();

        // In favourites mode the options menu is dropped and the swipe layout is disabled, so
        // pull-to-refresh has no effect there even though initView may have set a listener.
        if (!fromFavourites) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(false);
        }
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_records = view.findViewById(R.id.tv_records);
        try {
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            mListSwitcher = (ViewSwitcher) view.findViewById(R.id.switcher);
            swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            // The four colours are cycled by the refresh spinner while a pull-to-refresh is
            // running.
            swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            if (!fromFavourites) {
                swipeLayout.setOnRefreshListener(this);
                swipeLayout.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getExtra() {
        if (getArguments() != null) {
            if (getArguments().containsKey("fromFavourites"))
                fromFavourites = getArguments().getBoolean("fromFavourites");
        }
    }

    private void setAdapter() {
        newsAdapter = new NewsAdapter(listNews, this);
        recyclerView.setAdapter(newsAdapter);
    }

    private void loadNews() {
        // The database helper is created here, so every favourite, cache or result callback needs
        // loadNews to have run first.
        dbHelper = new DatabaseSQLiteOpenHelper(getActivity());
        if (fromFavourites) {
            fetchFavourites();
        } else {
            fetchNews();
        }
    }

    private void fetchFavourites() {
        // Replaces the list with a fresh one from the database instead of clearing it. The new
        // adapter also receives the activity as a third argument.
        listNews = dbHelper.getFavouritesNews();
        newsAdapter = new NewsAdapter(listNews, this, getActivity());
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        recyclerView.setAdapter(newsAdapter);
        // A reload detaches the helper of the previous adapter, so a swipe is handled once.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        // Swipe gestures go to SwipeToDelete for the current adapter; in the shown code only the
        // favourites path reaches this setup.
        itemTouchHelper = new ItemTouchHelper(new SwipeToDelete<>(newsAdapter, getActivity()));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void fetchNews() {
        fetchNewsFromDB();
    }

    //Fetch news from local db
    private void fetchNewsFromDB() {
        // The list is emptied first because parseJSON only appends, so rereading the cache would
        // otherwise duplicate every item.
        listNews.clear();
        // Removing the paging listener keeps scrolling the cached list from triggering paged
        // search requests.
        recyclerView.removeOnScrollListener(recyclerViewOnScrollListener);
        String json = dbHelper.fetchJson(CommonDb.NEWS_JSON);
        // With nothing cached, the list stays empty and the switcher and refresh spinner are left
        // as they were.
        if (json != null) {
            try {
                JSONArray newsList = new JSONArray(json);
                parseJSON(newsList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Parse news list
    public void parseJSON(JSONArray response) {
        JSONObject jo = null;
        // The favourite ids are read once per parse, and each item is then checked against that
        // list.
        List<String> ids = dbHelper.getFavouritesNewsIds();

        for (int i = 0; i < response.length(); i++) {
            try {
                // Each element is read as a string and parsed again. This accepts both object
                // elements and string elements holding object text, which is the form
                // fetchNewsFromAWSServer caches. A malformed element is skipped and the loop goes
                // on.
                jo = new JSONObject(response.getString(i));
                News news = new News();
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than failing the element.
                news.setId(jo.optString("id"));
                news.setTitle(jo.optString("title"));
                news.setBody(jo.optString("body"));
                news.setUrl(jo.optString("url"));
                news.setPage_url(jo.optString("page_url"));
                news.setAuthor(jo.optString("author"));
                news.setDate(jo.optString("date"));
                news.setShort_description(jo.optString("short_description"));
                news.setKeywords(jo.optString("keyword"));
                news.setImage(jo.optString("image"));
                // Example: with favourite ids ["12", "40"], an item with id "40" starts checked
                // and one with id "7" does not.
                if (ids.contains(news.getId())) {
                    news.setChecked(true);
                }

                listNews.add(news);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The refresh spinner stops once the list is parsed, even when it holds no items.
        swipeLayout.setRefreshing(false);

        // The switcher shows the recyclerView child when there are items and the pbEmpty child
        // when there are none; each check leaves it alone if the wanted child already shows.
        if (listNews.size() > 0) {
            if (R.id.recyclerView == mListSwitcher.getNextView().getId()) {
                mListSwitcher.showNext();
            } else if (R.id.pbEmpty == mListSwitcher.getCurrentView().getId()) {
                mListSwitcher.showPrevious();
            }
        } else {
            if (R.id.pbEmpty == mListSwitcher.getNextView().getId()) {
                mListSwitcher.showNext();
            }
        }

        newsAdapter.notifyDataSetChanged();
    }


    //Fetch news from aws server
    public void fetchNewsFromServer() {
        // Does nothing when offline. Online, it requests up to 100 news-category documents sorted
        // by article date, newest first.
        if(Config.isNetworkConnected(Objects.requireNonNull(getActivity()))){
            JsonArrayRequest jsonArrayReq = new JsonArrayRequest(Request.Method.GET,
                    "https://search.example/2013-01-01/search?q=*:*&q.parser=lucene&fq=content_category:%27news%27&return=_all_fields&size=100&start=0&sort=article_date+desc",
                    null,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            Log.v("Response = ", response.toString());
                            // The response is parsed, stored as the cache text and then reloaded.
                            // The reload clears the list and parses the stored copy again.
                            parseJSON(response);
                            dbHelper.insertJson(response.toString(), CommonDb.NEWS_JSON);
                            fetchNewsFromDB();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.v("Response", error.toString());
                }
            });

            // Ten-second initial timeout, with Volley's default retry count and backoff
            // multiplier.
            jsonArrayReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ArmyApplication.getInstance().addToRequestQueue(jsonArrayReq);
        }

    }

    @Override
    public void onFavourite(News news) {
        // The whole News object is serialised with Gson and stored under the news category, keyed
        // by its id.
        dbHelper.markFavourite(prepareNewsJson(news), CommonDb.NEWS_JSON, news.getId());
    }

    @Override
    public void unFavourite(News news) {

        // The database change only happens inside the confirmation callback, so cancelling the
        // dialog leaves the favourite in place.
        Config.removeFavouriteDialog(Objects.requireNonNull(getActivity()), new FavouritesContract.FavouriteConfirmationCallback() {
            @Override
            public void unFavouriteRecord() {
                dbHelper.markUnFavourite(CommonDb.NEWS_JSON, news.getId());
                news.setChecked(false);
                // In the favourites screen the record is dropped from the list and a new adapter
                // built from it is installed; elsewhere only the checked flag changes.
                if (fromFavourites) {
                    listNews.remove(news);
                    newsAdapter = new NewsAdapter(listNews, NewsFragment.this);
                    recyclerView.setAdapter(newsAdapter);
                }
                newsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void unFavouriteSwipe(News news) {
        // Same effect as unFavourite but with no confirmation, since a swipe is the confirmation.
        // Any failure is printed and the row is left in the list.
        try {
            dbHelper.markUnFavourite(CommonDb.NEWS_JSON, news.getId());
            news.setChecked(false);
            if (fromFavourites) {
                listNews.remove(news);
                newsAdapter = new NewsAdapter(listNews, NewsFragment.this);
                recyclerView.setAdapter(newsAdapter);
            }
            newsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClicked(News item) {
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        // Passing News as an extra requires it to be Serializable or Parcelable.
        intent.putExtra(Config.DATA_KEY, item);
        // Request code 1 is not checked on return; onActivityResult re-syncs for any result.
        startActivityForResult(intent, 1);
    }


    private String prepareNewsJson(News news) {
        Gson gson = new Gson();
        return gson.toJson(news);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Favourite state is re-read whatever the result code, since the details screen shares the
        // same database.
        List<String> ids = dbHelper.getFavouritesNewsIds();
        if (fromFavourites) {
            fetchFavourites();
        } else {
            // Example: ids ["7"] and items 7 and 9 give item 7 checked and item 9 unchecked,
            // clearing any stale flag on 9.
            for (int i = 0; i < listNews.size(); i++) {
                if (ids.contains(listNews.get(i).getId())) {
                    listNews.get(i).setChecked(true);
                } else {
                    listNews.get(i).setChecked(false);
                }
            }
        }
        newsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu resource also holds video and social search items. They are hidden here, and
        // the null checks let the resource lack them.
        menuInflater.inflate(R.menu.search_filter, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);
        MenuItem videoSearch = menu.findItem(R.id.action_search_video);
        if (videoSearch != null) {
            videoSearch.setVisible(false);
        }
        MenuItem socialSearch = menu.findItem(R.id.action_search_social);
        if (socialSearch != null) {
            socialSearch.setVisible(false);
        }

        menuItem.setOnActionExpandListener(this);

        searchView = (SearchView) menuItem.getActionView();
        searchView.setBackground(getResources().getDrawable(R.drawable.search_view_border));
        final EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setHintTextColor(getResources().getColor(R.color.black));

        final EditText textView = ((EditText) searchView.findViewById(R.id.search_src_text));
        textView.setTextColor(getResources().getColor(R.color.black));

        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.ic_cancle);

        searchView.setQueryHint("Search News");
        searchView.setOnQueryTextListener(this);
        // Not iconified means the search field opens already expanded and ready for text.
        searchView.setIconified(false);

        //Used to select an item from the autocomplete suggestion
        suggestionAdapter = new SimpleCursorAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_list_item_1, null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{android.R.id.text1}, 0);
        searchView.setSuggestionsAdapter(suggestionAdapter);

        searchView.setOnSuggestionListener(this);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {

        // Returning true lets the search action view expand.
        return true;
    }

    /**
     * Fetches one page of search hits and appends it to the list; offline, nothing happens and
     * isLoading stays unchanged.
     */
    private void getFilteredNews() {
        if(Config.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            isLoading = true;
            Uri.Builder builder = Uri.parse("http://search.example/2013-01-01/search").buildUpon()
                    .appendQueryParameter("q", mFilterText)
                    .appendQueryParameter("size", String.valueOf(mPageSize))
                    .appendQueryParameter("start", String.valueOf(mStart))
                    .appendQueryParameter("fq", "content_category:'news'");
            Uri uri = builder.build();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    "https://search.example/2013-01-01/search?q=*:*&q.parser=lucene&fq=content_category:%27news%27&return=_all_fields&size=50&start=0&sort=article_date+desc",
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray jsonResults = new JSONArray();
                    try {
                        // hits.found is the total match count that the scroll listener compares
                        // with the loaded item count.
                        mTotalNews = response.getJSONObject("hits").getInt("found");
                        JSONArray jsonArray = response.getJSONObject("hits").getJSONArray("hit");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each hit's fields.content is JSON array text, and only its first
                            // object is kept. A malformed hit ends the loop, but hits parsed
                            // before it are still shown.
                            JSONArray content = new JSONArray(jsonArray.getJSONObject(i).getJSONObject("fields").getString("content"));
                            jsonResults.put(content.getJSONObject(0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // parseJSON appends, so each page adds to the items already shown. isLoading
                    // is cleared on success and on error so paging can resume.
                    parseJSON(jsonResults);
                    isLoading = false;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading = false;
                }
            });

            // Adding request to request queue
            ArmyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }


    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Collapsing search reloads the full cached list, replacing whatever the filter left in
        // the adapter.
        fetchNewsFromDB();
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on each text change.
        return false;
    }

    /**
     * Keeps items whose title, short description, author, body or keywords contain the text,
     * ignoring case. Example: "army" matches a title "Army Day". Empty text matches every item
     * because contains("") is true.
     */
    void filter(String text) {
        try {
            ArrayList<News> filterlist = new ArrayList<>();
            for (News s : listNews) {
                if (s.getTitle().toLowerCase().contains(text.toLowerCase()) || s.getShort_description().toLowerCase().contains(text.toLowerCase())
                        || s.getAuthor().toLowerCase().contains(text.toLowerCase()) || s.getBody().toLowerCase().contains(text.toLowerCase()) ||
                        s.getKeywords().toLowerCase().contains(text.toLowerCase())) {
                    filterlist.add(s);
                }
            }

            // Both branches hand the result to the adapter; they differ only in showing the "no
            // records" label when nothing matched.
            if (filterlist.size() == 0) {
                tv_records.setVisibility(View.VISIBLE);
                newsAdapter.updateList(filterlist);
            } else {
                tv_records.setVisibility(View.GONE);
                newsAdapter.updateList(filterlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onQueryTextChange(String query) {
        try {
            filter(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the change as handled by the fragment.
        return true;
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Runs only when the scroll state changes, not on every scrolled pixel.
            int childCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // mTotalNews starts at 0, so this is true until a search response sets it, and no page
            // is requested before then.
            boolean hasReachedBottom = totalCount >= mTotalNews;

            if (!isLoading && !hasReachedBottom) {
                // Example: pageSize 10, 10 items loaded, 4 visible starting at position 6. Then 4
                // + 6 >= 10, so mStart goes from 0 to 10 and the next page is requested.
                if ((childCount + firstVisibleItemPosition) >= totalCount
                        && firstVisibleItemPosition >= 0
                        && totalCount >= mPageSize) {
                    mStart += mPageSize;
                    getFilteredNews();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void getNewsSuggestions(String query) {
        if(Config.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            String url = "https://search.example/2013-01-01/suggest?suggester=news_title&q=&size=10";
            // The encoded query is put into the empty q parameter; for example, "tank day" becomes
            // q=tank%20day.
            url = url.replace("&q=", "&q=" + Uri.encode(query));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // CursorAdapter needs an _id column, so each row gets its index as the
                            // id and the suggestion text in the display column.
                            String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1};
                            try {
                                JSONArray jsonArray = response.getJSONObject("suggest").getJSONArray("suggestions");
                                MatrixCursor matrixCursor = new MatrixCursor(columns);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String[] row = new String[2];
                                    row[0] = i + "";
                                    row[1] = jsonArray.getJSONObject(i).getString("suggestion");
                                    matrixCursor.addRow(row);
                                }
                                // The new cursor replaces the previous one, so the dropdown shows
                                // only the latest response.
                                suggestionAdapter.swapCursor(matrixCursor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            ArmyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false keeps the SearchView's default behaviour when a suggestion is
        // highlighted.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        try {
            if (suggestionAdapter.getCursor().moveToPosition(position)) {
                // Column 1 holds the suggestion text. Setting it as the query fires
                // onQueryTextChange, which filters the list by it.
                searchView.setQuery(suggestionAdapter.getCursor().getString(1), true);
                searchView.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false also lets the SearchView run its own click handling.
        return false;
    }

    @Override
    public void onRefresh() {
        if(Config.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            // Offline, the spinner is stopped at once because no request is made to stop it later.
            fetchNewsFromAWSServer();
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Unlike fetchNewsFromServer, this one reads the search response wrapper. Each hit's content
     * string is kept as text (of an array's first element when the content is array text), and
     * parseJSON parses each element back into an object.
     */
    private void fetchNewsFromAWSServer() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "https://search.example/2013-01-01/search?q=*:*&q.parser=lucene&fq=content_category:%27news%27&return=_all_fields&size=100&start=0&sort=article_date+desc",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response = ", response.toString());
                        try {
                            JSONArray jsonResults = new JSONArray();
                            try {
                                // Also updates mTotalNews. A malformed hit ends the loop, but the
                                // hits collected before it are still parsed and cached.
                                mTotalNews = response.getJSONObject("hits").getInt("found");
                                JSONArray jsonArray = response.getJSONObject("hits").getJSONArray("hit");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String content = jsonArray.getJSONObject(i).getJSONObject("fields").getString("content");
                                    // Example: content "[{...}]" stores the text of its first
                                    // element, while content "{...}" is stored unchanged.
                                    jsonResults.put(content.startsWith("[") ? new JSONArray(content).getString(0) : content);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Cleared first so a refresh replaces the list instead of appending to
                            // it; parseJSON then stops the spinner.
                            listNews.clear();
                            parseJSON(jsonResults);
                            // The cache holds an array of strings, which fetchNewsFromDB later
                            // reads back through the same getString path in parseJSON.
                            dbHelper.insertJson(jsonResults.toString(), CommonDb.NEWS_JSON);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response", error.toString());
                // On failure the spinner is stopped here, because parseJSON, which stops it on
                // success, never runs.
                swipeLayout.setRefreshing(false);

            }
        });

        ArmyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }
}
