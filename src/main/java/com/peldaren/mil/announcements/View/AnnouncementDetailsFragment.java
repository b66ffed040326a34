/*
 * Shows an announcement's details inside a host activity, without favourite or share controls. It
 * reads the announcement from its arguments and fills the same layout the detail activity uses.
 * The screen header is hidden in onCreateView and shown again in onDestroyView, so the two calls
 * pair over the view's lifetime. Back is passed on to the host activity.
 */
package com.peldaren.mil.announcements.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.R;
import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.fragments.BaseFragment;

public class AnnouncementDetailsFragment extends BaseFragment {

    ImageView imgBack, imageView;
    ViewPager pager;
    TextView txtTitle, txtCaption, txtShowCaption, txtBy, txtBody, txtDate, txtImageCount;
    Announcement announcement;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement_details, container, false);

        // Paired with showHeader in onDestroyView.
        hideHeader();
        initViews(view);

        // The fragment must be created with arguments holding a serialized Announcement under
        // Config.DATA_KEY.
        announcement = (Announcement) getArguments().getSerializable(Config.DATA_KEY);
        displayData(announcement);

        return view;
    }

    private void displayData(Announcement announcement) {
        loadImage(announcement.getImage(), imageView);
        txtTitle.setText(announcement.getTitle());
        txtCaption.setText(announcement.getShort_description());
        txtBody.setText(announcement.getBody());
        if (announcement.getDate() != null) {
            txtDate.setText(announcement.getDate());
            // The formatted date replaces the raw one just set.
            txtDate.setText(Config.getDateFormatted(announcement.getDate(), Config.dateFormat_Server, Config.dateFormatAnnouncement));
        }
    }

    private void initViews(View view) {
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtBy = (TextView) view.findViewById(R.id.txtBy);
        txtCaption = (TextView) view.findViewById(R.id.txtCaption);
        txtImageCount = (TextView) view.findViewById(R.id.txtImageCount);
        txtShowCaption = (TextView) view.findViewById(R.id.txtShowCaption);
        txtBody = (TextView) view.findViewById(R.id.txtBody);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtImageCount = (TextView) view.findViewById(R.id.txtImageCount);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled by the host activity's own onBackPressed.
                getActivity().onBackPressed();
            }
        });

        txtShowCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the caption. The label names the next action, and a plus or minus icon
                // is drawn at its end side.
                if (txtCaption.getVisibility() == View.VISIBLE) {
                    txtCaption.setVisibility(View.GONE);
                    txtShowCaption.setText("SHOW CAPTION");
                    txtShowCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.btn_plus, 0);
                } else {
                    txtCaption.setVisibility(View.VISIBLE);
                    txtShowCaption.setText("HIDE CAPTION");
                    txtShowCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.btn_minus, 0);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the header hidden in onCreateView.
        showHeader();
    }
}
