/*
 * Shows test procedure details for the entry picked by a position argument. newInstance stores the
 * position under "Pos", onAttach reads it into drawerPosition, and onCreateView, which runs after
 * onAttach, builds the view from it. Position 0 shows two extra sections and keeps the layout's
 * own text. Positions 1 to 7 fill the two headers and two content texts from string resources
 * through setData and hide the extra sections.
 */
package com.peldaren.mil.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaren.mil.R;

public class TestProcedureAPFT extends BaseFragment {

    /**
     * The four text views filled by setData; the two LinearLayouts below are visible only for
     * position 0.
     */
    TextView tv_headerOne;
    TextView tv_headerTwo;
    TextView tv_contentOne;
    TextView tv_contentTwo;
    LinearLayout ll_contentThree;
    LinearLayout ll_contentFour;
    /**
     * Position read from the arguments; it picks the text shown and whether the extra sections
     * appear.
     */
    int drawerPosition;

    /**
     * Use this factory: onAttach reads the "Pos" argument without a null check on the arguments.
     */
    public static TestProcedureAPFT newInstance(int position) {
        TestProcedureAPFT fragment = new TestProcedureAPFT();
        Bundle bundle = new Bundle();
        bundle.putInt("Pos", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bundle.getInt returns 0 when "Pos" is missing, which selects the position 0 layout.
        drawerPosition = getArguments().getInt("Pos");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apft_test_info, container, false);
        tv_headerOne = view.findViewById(R.id.tv_headerOne);
        tv_headerTwo = view.findViewById(R.id.tv_headerTwo);
        tv_contentOne = view.findViewById(R.id.tv_contentOne);
        tv_contentTwo = view.findViewById(R.id.tv_contentTwo);
        ll_contentThree = view.findViewById(R.id.ll_contentThree);
        ll_contentFour = view.findViewById(R.id.ll_contentFour);
        //To get details based on tab selection
        if (drawerPosition == 0) {
            // Position 0 skips setData, so the text views keep whatever the layout defines.
            ll_contentThree.setVisibility(View.VISIBLE);
            ll_contentFour.setVisibility(View.VISIBLE);

        } else {
            // setData needs the views found above, so it must run after they are assigned. A
            // position outside 1 to 7 matches no case and leaves the layout text unchanged.
            setData(drawerPosition);
            ll_contentThree.setVisibility(View.GONE);
            ll_contentFour.setVisibility(View.GONE);

        }
        return view;
    }

    /**
     * Sets both headers and both contents from one group of string resources chosen by pos. Each
     * case has its own try, so a failure, such as getResources throwing when the fragment is not
     * attached, is printed and the views not yet set in that case keep their previous text.
     */
    public void setData(int pos) {
        switch (pos) {
            case 1://Push Ups

                try {
                    tv_headerOne.setText(getResources().getString(R.string.pushEveHeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.pushEveHeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.pushEveContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.pushEveContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2://Sit Ups

                try {
                    tv_headerOne.setText(getResources().getString(R.string.sitUpEveHeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.sitUpEveHeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.sitUpContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.sitUpContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3://Two Mile Run

                try {
                    tv_headerOne.setText(getResources().getString(R.string.twoMileRunHeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.twoMileRunHeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.twoMileRunContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.twoMileRunContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Cases 4 to 7 follow the same pattern, each with its own set of four string
            // resources.
            case 4:

                try {
                    tv_headerOne.setText(getResources().getString(R.string.alt800HeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.alt800HeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.alt800ContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.alt800ContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:

                try {
                    tv_headerOne.setText(getResources().getString(R.string.altCycleHeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.altCycleHeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.altCycleContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.altCycleContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:

                try {
                    tv_headerOne.setText(getResources().getString(R.string.altByCycleHeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.altByCycleHeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.altByCycleContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.altByCycleContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:

                try {
                    tv_headerOne.setText(getResources().getString(R.string.altWalkHeaderOne));
                    tv_headerTwo.setText(getResources().getString(R.string.altWalkHeaderTwo));
                    tv_contentOne.setText(getResources().getString(R.string.altWalkContentOne));
                    tv_contentTwo.setText(getResources().getString(R.string.altWalkContentTwo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
