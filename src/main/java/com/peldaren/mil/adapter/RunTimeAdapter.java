/*
 * Shows saved runs in a RecyclerView and reports taps. onCreateViewHolder inflates a row with the
 * Context given at construction. onBindViewHolder fills the holder from the run at that position
 * and sets a click listener that hands that run to the Selector. The adapter keeps the list it was
 * given, not a copy, so later changes to it appear once the owner notifies the adapter.
 */
package com.peldaren.mil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.model.RunTime;

import java.util.ArrayList;

/**
 * Saved runs, one row_run_time each with the run time and its date; a tap hands the run to the
 * Selector.
 */
public class RunTimeAdapter extends RecyclerView.Adapter<RunTimeAdapter.RunTimeHolder> {
    private ArrayList<RunTime> listRunTime;
    private Selector callback;
    Context c;

    public interface Selector {
        public void onClicked(RunTime runTime);
    }

    public RunTimeAdapter(ArrayList<RunTime> listRunTime, Context c, Selector callback) {
        this.listRunTime = listRunTime;
        this.c = c;
        this.callback = callback;
    }

    @Override
    public RunTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached, so the row gets the RecyclerView's layout
        // params and RecyclerView adds it itself.
        return new RunTimeHolder(LayoutInflater.from(c).inflate(R.layout.row_run_time, parent, false));
    }

    @Override
    public void onBindViewHolder(RunTimeHolder holder, int position) {
        // Final so the listener captures this run. Each bind replaces the listener, so a recycled
        // row reports the run it now shows.
        final RunTime runTime = listRunTime.get(position);
        holder.txtTitle.setText(runTime.getRunTime());
        holder.txtDate.setText(runTime.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClicked(runTime);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listRunTime.size();
    }

    static class RunTimeHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDate;

        RunTimeHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
