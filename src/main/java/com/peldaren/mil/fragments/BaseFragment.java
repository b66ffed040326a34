/*
 * Shared helpers for fragments: one progress dialog that is created lazily and shown or dismissed
 * on demand, switching the host's toolbar and bottom radio-group menu on or off, and Picasso image
 * loads that log the result and fall back to another image on failure. The header and footer
 * helpers cast the host activity to MainActivity, so a subclass must be attached to that activity
 * when it calls them.
 */
package com.peldaren.mil.fragments;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BaseFragment extends Fragment{

    /**
     * Created on the first show and reused afterwards, so the dialog stays bound to the activity
     * that was present at that first call.
     */
    private ProgressDialog progressDialog;

    public void showProgressDialog(){
        if (progressDialog == null){
            progressDialog = new ProgressDialog(getActivity());
        }

        progressDialog.show();
    }

    public void hideProgressDialog(){
        // Does nothing if the dialog was never created or is already hidden, so it may be called
        // before any show.
        if ( progressDialog != null && progressDialog.isShowing() ){
            progressDialog.dismiss();
        }
    }

    public void showHeaderFooter(boolean show){

        if ( show ) {
            // Only the toolbar's visibility is checked, and the bottom menu is switched with it,
            // so the two stay in step only while both are changed through this method.
            if (((MainActivity)getActivity()).toolbar.getVisibility() != View.VISIBLE) {
                // Fades the toolbar from 60% to full opacity over 300 ms as it becomes visible.
                Animation anim = new AlphaAnimation(0.6f, 1.0f);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(300);
                ((MainActivity)getActivity()).toolbar.startAnimation(anim);

                ((MainActivity)getActivity()).toolbar.setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).radioGroupBottomMenus.setVisibility(View.VISIBLE);
            }
        }
        else{

            // Does nothing if the toolbar is already gone, so repeated hide calls change nothing.
            if (((MainActivity)getActivity()).toolbar.getVisibility() != View.GONE) {

                Animation anim = new AlphaAnimation(1.0f, 0.5f);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setStartOffset(300);
                anim.setDuration(300);

                ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);
                ((MainActivity)getActivity()).radioGroupBottomMenus.setVisibility(View.GONE);
            }
        }
    }

    public void showHeader(){
        ((MainActivity)getActivity()).toolbar.setVisibility(View.VISIBLE);
    }
    public void hideHeader(){
        ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);
    }

    public void loadSize0Image(final String photoUrl, final ImageView imageView){
        try {
            // Replaces every "size2" in the URL, so ".../size2/p.jpg" becomes ".../size0/p.jpg"; a
            // URL without it is loaded unchanged.
            final String newImage = photoUrl.replace("size2", "size0");
            Picasso.with(getActivity()).load(newImage).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    Log.v("Image Loaded", newImage);
                }

                @Override
                public void onError() {
                    Log.v("Image Error", newImage);
                    // Retries the same URL once without a callback, so a second failure is not
                    // logged.
                    Picasso.with(getActivity()).load(newImage).into(imageView);
                }
            });
        }catch(Exception e){
            // Catches only exceptions thrown while the load is being started, such as a null
            // photoUrl failing in replace; failures of the load itself arrive through onError
            // instead.
            Log.v("Image Error", "Error Photo");
            e.printStackTrace();
        }

    }

    public void loadImage(final String photoUrl, final ImageView imageView){
        try {
              Picasso.with(getActivity()).load(photoUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                    Log.v("Image Loaded", photoUrl);
                }
                @Override
                public void onError() {
                    Log.v("Image Error", photoUrl);
                    // Shows the bundled logon drawable in place of the failed image.
                    Picasso.with(getActivity()).load(R.drawable.logon).into(imageView);
                }
            });
        }catch(Exception e){

            e.printStackTrace();

        }
    }

    /**
     * Works like the two-argument loadImage, but the caller chooses the fallback drawable, and no
     * try block surrounds the call.
     */
    public void loadImage(final String photoUrl, final int placeHolderImage, final ImageView imageView){


        Picasso.with(getActivity()).load(photoUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Log.v("Image Loaded", photoUrl);
            }
            @Override
            public void onError() {
                Log.v("Image Error", photoUrl);
                Picasso.with(getActivity()).load(placeHolderImage).into(imageView);
            }
        });
    }
}
