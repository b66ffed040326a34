/*
 * Fragment with no state or logic; it only inflates fragment_stand_to as its view without
 * attaching it to the container.
 */
package com.peldaren.mil.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peldaren.mil.R;

public class StandToFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stand_to, container, false);
    }

}
