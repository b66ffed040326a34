/*
 * Extends the platform time picker dialog. On attach it finds the framework picker and its minute
 * spinner and, in 24-hour mode, limits that spinner to min/60 through max/60. Pressing the
 * positive button reports the picker's current hour and minute to the callback given to the
 * constructor, while other buttons go to the superclass. Each time change is also written into the
 * supplied EditText as two-digit hour:minute text.
 */
package com.peldaren.mil.config;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

public class CustomTimePickerDialog extends TimePickerDialog implements TimePickerDialog.OnTimeSetListener {
    private boolean isPFT;
    private final OnTimeSetListener callback;
    private EditText edText;
    private int maxLimit, minLimit;
    Context context;
    private final boolean mIs24HourView;

    private static final int   TIME_PICKER_INTERVAL  = 1;
    private       TimePicker   timePicker;


    public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, boolean isPFT, EditText editBox, int min, int max) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        mIs24HourView = is24HourView;
        callback = callBack;
        // Integer division: max 600 gives 10, and any max below 60 gives 0.
        maxLimit = max / 60;
        minLimit = min / 60;
        this.isPFT = isPFT;
        edText = editBox;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // timePicker is set only in onAttachedToWindow; while it is null the positive button falls
        // back to the superclass handling.
        if (which == BUTTON_POSITIVE && null != callback && null != timePicker) {
            timePicker.clearFocus();
            // TIME_PICKER_INTERVAL is 1, so the minute passes through unchanged.
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL   );
        } else {
            super.onClick(dialog, which);
        }
    }


    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        // %02d pads each part, so hour 7 and minute 5 become 07:05.
        edText.setText(String.format("%02d:%02d", hour, minute));
    }


    public void updateTitle(int hour, int minute){
        // Ignores hour and minute and always sets the same title.
        setTitle("Select Time");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // NumberPicker throws on negative limits, and a picker in clock mode has no minute spinner;
        // the exception is printed and the dialog still shows.
        try {
            // The dialog's own picker and its minute spinner, found by their framework ids.
            timePicker = (TimePicker) findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
            NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));

            if (mIs24HourView) {
                if (isPFT) {
                    mMinuteSpinner.setMinValue(minLimit);
                    mMinuteSpinner.setMaxValue(maxLimit);
                } else {
                    mMinuteSpinner.setMinValue(minLimit);
                    mMinuteSpinner.setMaxValue(maxLimit);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so the superclass onStop body does not run.
     */
    @Override
    protected void onStop() {
    }

    /**
     * Empty; results reach the callback passed to the constructor instead.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    }

    /**
     * Empty, so a listener passed here is never registered.
     */
    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener listener) {
    }
}
