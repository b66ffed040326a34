/*
 * On every draw, fills the view with a yellow fan of 8 px anti-aliased lines running from the
 * bottom centre to each pixel column along the horizontal midline. The paint is reconfigured and
 * the size is read from the canvas on each onDraw.
 */
package com.peldaren.mil.cutomviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Metronome extends View {

    Paint paint = new Paint();
    float width, height;
    public Metronome(Context context) {
        super(context);
    }



    public Metronome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.YELLOW);
        width = canvas.getWidth();

        height = canvas.getHeight();


        paint.setAntiAlias(true);
        paint.setStrokeWidth(8.0f);
        showAnimation(canvas);
    }

    /**
     * Ten passes draw lines fanning from the bottom centre to every x on the horizontal midline.
     */
    private void showAnimation(Canvas canvas) {
        for (int j = 0; j < 10; j++) {
            // i steps one pixel at a time, so a 1080 px wide view gets 1080 lines per pass and
            // 10,800 lines per frame.
            for (int i = 0; i < width; i++) {
                canvas.drawLine(width / 2f, height, i, height / 2f, paint);
            }

        }
    }
}
