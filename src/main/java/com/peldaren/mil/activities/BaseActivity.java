/*
 * Base activity that shows a fixed layout and offers two helpers that load a remote image into an
 * ImageView with Picasso and log the outcome. loadImage skips null or empty URLs and, on error,
 * requests the same URL once more. loadSize0Image first tries a variant of the URL and falls back
 * to the original one on error.
 */
package com.peldaren.mil.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaren.mil.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

    }

    public void loadImage(final String imageUrl, final ImageView imageView) {

        try {
            // A null or empty URL leaves the view as it is, with no request made.
            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.with(imageView.getContext()).load(imageUrl).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                        Log.v("Image Loaded", imageUrl);

                    }

                    @Override
                    public void onError() {

                        Log.v("Image Error", imageUrl);

                        // This second load has no callback, so a further failure is neither logged
                        // nor retried.
                        Picasso.with(imageView.getContext()).load(imageUrl).into(imageView);

                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loadSize0Image(final String imageUrl, final ImageView imageView) {
        // Every "size2" becomes "size0", so ".../size2/a.jpg" turns into ".../size0/a.jpg". A URL
        // without "size2" is requested unchanged. imageUrl must not be null, because replace is
        // called on it with no check and this method has no try block.
        final String newImage = imageUrl.replace("size2", "size0");
        Picasso.with(imageView.getContext()).load(newImage).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

                Log.v("Image Loaded", newImage);

            }
            @Override
            public void onError() {

                Log.v("Image Error", newImage);

                // The fallback requests the unmodified URL without a callback.
                Picasso.with(imageView.getContext()).load(imageUrl).into(imageView);

            }
        });

    }
}
