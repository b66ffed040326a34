/*
 * Binds News items to recycler rows with an image, a title, a favourite checkbox and a share
 * button, and passes image loading, taps and favourite changes to a FavouriteSelector. listNews is
 * the list that is shown and indexed by position, and listFilterNews is the full set the filter
 * searches. Both start as the same list object, and updateList resets both. A filter builds a new
 * list and swaps it into listNews, so after a search, positions and deleteItem refer to the
 * filtered list.
 */
package com.peldaren.mil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.News;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsHolder> implements Filterable {
    private ArrayList<News> listNews;
    private ArrayList<News> listFilterNews;
    /**
     * The favourite handlers check it for null before calling it.
     */
    private FavouriteSelector<News> callback;


    //Nullable
    private Context context;
    public NewsAdapter(ArrayList<News> listNews,
                       FavouriteSelector<News> callback) {
        this.listNews = listNews;
        this.listFilterNews = listNews;
        this.callback = callback;
    }
    /**
     * Unlike the other constructor, stores the context that getContext returns; the two-argument
     * form leaves it null.
     */
    public NewsAdapter(ArrayList<News> listNews,
                       FavouriteSelector<News> callback, Context context) {
        this.listNews = listNews;
        this.listFilterNews = listNews;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_menu, parent, false);
        return new NewsHolder(v);
    }

    @Override
    public void onBindViewHolder(final NewsHolder newsHolder, int position) {
        // Indexes listNews, which after a search is the filtered list.
        final News news = listNews.get(position);
        // Loads an image only when the path is non-null, is not "=null" in any letter case, and is
        // non-empty.
        if(news.getImage() != null && !news.getImage().equalsIgnoreCase("=null")) {
            if (news.getImage().length() > 0) {
                callback.loadImage(news.getImage(), newsHolder.imageView);
            }
        }
        newsHolder.txtTitle.setText(news.getTitle());
        // Set from the model on each bind, because holders are recycled between items.
        newsHolder.chkFavourite.setChecked(news.isChecked());
        newsHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share name is id plus the file name after the last '/'. For example, id 42
                // with ".../img/a.jpg" gives "42a.jpg". Without an image path there is no file.
                Config.shareIntent(news.getImage(),newsHolder.imageView.getContext(), news.getTitle(),news.getDescription(),news.getImage() == null ? null : news.getId()+news.getImage().substring(news.getImage().lastIndexOf("/")+1));
            }
        });
        newsHolder.chkFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag is flipped first, so the next bind shows the same state. Then the
                // checkbox is updated and the callback is told.
                if (news.isChecked()) {
                    news.setChecked(false);
                    newsHolder.chkFavourite.setChecked(false);
                    if (callback != null) {
                        callback.unFavourite(news);
                    }
                } else {
                    news.setChecked(true);
                    newsHolder.chkFavourite.setChecked(true);
                    if (callback != null) {
                        callback.onFavourite(news);
                    }
                }
            }
        });
        newsHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image opens the item through the callback.
                callback.onItemClicked(news);
            }
        });
    }
    /**
     * Replaces the shown list and the list that a later filter searches.
     */
    public void updateList(ArrayList<News> listNews) {
        this.listNews = listNews;
        this.listFilterNews = listNews;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listNews.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on title, author, short
                // description and body. All four must be non-null.
                // The shown list is replaced only in publishResults, on the UI thread.
                String charString = charSequence.toString();
                ArrayList<News> filtered;
                // An empty query returns the full list object itself, not a copy, so clearing the
                // search shows everything again.
                if (charString.isEmpty()) {
                    filtered = listFilterNews;
                } else {
                    ArrayList<News> filterList = new ArrayList<>();
                    for (News news : listFilterNews) {
                        // Both sides are lowercased before the substring test. For example, the
                        // query "Fit" matches a body containing "physical fitness".
                        if (news.getTitle().toLowerCase().contains(charString.toLowerCase())
                                || news.getAuthor().toLowerCase().contains(charString.toLowerCase())
                                || news.getShort_description().toLowerCase().contains(charString.toLowerCase())
                                || news.getBody().toLowerCase().contains(charString.toLowerCase())) {
                            filterList.add(news);
                        }
                    }
                    filtered = filterList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList<News> in
                // values.
                listNews = (ArrayList<News>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Marks the item at this position unfavourited and reports the swipe to the callback; it
     * removes nothing from listNews itself. Failures such as an out-of-range position are printed
     * and ignored.
     */
    public void deleteItem(int layoutPosition) {
        try {
            News news = listNews.get(layoutPosition);
            news.setChecked(false);
            if (callback != null) {
                callback.unFavouriteSwipe(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Context getContext(){
        return context;
    }
}
