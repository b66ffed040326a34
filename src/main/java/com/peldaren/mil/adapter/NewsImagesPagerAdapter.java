/*
 * Shows one pager page per news item, inflating the spotlight layout with its title hidden and
 * loading the picture with Picasso. instantiateItem adds each page view to the container and
 * destroyItem removes it. The view serves as its own page key, which isViewFromObject checks by
 * identity.
 */
package com.peldaren.mil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsImagesPagerAdapter extends PagerAdapter {
    ArrayList<News> listNews;

    public NewsImagesPagerAdapter(ArrayList<News> listNews) {
        this.listNews = listNews;
    }

    @Override
    public int getCount() {
        return listNews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View xml = inflater.inflate(R.layout.item_spotlight_home_pager, container, false);

        ImageView imgImageView = (ImageView) xml.findViewById(R.id.imageView);
        TextView txtTitle = (TextView) xml.findViewById(R.id.txtTitle);
        txtTitle.setVisibility(View.GONE);

        // An image string containing "http" anywhere is used as it is; any other string gets
        // Config.SERVER_URL put in front. For example, "/img/a.jpg" becomes SERVER_URL followed by
        // "/img/a.jpg". A null image throws here.
        Picasso.with(container.getContext())
                .load((listNews.get(position).getImage().contains("http") ? "" : Config.SERVER_URL) + listNews.get(position).getImage())
                .into(imgImageView);
        // The page must be added to the container before it is returned, or it does not show.
        container.addView(xml);
        return xml;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
