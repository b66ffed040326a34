/*
 * Outlines text by drawing it twice with the same paint: first a 10-pixel yellow stroke, then a
 * fill in the view's own colour on top.
 */
package com.peldaren.mil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the default colour is saved, so the fill pass restores a single colour; stroke
        // width and style must be reset because both passes share getPaint().
        final int textColor = getTextColors().getDefaultColor();
        setTextColor(Color.parseColor("#ffd530")); //your border color here
        getPaint().setStrokeWidth(10.0F);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        setTextColor(textColor);
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }
}
