/*
 * Shows the social screen: a row of network tabs, a web view that loads a network's page by name,
 * and a pull-to-refresh list of parsed feed posts, all driven by SocialPresenter. onCreateView
 * builds the presenter, binds the views, starts the fetch and, for a push launch, applies the push
 * page id. Taps and pulls go back to the presenter, which calls updateIcon or updatePushIcon and
 * one of the two showSocials overloads. Both icon methods share lastSelectedId so each can restore
 * the icon of the previous selection. A tapped post opens its link in WebViewActivity.
 */
package com.peldaren.mil.social.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.WebViewActivity;
import com.peldaren.mil.fragments.BaseFragment;
import com.peldaren.mil.social.Presenter.SocialPresenter;
import com.peldaren.mil.social.adapter.SocialAdapter;
import com.peldaren.mil.social.contract.SocialContract;
import com.peldaren.mil.social.data.Social;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.List;

public class SocialFragment extends BaseFragment implements SocialContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayoutManager layoutManager;
    private SocialAdapter socialAdapter;
    SocialContract.Presenter presenter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    TextView txtSocial;
    ImageView twitter, facebook, flickr, youtube, linkedin, instagram;
    /**
     * Id of the highlighted tab or push page. 0 means none yet, and it matches no case in either
     * restore switch.
     */
    int lastSelectedId = 0;
    /**
     * Scroll direction state, kept between onScrollStateChanged calls of the listener below.
     */
    private int mLastFirstVisibleItem;
    private boolean mIsScrollingUp;
    /**
     * Read from the arguments in onCreateView. They stay 0 and false when no arguments were set.
     */
    int pageId;
    boolean isPush = false;
    WebView socialWebView;

    /**
     * Stores the page id and push flag under the keys onCreateView reads back, so both are present
     * only when the fragment is made here.
     */
    public static Fragment newInstance(int pageId, boolean isPush) {
        SocialFragment socialFragment = new SocialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PageID", pageId);
        bundle.putBoolean("IsPush", isPush);
        socialFragment.setArguments(bundle);
        return socialFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("RoundedImageView", "Attaching fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social, container, false);

        try {
            // getArguments() returns null if the fragment was created without newInstance. The
            // resulting exception is caught and the defaults stay.
            pageId = getArguments().getInt("PageID");
            isPush = getArguments().getBoolean("IsPush");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The presenter must exist before initViews, because initViews calls it. The fetch and the
        // push handler run after initViews because the cached feed is shown at once into the bound
        // list, and updatePushIcon needs the bound icon views.
        try {
            presenter = new SocialPresenter(this, getActivity(), new DatabaseSQLiteOpenHelper(getActivity()));
            initViews(rootView);
            presenter.fetchSocials();

            if (isPush) {
                presenter.onSocialPushChanged(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Binds the tab views, the post list and its pull-to-refresh, and routes their clicks and
     * pulls to this fragment.
     */
    private void initViews(View rootView) {
        try {
            this.txtSocial = rootView.findViewById(R.id.allSocial);
            this.facebook = rootView.findViewById(R.id.facebook);
            this.flickr = rootView.findViewById(R.id.flickr);
            this.youtube = rootView.findViewById(R.id.youtubee);
            this.instagram = rootView.findViewById(R.id.instagram);
            this.twitter = rootView.findViewById(R.id.twitter);
            this.linkedin = rootView.findViewById(R.id.twitter);

            socialWebView = rootView.findViewById(R.id.socialWebView);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            swipeLayout = rootView.findViewById(R.id.swipe_container);
            swipeLayout.setOnRefreshListener(this);

            txtSocial.setOnClickListener(this);
            twitter.setOnClickListener(this);
            facebook.setOnClickListener(this);
            flickr.setOnClickListener(this);
            youtube.setOnClickListener(this);
            instagram.setOnClickListener(this);
            linkedin.setOnClickListener(this);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // A normal launch opens on the twitter tab. A push launch leaves the choice to
            // onSocialPushChanged after the fetch, so lastSelectedId stays 0 until that runs.
            if (!isPush) {
                presenter.onSocialTabChanged(R.id.twitter);
            }
            try {
                // Without this, onCreateOptionsMenu is not called for this fragment.
                setHasOptionsMenu(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab view shares this listener, so the view id serves as the tab id the presenter
        // switches on.
        presenter.onSocialTabChanged(v.getId());
    }

    @Override
    public void hideProgress() {
        // Both progress methods hand off to BaseFragment's dialog helpers.
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void showSocials(List<Social> socials) {
        try {
            // A new adapter is built for each call rather than updating the old one, so the list
            // shows exactly the passed items.
            socialAdapter = new SocialAdapter(socials, this);
            recyclerView.setAdapter(socialAdapter);
            socialAdapter.notifyDataSetChanged();
            // Stops the pull-to-refresh spinner that onRefresh started once the data arrives.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSocials(String type) {
        // Settings and clients are applied again on each call, before the page is loaded.
        WebSettings webSettings = socialWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        socialWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        // Setting any WebViewClient keeps link navigation inside this web view instead of handing
        // it to another app. The empty onReceivedError means load errors show nothing extra.
        socialWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            }
        });

        socialWebView.getSettings().setLoadWithOverviewMode(true);
        socialWebView.getSettings().setUseWideViewPort(false);
        socialWebView.getSettings().setSupportZoom(false);
        // Only the five network names load a page. Any other string, including the "all" the
        // presenter sends for the all tab, leaves the current page in place.
        switch (type) {
            case "Facebook":
                socialWebView.loadUrl("https://www.facebook.com/USarmy/");
                break;
            case "Twitter":
                socialWebView.loadUrl("https://twitter.com/USArmy");
                break;
            case "Instagram":
                socialWebView.loadUrl("https://www.instagram.com/usarmy/");
                break;
            case "Flickr":
                socialWebView.loadUrl("https://www.flickr.com/photos/soldiersmediacenter");
                break;
            case "Youtube":
                socialWebView.loadUrl("https://www.youtube.com/USarmy");
                break;

        }
    }

    @Override
    public void onSocialClicked(Social social) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The post's link travels to the activity under the key "URL".
        bundle.putString("URL", social.getLink());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void updateIcon(int id) {

        // First highlights the new selection. For example, with twitter highlighted and facebook
        // tapped, facebook gets facebookg here and the restore switch below puts twitterr back on
        // twitter.
        switch (id) {
            case R.id.allSocial:
                txtSocial.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.facebook:
                facebook.setImageResource(R.drawable.facebookg);
                break;
            case R.id.twitter:
                twitter.setImageResource(R.drawable.twitterr_yellow);
                break;
            case R.id.youtubee:
                youtube.setImageResource(R.drawable.youtubeg);
                break;
            case R.id.flickr:
                flickr.setImageResource(R.drawable.flickerg);
                break;
            case R.id.instagram:
                instagram.setImageResource(R.drawable.instagramg);
                break;
            case R.id.linkedin:
                youtube.setImageResource(R.drawable.linkedin);
                break;
        }

        // When the same tab is selected again, restoring is skipped. Otherwise the second switch
        // would replace the highlight that was just set. A push page id (7-12) left by
        // updatePushIcon restores its network's icon too.
        if (id != lastSelectedId) {
            switch (lastSelectedId) {
                case R.id.allSocial:
                    txtSocial.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 7:
                case R.id.facebook:
                    facebook.setImageResource(R.drawable.facebook);
                    break;
                case 8:
                case R.id.twitter:
                    twitter.setImageResource(R.drawable.twitterr);
                    break;
                case 10:
                case R.id.youtubee:
                    youtube.setImageResource(R.drawable.youtubee);
                    break;
                case 9:
                case R.id.flickr:
                    flickr.setImageResource(R.drawable.flickr);
                    break;
                case 12:
                case R.id.instagram:
                    instagram.setImageResource(R.drawable.instagram);
                    break;
                case R.id.linkedin:
                    youtube.setImageResource(R.drawable.linkedin);
                    break;
            }
        }

        // Kept for the next call of either icon method.
        lastSelectedId = id;

    }

    @Override
    public void updatePushIcon(int id) {

        // Same highlighting as updateIcon but keyed by push page ids. R.id.allSocial and
        // R.id.linkedin also match, so those tab ids work here too.
        switch (id) {
            case 7:
                facebook.setImageResource(R.drawable.facebookg);
                break;
            case 8:
                twitter.setImageResource(R.drawable.twitterr_yellow);
                break;
            case 9:
                flickr.setImageResource(R.drawable.flickerg);
                break;
            case 10:
                youtube.setImageResource(R.drawable.youtubeg);
                break;
            case 12:
                instagram.setImageResource(R.drawable.instagramg);
                break;
            case R.id.allSocial:
                txtSocial.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case R.id.linkedin:
                youtube.setImageResource(R.drawable.linkedin);
                break;
        }

        // Restores the previous selection's normal icon without comparing it with id. It matches
        // only push ids and the all and linkedin tab ids. On the first push call lastSelectedId is
        // still 0, so nothing is restored.
        switch (lastSelectedId) {
            case 7:
                facebook.setImageResource(R.drawable.facebook);
                break;
            case 8:
                twitter.setImageResource(R.drawable.twitterr);
                break;
            case 9:
                flickr.setImageResource(R.drawable.flickr);
                break;
            case 10:
                youtube.setImageResource(R.drawable.youtubee);
                break;
            case 12:
                instagram.setImageResource(R.drawable.instagram);
                break;
            case R.id.allSocial:
                txtSocial.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.linkedin:
                youtube.setImageResource(R.drawable.linkedin);
                break;
        }

        lastSelectedId = id;

    }

    /**
     * Works out the scroll direction from the first visible position each time the scroll state
     * changes. It calls showHeaderFooter(true) when the list is moving up or is at the top, and
     * false otherwise.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            final int currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // Equal positions keep the previous direction, so a state change without movement does
            // not flip it.
            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                mIsScrollingUp = false;
            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                mIsScrollingUp = true;
            }

            mLastFirstVisibleItem = currentFirstVisibleItem;
            Log.v("New State", newState + " ScrollUp == " + mIsScrollingUp + " currentFirstVisibleItem" + currentFirstVisibleItem);
            // Position 0 counts as the top, and so does -1, which findFirstVisibleItemPosition
            // returns when no item is visible.
            if (mIsScrollingUp || currentFirstVisibleItem <= 0) {
                showHeaderFooter(true);
            } else {
                showHeaderFooter(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };

    @Override
    public void onRefresh() {
        // Selects the all tab, which highlights its label and restores the previous icon, then
        // fetches again. The spinner stops when showSocials(List) runs with the new data.
        try {
            presenter.onSocialTabChanged(R.id.allSocial);
            presenter.fetchSocials();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHeaderIcons(int id) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource may lack any of the three search items, hence the null checks. Each
        // one that is found is hidden on this screen.
        inflater.inflate(R.menu.search_filter_social, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }

        MenuItem searchItemSocial = menu.findItem(R.id.action_search_social);
        if (searchItemSocial != null) {
            searchItemSocial.setVisible(false);
        }

        MenuItem searchItemVideo = menu.findItem(R.id.action_search_video);
        if (searchItemVideo != null) {
            searchItemVideo.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
}
