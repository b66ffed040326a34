package com.peldaren.mil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaren.mil.R;
import com.peldaren.mil.contract.MainContract;
import com.peldaren.mil.model.Resources;

import java.util.ArrayList;

/**
 * Grid adapter over the resource links, in row_pft cells like PftAdapter: the link's icon from
 * its iconUrl and its name. The blank padding entries give empty cells.
 */
public class ResourcesAdapter extends BaseAdapter {
    ArrayList<Resources> resources;
    MainContract.View view;

    public ResourcesAdapter(ArrayList<Resources> resources, MainContract.View view) {
        this.resources = resources;
        this.view = view;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resources getItem(int i) {
        return resources.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View gridViewAndroid = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_pft, null);
        ImageView imgIcon = (ImageView) gridViewAndroid.findViewById(R.id.grid_image);
        TextView txtTitle = (TextView) gridViewAndroid.findViewById(R.id.grid_text);

        // loadImage skips a null or empty URL, so blank entries keep an empty cell.
        view.loadImage(getItem(i).getIconURL(), imgIcon);
        txtTitle.setText(getItem(i).getName());
        return gridViewAndroid;
    }
}
