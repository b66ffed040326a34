/*
 * Hosts the favourites screen: four radio tabs, each forwarding its id to the presenter, which
 * calls back into one of the show methods. Each show method swaps a new child fragment, flagged
 * fromFavourites, into favouriteContainer. onCreateView inflates the layout and wires the tabs,
 * then builds the presenter with a fresh database helper and asks it to load, which ends by
 * showing the news child. Tab listeners read presenter only when fired. The options menu reuses
 * the shared badge menu with its cart and search items hidden.
 */
package com.peldaren.mil.Favourites.View;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.Favourites.Presenter.FavouritesPresenter;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.announcements.View.AnnouncementFragment;
import com.peldaren.mil.fragments.BaseFragment;
import com.peldaren.mil.fragments.NewsFragment;
import com.peldaren.mil.fragments.VideosFragment;
import com.peldaren.mil.photos.View.PhotosFragment;
import com.peldaren.mil.photos.adapter.PhotosGalleryAdapter;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

public class FavouritesFragment extends BaseFragment implements FavouritesContract.View {
    RadioButton favNews,favPhotos,favVideos,favAnnouncements;
    private RadioGroup radioGroup;
    private FavouritesContract.Presenter presenter;
    private FavouritesContract.View view;
    private RecyclerView recyclerView;
    private PhotosGalleryAdapter photosAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("FavouritesFragment","Called onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_fav_test, container, false);
        view = this;
        init(rootView);
        // init has already registered listeners that call presenter. It is set here, before the
        // view is returned and before any tab can be tapped, so a tap reaches a presenter.
        presenter = new FavouritesPresenter(this,getActivity(),new DatabaseSQLiteOpenHelper(getActivity()));
        presenter.start();
        // fetchFavourites ends by calling showFavouriteNews, so the news child is committed here
        // without any tab being checked in code.
        presenter.fetchFavourites();
        return rootView;
    }

    private void init(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        favNews =(RadioButton) rootView.findViewById(R.id.favNews);
        favPhotos=(RadioButton) rootView.findViewById(R.id.favPhotos);
        favVideos=(RadioButton) rootView.findViewById(R.id.favVideos);
        favAnnouncements=(RadioButton) rootView.findViewById(R.id.favAnnouncements);

        // Each button unchecks the other three itself. Their listeners then fire with isChecked
        // false and skip the if, so the unchecking does not reach the presenter again. Example:
        // tapping favPhotos unchecks news, videos and announcements, then calls
        // onTabClicked(R.id.favPhotos), which shows the photos child.
        favNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    favPhotos.setChecked(false);
                    favVideos.setChecked(false);
                    favAnnouncements.setChecked(false);

                    presenter.onTabClicked(buttonView.getId());
                }

            }
        });

        favPhotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    favNews.setChecked(false);
                    favVideos.setChecked(false);
                    favAnnouncements.setChecked(false);
                    presenter.onTabClicked(buttonView.getId());
                }

            }
        });

        favVideos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    favPhotos.setChecked(false);
                    favNews.setChecked(false);
                    favAnnouncements.setChecked(false);

                    presenter.onTabClicked(buttonView.getId());
                }

            }
        });

        favAnnouncements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    favPhotos.setChecked(false);
                    favNews.setChecked(false);
                    favVideos.setChecked(false);
                    presenter.onTabClicked(buttonView.getId());
                }

            }
        });

        // checkedId is the id of the newly checked button. RadioGroup passes -1 when the check is
        // cleared, and onTabClicked ignores that.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.v("RadioGroupId= ", group.getCheckedRadioButtonId() + "  "+ checkedId);
                presenter.onTabClicked(checkedId);
            }
        });

        try{
            // Without this flag the fragment's onCreateOptionsMenu is not called, so the menu
            // items would not be hidden; a failure is only logged.
            setHasOptionsMenu(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    /**
     * replace() keeps a single child in favouriteContainer, held by this fragment's own manager so
     * it lives and is restored with this fragment. The transaction is not added to the back stack,
     * so Back does not step through tabs. commit() throws if it runs after the state is saved.
     */
    @Override
    public void showFavouritePhotos() {
        PhotosFragment newFragment = new PhotosFragment();
        // The flag travels in the arguments Bundle, which the framework keeps for the child when
        // it is recreated.
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromFavourites", true);
        newFragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.favouriteContainer,newFragment).commit();
    }

    @Override
    public void showFavouriteNews() {
        // Each call builds a new NewsFragment, so switching away and back starts the child afresh;
        // it follows the same replace pattern as showFavouritePhotos.
        NewsFragment newFragment = new NewsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromFavourites", true);
        newFragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.favouriteContainer,newFragment).commit();


    }

    @Override
    public void showFavouriteVideos() {
        // Same fresh-instance replace as the other tabs, carrying the fromFavourites flag.
        VideosFragment newFragment = new VideosFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromFavourites", true);
        newFragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.favouriteContainer,newFragment).commit();
    }

    @Override
    public void showFavouriteAnnouncements() {
        AnnouncementFragment newFragment = new AnnouncementFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromFavourites", true);
        newFragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.favouriteContainer,newFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared notification_badge menu through the activity's inflater and hides
        // the cart item unconditionally. Each search item is hidden only when findItem finds it,
        // since the null checks allow any of them to be absent.
        getActivity().getMenuInflater().inflate(R.menu.notification_badge, menu);
        final MenuItem alertMenuItem = menu.findItem(R.id.action_cart);
        alertMenuItem.setVisible(false);
        MenuItem item = menu.findItem(R.id.action_search_video);
        if (item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_search);
        if (item != null)
            item.setVisible(false);

        item = menu.findItem(R.id.action_search_social);
        if (item != null)
            item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
