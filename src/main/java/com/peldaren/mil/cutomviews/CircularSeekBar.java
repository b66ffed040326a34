package com.peldaren.mil.cutomviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring filled clockwise from the top as far as progress / max, a thumb at the
 * end of the fill and a text in the middle. Touching sets progress from the angle of the touch.
 * Progress is raw, in the bar's own units from 0 to max (100 until setMax). The text is separate
 * state that only its owner writes; it starts as the layout's android:text, or "0" without one.
 */
public class CircularSeekBar extends View {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private float progress;
    private int max = 100;
    private String progressText;
    private OnCircularSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressText = attrs == null ? null : attrs.getAttributeValue(ANDROID, "text");
        if (progressText == null) {
            progressText = "0";
        }
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Tells the listener only when the value changes, so a listener may set the value it was
     * given without being called again.
     */
    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float value, boolean fromUser) {
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = Math.min(cx, cy) / 8;
        float ring = Math.min(cx, cy) - stroke;
        oval.set(cx - ring, cy - ring, cx + ring, cy + ring);
        float sweep = 360f * Math.max(0, Math.min(progress, max)) / max;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, ring, paint);
        paint.setColor(Color.parseColor("#FFD530"));
        canvas.drawArc(oval, -90, sweep, false, paint);

        paint.setStyle(Paint.Style.FILL);
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + ring * (float) Math.cos(angle), cy + ring * (float) Math.sin(angle), stroke, paint);

        paint.setColor(Color.GRAY);
        paint.setTextSize(ring / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progressText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /**
     * The angle from the top, clockwise, sets progress as that share of max.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets progress too
            case MotionEvent.ACTION_MOVE:
                double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                setProgress((float) ((angle < 0 ? angle + 360 : angle) * max / 360), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
