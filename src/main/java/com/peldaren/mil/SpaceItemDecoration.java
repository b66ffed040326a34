/*
 * Spaces RecyclerView items: every item gets space pixels below it, and only the item at layout
 * position 0 also gets space pixels on its right; the left and top offsets are always 0.
 */
package com.peldaren.mil;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int space;
    int columnCount;

    public SpaceItemDecoration(int space, int columnCount) {
        this.space = space;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = 0;
        outRect.top = 0;
        outRect.bottom = space;


        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.right = space;
        } else {

            outRect.right = 0;

        }

    }



}
