/*
 * Callbacks an item list uses to report favourite toggles, swipe removals and clicks, and to load
 * images into views.
 */
package com.peldaren.mil;

import android.widget.ImageView;

public interface FavouriteSelector<T> {
    void onFavourite(T item);
    void unFavourite(T item);
    void unFavouriteSwipe(T item);
    void loadImage(String url, ImageView intoView);
    void loadSize0Image(String url, ImageView intoView);
    void onItemClicked(T item);
}
