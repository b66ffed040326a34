/*
 * Settings screen fragment. It inflates the layout and wires the click handlers. It shows a saved
 * profile picture, plus age, gender and status, from shared preferences, and passes four text-row
 * clicks to a SettingsPresenter. The presenter is built at the end of onCreateView with this
 * fragment as its View, a database helper and a second preferences file, so it can call back into
 * the navigate methods, which start activities or open web documents. The picture is kept as a
 * Base64 string under pref_profile. onResume redraws it and the text fields each time the fragment
 * returns, and onActivityResult replaces it after a gallery pick.
 */
package com.peldaren.mil.setting.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.R;
import com.peldaren.mil.fragments.BaseFragment;
import com.peldaren.mil.photos.adapter.PhotosGalleryAdapter;
import com.peldaren.mil.photos.adapter.PhotosPagerAdapter;
import com.peldaren.mil.setting.Presenter.SettingsPresenter;
import com.peldaren.mil.setting.contract.SettingsContract;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import me.relex.circleindicator.CircleIndicator;

public class SettingsFragment extends BaseFragment implements SettingsContract.View,View.OnClickListener {
    /**
     * Request code passed to startActivityForResult in selectImageFromGallery; onActivityResult
     * only acts on results that carry this value.
     */
    private static final int PICK_IMAGE = 1;
    private boolean fromFavourites;


    TextView txtStatus, genderSelect, editAge;
    TextView txtProfile, txtFeedback, txtIsWhiteBackground, txtCredits, txtPrivacyPolicy, txtTermsConditions;
    ImageView imgEdit,imgPna;
    View fragView = null;
    ViewPager viewPagerPhotos;
    CircleIndicator indicatorPhotos;
    private PhotosGalleryAdapter photosAdapter;
    private PhotosPagerAdapter photosPagerAdapter;
    RecyclerView recyclerView;
    public static final int MULTIPLE_PERMISSIONS = 10;
    ImageView imgprofile, imgArmy,iv_army, iv_dma, iv_pna;
    /**
     * Preferences file holding pref_profile, pref_age, pref_gender and pref_status; read in
     * onCreateView and onResume, and written after a gallery pick.
     */
    private SharedPreferences pref;
    /**
     * A different preferences file from pref, handed only to the presenter.
     */
    SharedPreferences preferences;

    String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Assigned at the end of onCreateView; the click listeners registered earlier read this field
     * only when clicked, which happens after the view has been returned.
     */
    SettingsContract.Presenter presenter;
    View frameLayout;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragView = inflater.inflate(R.layout.fragment_settings, container, false);
        pref = getActivity().getSharedPreferences("armyPref", Context.MODE_PRIVATE);
        editAge = (TextView) fragView.findViewById(R.id.editAge);
        txtStatus = (TextView) fragView.findViewById(R.id.txtStatus);
        genderSelect = (TextView) fragView.findViewById(R.id.genderSelect);
        imgArmy = (ImageView) fragView.findViewById(R.id.imgArmy);
        imgPna = (ImageView) fragView.findViewById(R.id.imgPna);

        txtProfile = (TextView) fragView.findViewById(R.id.txtProfile);
        txtFeedback = (TextView) fragView.findViewById(R.id.txtFeedback);
        txtTermsConditions = (TextView) fragView.findViewById(R.id.txtTermsConditions);
        txtPrivacyPolicy = (TextView) fragView.findViewById(R.id.txtPrivacyPolicy);

        imgEdit = (ImageView) fragView.findViewById(R.id.imgEdit);
        imgprofile = (ImageView) fragView.findViewById(R.id.imgprofile);

        iv_army = (ImageView) fragView.findViewById(R.id.iv_army);
        iv_dma = (ImageView) fragView.findViewById(R.id.iv_dma);
        iv_pna = (ImageView) fragView.findViewById(R.id.iv_pna);
        txtProfile.setOnClickListener(this);
        txtFeedback.setOnClickListener(this);
        txtTermsConditions.setOnClickListener(this);
        txtPrivacyPolicy.setOnClickListener(this);
        // The picture is decoded only when the stored string is non-empty; an undecodable string
        // makes StringToBitMap return null, and setting a null bitmap clears the image.
        if (pref.contains("pref_profile")) {
            if (pref.getString("pref_profile", "") != null) {
                if (pref.getString("pref_profile", "").length() > 0) {
                    try {
                        StringToBitMap(pref.getString("pref_profile", ""));
                        try {
                            Bitmap bitmap = StringToBitMap(pref.getString("pref_profile", ""));
                            imgprofile.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Each of the three logo images opens a fixed web address with an ACTION_VIEW intent in
        // the BROWSABLE category, so a browser or another app that handles links shows it.
        iv_army.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("https://www.army.mil/"));
                startActivity(i);
            }
        });

        iv_dma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("https://www.dma.mil/"));
                startActivity(i);
            }
        });
        // The edit icon takes the same presenter path as the profile row in onClick.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onProfileClicked();
            }
        });

        iv_pna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("http://www.vendor-one.example/announcements.php"));
                startActivity(i);
            }
        });
        preferences =getActivity(). getSharedPreferences("army_pref", Context.MODE_PRIVATE);
        presenter = new SettingsPresenter(this, getActivity(),new DatabaseSQLiteOpenHelper(getActivity()),preferences);
        // Without this call, onCreateOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);
        return fragView;
    }

    @Override
    public void navigateToProfile() {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared menu resource through the activity's inflater and hides its items.
        // action_cart is hidden without a null check, so the resource must contain it; the three
        // search items are hidden only when present.
        getActivity().getMenuInflater().inflate(R.menu.notification_badge, menu);
        MenuItem cart = menu.findItem(R.id.action_cart);
        cart.setVisible(false);
        MenuItem searchVideo = menu.findItem(R.id.action_search_video);
        if(searchVideo!=null)
            searchVideo.setVisible(false);
        MenuItem search = menu.findItem(R.id.action_search);
        if(search!=null)
            search.setVisible(false);
        MenuItem search_social = menu.findItem(R.id.action_search_social);
        if(search_social!=null)
            search_social.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void navigateToFeedback() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    @Override
    public void navigateToTermsConditions() {
        // Terms and privacy policy open as documents at fixed web addresses through a browsable
        // ACTION_VIEW intent, outside the app.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse("http://www.cms-host.example/CMS/xmls-latest/ArmyTermsofService.pdf"));
        startActivity(i);
    }

    @Override
    public void navigateToCredits() {
        // Credits and the white-background action both start FeedbackActivity, the same screen
        // that navigateToFeedback opens.
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    @Override
    public void navigateToPrivacyPolicy() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse("http://www.cms-host.example/CMS/xmls-latest/Armyprivacypolicy.pdf"));
        startActivity(i);
    }

    @Override
    public void onIsWhiteBackground() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    @Override
    public void selectImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "select image"), PICK_IMAGE);
    }

    /**
     * Shows the picture picked through selectImageFromGallery and saves it under "pref_profile" as
     * ProfileFragment does: at most 300 px wide, JPEG in Base64.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, cancelled picks and results with no intent are ignored,
        // leaving the stored picture unchanged.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null)
            return;
        try {
            // commit writes synchronously; if showPicture throws, nothing is stored and the old
            // picture remains.
            pref.edit().putString("pref_profile", ProfileFragment.showPicture(imgprofile, data.getData())).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four text rows registered in onCreateView reach this listener; any other id
        // falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.txtProfile:
                presenter.onProfileClicked();
                break;
            case R.id.txtFeedback:
                presenter.onFeedbackClicked();
                break;
            case R.id.txtTermsConditions:
                presenter.onTermsClicked();
                break;
            case R.id.txtPrivacyPolicy:
                presenter.onPrivacyPolicyClicked();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults apply when a key was never saved, so a first launch shows 25, Male and Active
        // Duty.
        String age = pref.getString("pref_age", "25");
        String gender = pref.getString("pref_gender", "Male");
        String status = pref.getString("pref_status", "Active Duty");
        // The picture is re-read on every resume, so a picture saved elsewhere while this fragment
        // was paused appears on return.
        if (pref.contains("pref_profile")) {
            if (pref.getString("pref_profile", "") != null) {
                if (pref.getString("pref_profile", "").length() > 0) {

                    try {
                        StringToBitMap(pref.getString("pref_profile", ""));
                        try {
                            Bitmap bitmap = StringToBitMap(pref.getString("pref_profile", ""));

                            imgprofile.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        editAge.setText(age);
        genderSelect.setText(gender);
        txtStatus.setText(status);
    }

    /**
     * Decodes the string as Base64 with default flags into bytes, then into a Bitmap. It returns
     * null when Base64.decode throws on invalid input, and BitmapFactory also yields null when the
     * bytes are not a decodable image.
     */
    public Bitmap StringToBitMap(String image) {
        try {
            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

}
