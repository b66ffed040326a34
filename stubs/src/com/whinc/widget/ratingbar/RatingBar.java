// Stand-in for the whinc RatingBar widget: a row of 5 stars; a tap on the k-th star sets the
// count to k, which getCount() returns.
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {
    private static final int MAX = 5;
    private int count;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(Color.rgb(0xFF, 0xD5, 0x30));
        off.setColor(Color.GRAY);
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * MAX, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            count = Math.max(1, Math.min(MAX, (int) (event.getX() * MAX / getWidth()) + 1));
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) MAX;
        float r = Math.min(w, getHeight()) * 0.45f;
        for (int s = 0; s < MAX; s++) {
            Path star = new Path();
            for (int p = 0; p < 10; p++) {
                double a = Math.PI / 5 * p - Math.PI / 2;
                float pr = p % 2 == 0 ? r : r * 0.4f;
                float px = w * s + w / 2 + (float) (pr * Math.cos(a));
                float py = getHeight() / 2f + (float) (pr * Math.sin(a));
                if (p == 0) star.moveTo(px, py); else star.lineTo(px, py);
            }
            star.close();
            canvas.drawPath(star, s < count ? on : off);
        }
    }
}
