/*
 * Shows a fixed announcements screen by inflating a layout, with no state or logic of its own.
 */
package com.peldaren.mil.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peldaren.mil.R;

public class AnnouncementsFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_announcements_more, container, false);
    }
}
