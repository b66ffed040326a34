package com.peldaren.mil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.SpotLights;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per spotlight on the home screen: its image with its title over it. Index 0 may be
 * the newest news item, which HomeFragment puts first.
 */
public class SpotLightHomePagerAdapter extends PagerAdapter {
    ArrayList<SpotLights> listSpotLights;

    public SpotLightHomePagerAdapter(ArrayList<SpotLights> listSpotLights) {
        this.listSpotLights = listSpotLights;
    }

    @Override
    public int getCount() {
        return listSpotLights.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SpotLights spotLight = listSpotLights.get(position);
        View xml = LayoutInflater.from(container.getContext()).inflate(R.layout.item_spotlight_home_pager, container, false);

        ImageView imgImageView = (ImageView) xml.findViewById(R.id.imageView);
        TextView txtTitle = (TextView) xml.findViewById(R.id.txtTitle);
        txtTitle.setText(spotLight.getTitle());

        // Picasso rejects an empty path, so a spotlight without an image shows only its title.
        // Paths without "http" get Config.SERVER_URL in front, as in NewsImagesPagerAdapter.
        String image = spotLight.getImage();
        if (image != null && image.length() > 0) {
            Picasso.with(container.getContext())
                    .load((image.contains("http") ? "" : Config.SERVER_URL) + image)
                    .into(imgImageView);
        }
        container.addView(xml);
        return xml;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
