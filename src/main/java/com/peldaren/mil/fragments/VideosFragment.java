/*
 * Hosts a two-tab video screen that swaps a live list and an on-demand list into the
 * videoContainer child slot. onCreateView reads the launch arguments into fields: whether the
 * screen was opened from favourites, whether it came from a push with a video ID, and which page
 * ID applies. It then calls onTabClicked to show the first tab. Each tab click flips isLive and
 * calls onTabClicked again, which recolours the tab icons and backgrounds and replaces the child
 * fragment with a fresh one. isLive and fromPush are the shared state: onTabClicked reads both,
 * and tab clicks clear fromPush so the pushed video ID reaches only the first child shown.
 */
package com.peldaren.mil.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.ArrayList;

public class VideosFragment extends BaseFragment {

    /**
     * nextPageToken is reset to empty on every tab switch. video_ID holds the pushed video ID and
     * is forwarded to the child only while fromPush is true.
     */
    String video_ID = "", nextPageToken = "";
    int pageId = 0;
    TextView live, onDemand;
    private SearchView searchView;
    RecyclerView recyclerView;
    private ArrayList<YouTubeVideo> videoDetailsArrayList = new ArrayList<>();
    DatabaseSQLiteOpenHelper dbHelper;
    LinearLayoutManager layoutManager;
    private boolean fromPush, fromFavourites;
    /**
     * True selects the live tab; it stays on-demand unless page ID 4 or 5 arrives in the
     * arguments.
     */
    boolean isLive = false;
    View onDemandLayout,onLiveLayout;

    public VideosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos, container, false);

        live = rootView.findViewById(R.id.live);
        onDemand = rootView.findViewById(R.id.onDemand);
        onLiveLayout = rootView.findViewById(R.id.onLiveLayout);
        onDemandLayout = rootView.findViewById(R.id.onDemandLayout);

        dbHelper = new DatabaseSQLiteOpenHelper(getActivity());
        if (getArguments() != null) {
            if (getArguments().containsKey("fromFavourites"))
                fromFavourites = getArguments().getBoolean("fromFavourites");
        }
        try {
            // fromPush and VIDEO_ID are taken only when both keys are present, so a push without a
            // video ID leaves fromPush false and the child gets no VIDEO_ID.
            if (getArguments() != null && getArguments().containsKey("fromPush")) {
                if (getArguments().containsKey("VIDEO_ID")) {
                    fromPush = getArguments().getBoolean("fromPush");
                    video_ID = getArguments().getString("VIDEO_ID");
                    pageId = getArguments().getInt("PAGEID");
                    // Page IDs 4 and 5 open the live tab; any other, e.g. 3, opens on-demand.
                    if(pageId == 5 || pageId == 4)
                        isLive = true;
                    else
                        isLive = false;
                }
            }


            // Read again outside the push branch so a PAGEID without push extras still picks the
            // tab. With no arguments bundle this line throws, and the catch leaves isLive at its
            // default false.
            if (getArguments().containsKey("PAGEID")) {
                pageId = getArguments().getInt("PAGEID");
                if(pageId == 5 || pageId == 4)
                    isLive = true;
                else
                    isLive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Favourites mode hides the tab bar, so the user stays on whichever tab the arguments
        // chose.
        if (fromFavourites)
            rootView.findViewById(R.id.tabLayout).setVisibility(View.GONE);

        onTabClicked();

        onLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored when live is already showing, so repeated taps don't rebuild the child
                // fragment.
                if(!isLive) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromPush", false);
                    bundle.putInt("PAGEID", 0);
                    bundle.putString("VIDEO_RECORD_ID", "pageId");

                    // Cleared before the switch so the new child isn't handed the pushed video ID
                    // again.
                    fromPush = false;
                    isLive = true;
                    onTabClicked();
                }
            }
        });

        onDemandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLive) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromPush", false);
                    bundle.putInt("PAGEID", 0);
                    bundle.putString("VIDEO_RECORD_ID", "pageId");

                    fromPush = false;
                    isLive = false;
                    onTabClicked();
                }
            }
        });

        return rootView;
    }

    /**
     * Called once at creation and on each tab change; the live or on-demand choice comes from
     * isLive at the time of the call.
     */
    private void onTabClicked() {
        nextPageToken = "";
        // Resets paging state so the newly shown tab starts from its first page.
        videoDetailsArrayList.clear();

        // Gold marks the selected tab's icon, grey the other.
        onDemand.setCompoundDrawablesWithIntrinsicBounds(isLive ? R.drawable.demand_gray : R.drawable.demand_gold, 0, 0, 0);
        live.setCompoundDrawablesWithIntrinsicBounds(isLive ? R.drawable.live_gold : R.drawable.live_grey, 0, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFavourites", fromFavourites);

        // fromPush and VIDEO_ID are added only for the first push-driven display, while
        // fromFavourites is always passed.
        if (fromPush) {
            bundle.putBoolean("fromPush", fromPush);
            bundle.putString("VIDEO_ID", video_ID);
        }

        try
        {
            if (isLive)
            {
                onLiveLayout.setBackgroundResource(R.color.colorSelectedTab);
                onDemandLayout.setBackgroundResource(R.color.colorUnSelectedTab);

                LiveVideosFragment fragment = new LiveVideosFragment();
                fragment.setArguments(bundle);
                // The child manager throws once the fragment is detached, and the catch below
                // skips the swap.
                getChildFragmentManager().beginTransaction().replace(R.id.videoContainer, fragment).commit();
            }
            else
            {
                onDemandLayout.setBackgroundResource(R.color.colorSelectedTab);
                onLiveLayout.setBackgroundResource(R.color.colorUnSelectedTab);

                OnDemandVideosFragment fragment = new OnDemandVideosFragment();
                fragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.videoContainer, fragment).commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
