/*
 * Supplies news text pages for a ViewPager. Each page view is added to the container when it is
 * created and removed when it is destroyed, and the view is its own key.
 */
package com.peldaren.mil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.peldaren.mil.R;
import com.peldaren.mil.model.TwitterNews;

import java.util.ArrayList;

public class NewsPagerAdapter extends PagerAdapter {
    ArrayList<TwitterNews> listNews;

    public NewsPagerAdapter(ArrayList<TwitterNews> listNews) {
        this.listNews = listNews;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View xml = inflater.inflate(R.layout.item_news_text, container, false);

        TextView txtTitle = (TextView) xml.findViewById(R.id.txtTitle);

        container.addView(xml);
        return xml;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at twenty pages; the size of listNews is not consulted.
        return 20;
    }
}
