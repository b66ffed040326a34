/*
 * Swipe handler for RecyclerView lists: swiping an item left or right asks its adapter to delete
 * that position. While the item moves, a red rectangle is painted in the strip it uncovers. The
 * adapter is held as a plain generic value and its type is checked at swipe time, so only the
 * news, YouTube and announcement adapters get deletions.
 */
package com.peldaren.mil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.adapter.NewsAdapter;
import com.peldaren.mil.adapter.YouTubeRecyclerAdapter;
import com.peldaren.mil.announcements.adapter.AnnouncementAdapter;

public class SwipeToDelete<T> extends ItemTouchHelper.SimpleCallback {

    /**
     * One drawable is reused for every frame; only its bounds change between draws.
     */
    private final ColorDrawable background;
    private T mAdapter;

    public SwipeToDelete(T adapter, Context context) {
        // Drag flags 0 turn dragging off, and the swipe flags allow both horizontal directions,
        // which onSwiped treats alike.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;//true if moved, false otherwise
    }

    // remove item
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        try {
            // The position can be invalid if the item is already gone; any exception from the
            // lookup or the delete is printed and swallowed rather than thrown out of the swipe.
            int position = viewHolder.getAdapterPosition();

            // An adapter of any other type matches no branch, so the swipe deletes nothing.
            if (mAdapter instanceof NewsAdapter) {
                ((NewsAdapter) this.mAdapter).deleteItem(position);
            } else if (mAdapter instanceof YouTubeRecyclerAdapter) {
                ((YouTubeRecyclerAdapter) this.mAdapter).deleteItem(position);
            } else if (mAdapter instanceof AnnouncementAdapter) {
                ((AnnouncementAdapter) this.mAdapter).deleteItem(position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies the swipe offset to the item view, and the red rectangle then fills the
        // gap the view leaves behind.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        // Swiping right with the item's left at 0 and dX 120 gives bounds from 0 to 140; the extra
        // 20 pixels keep red under the item's moving edge.
        if (dX > 0) {
            background.setBounds(
                    itemView.getLeft(),
                    itemView.getTop(),
                    itemView.getLeft() + (int) dX + 20, // adjust background a bit wider than list item preventing overlap
                    itemView.getBottom());
        } else if (dX < 0) {
            // Swiping left with the item's right at 1080 and dX -120 gives a left bound of 1080 -
            // 120 - 20 = 940.
            background.setBounds(
                    itemView.getRight() + (int) dX - 20,
                    itemView.getTop(),
                    itemView.getRight(),
                    itemView.getBottom());
        } else {
            // With no offset the bounds are empty, so draw paints nothing.
            background.setBounds(0, 0, 0, 0);
        }
        background.draw(c);

        int itemHeight = viewHolder.itemView.getHeight();

        int iconVerticalPosition = (itemHeight / 2);
        int iconVerticalPositionTop = itemView.getTop();
        int iconHeight = (itemView.getHeight() / 2);

        if (dX > 0) {
            int deleteIconLeft = itemView.getLeft();
            int deleteIconLeftMargin = itemView.getLeft();
            background.setBounds(
                    itemView.getLeft(),
                    itemView.getTop(),
                    itemView.getLeft() + (int) dX + 20, // adjust background a bit wider than list item preventing overlap
                    itemView.getBottom());


        } else if (dX < 0) {
            background.setBounds(
                    itemView.getRight() + (int) dX - 20,
                    itemView.getTop(),
                    itemView.getRight(),
                    itemView.getBottom());
        } else {  // view neither swiping left or right
            background.setBounds(0, 0, 0, 0);
        }
        background.draw(c);
    }

}
