/*
 * Backs a grid of Pft entries, each shown as an icon and a title from row_pft. Entries are read by
 * position from the constructor's list, and the position also serves as the item id.
 */
package com.peldaren.mil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaren.mil.R;
import com.peldaren.mil.contract.MainContract;
import com.peldaren.mil.model.Pft;

import java.util.ArrayList;

public class PftAdapter extends BaseAdapter {
    ArrayList<Pft> pft;
    MainContract.View view;

    public PftAdapter(ArrayList<Pft> pft, MainContract.View view) {
        this.pft = pft;
        this.view = view;
    }

    @Override
    public int getCount() {
        return pft.size();
    }

    @Override
    public Pft getItem(int i) {
        return pft.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View gridViewAndroid;


        // A fresh row is inflated on every call. With a null parent, the root layout params of
        // row_pft are not applied.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        gridViewAndroid = inflater.inflate(R.layout.row_pft, null);
        ImageView imgIcon = (ImageView)gridViewAndroid.findViewById(R.id.grid_image);
        TextView txtTitle = (TextView)gridViewAndroid.findViewById(R.id.grid_text);


        // getIcon supplies a drawable resource id, which is what setImageResource expects.
        imgIcon.setImageResource(getItem(i).getIcon());
        txtTitle.setText(getItem(i).getTitle());
        return gridViewAndroid;
    }
}
