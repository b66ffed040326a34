/*
 * Supplies navigation drawer rows, each pairing the icon and the title at the same index, and
 * reuses inflated rows through a ViewHolder kept in the row's tag. On KitKat and older, a font is
 * loaded once in the constructor and applied to each newly inflated row.
 */
package com.peldaren.mil.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaren.mil.R;

public class DrawerImageAdapter extends BaseAdapter {
    private Context mContext;
    private int[] images;
    private String[] imageTitles;

    Typeface faceRegular;
    /**
     * titles and imgs are parallel arrays. The row count comes from titles, so imgs must be at
     * least as long.
     */
    public DrawerImageAdapter(Context c, String[] titles, int[] imgs){
        mContext = c;
        imageTitles = titles;
        images = imgs;

        // On newer versions faceRegular stays null, and rows keep the font set by the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            faceRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/helvetica-s-regular.ttf");
        }
    }

    public int getCount() {
        return imageTitles.length;
    }

    /**
     * Always null; callers get data only through getView.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Only a new row is inflated and given a holder. A recycled row gets its holder back from
        // the tag.
        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.drawer_list_item, parent, false);

            holder = new ViewHolder();
            holder.ivDrawerItem = (ImageView) row.findViewById(R.id.ivDrawerItem);
            holder.tvDrawerItem = (TextView) row.findViewById(R.id.tvDrawerItem);

            if (faceRegular != null) {
                holder.tvDrawerItem.setTypeface(faceRegular);
            }

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }

        // Set on every call, because a recycled row still shows the content of its previous
        // position.
        holder.ivDrawerItem.setImageResource(images[position]);
        holder.tvDrawerItem.setText(imageTitles[position]);

        return row;
    }

    public static class ViewHolder
    {
        ImageView ivDrawergo;
        ImageView ivDrawerItem;
        TextView tvDrawerItem;
    }
}
