/*
 * Image view that clips its picture to a rectangle with one corner cut off diagonally, and strokes
 * a yellow outline along the view edges around it. The corner and the cut length come from the
 * cutFrom and cutDimen layout attributes, which are read once during construction. calculatePath
 * turns them and the measured size into two paths, and onMeasure rebuilds those paths on every
 * measure. onDraw strokes the outline first, then clips to the inset path and lets the image draw
 * inside it.
 */
package com.peldaren.mil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ShapeImageView extends AppCompatImageView {
    /**
     * Used only for the outline: a 10-pixel yellow stroke.
     */
    Paint borderPaint;
    /**
     * Names the cut corner; calculatePath recognises topLeft, topRight, bottomLeft and
     * bottomRight, and the default is topLeft.
     */
    String cutFrom;
    /**
     * Distance in pixels from the view edge at which the diagonal cut meets the inset clip edges;
     * the default is 50.
     */
    int cutDimen;
    /**
     * Outline stroked on the view edges; it is never closed, so no line is drawn across the cut
     * corner.
     */
    private Path pentagonBorderPath;
    /**
     * Closed clip outline, inset 10 pixels from every edge, that the image is drawn inside.
     */
    private Path pentagonPath;


    /**
     * No attributes are read and calculatePath is not called here, so both paths stay empty until
     * the first onMeasure.
     */
    public ShapeImageView(Context context) {
        super(context);
        this.cutFrom = "topLeft";
        this.cutDimen = 50;
        this.borderPaint = new Paint();
        this.init();
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cutFrom = "topLeft";
        this.cutDimen = 50;
        this.borderPaint = new Paint();
        this.init(context, attrs);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cutFrom = "topLeft";
        this.cutDimen = 50;
        this.borderPaint = new Paint();
        this.init(context, attrs);
    }

    private void init() {
        this.pentagonPath = new Path();
        this.pentagonBorderPath = new Path();
        this.preparePaint();
    }

    /**
     * Both init variants call this; STROKE style makes drawPath outline the border path instead of
     * filling it.
     */
    public void preparePaint() {
        this.borderPaint.setColor(Color.parseColor("#ffd530"));
        this.borderPaint.setStrokeWidth(10.0F);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void init(Context context, AttributeSet attrs) {
        // The PentagonView attributes supply cutDimen and cutFrom; when an attribute is absent,
        // the default set in the constructor stays.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PentagonView, 0, 0);

        // Any Exception while reading is swallowed, and recycle runs after the try, so the
        // TypedArray is returned whether or not reading threw.
        try {
            this.cutDimen = attributes.getInteger(R.styleable.PentagonView_cutDimen, 50);
            String cutFromValue = attributes.getString(R.styleable.PentagonView_cutFrom);
            // keep the default corner when the attribute is not set
            if (cutFromValue != null) {
                this.cutFrom = cutFromValue;
            }
        } catch (Exception e) {
        }
        attributes.recycle();

        this.pentagonPath = new Path();
        this.pentagonBorderPath = new Path();
        this.preparePaint();
        // This runs before the view is measured, so the measured size is 0 here and the paths only
        // hold until onMeasure rebuilds them.
        this.calculatePath();
    }

    /**
     * Rebuilds both paths from the measured size. Example: 200x100, topLeft, cutDimen 50 gives a
     * clip of (50,10) (190,10) (190,90) (10,90) (10,50) (50,10), and a border from (60,0) round to
     * (0,60).
     */
    private void calculatePath() {
        // The outline's cut starts 10 pixels further along the edge than the clip's, matching the
        // 10-pixel inset; cutDimen 50 gives 60.
        int borderCut = this.cutDimen + 10;
        // cutFrom is never null here because init only replaces the default with a non-null value;
        // a value that matches no case leaves both paths as they were.
        switch (this.cutFrom) {
            case "topLeft":
                this.pentagonPath.reset();
                this.pentagonPath.moveTo((float)this.cutDimen, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, (float)this.cutDimen);
                this.pentagonPath.lineTo((float)this.cutDimen, 10.0F);
                this.pentagonPath.close();
                this.pentagonBorderPath.reset();
                this.pentagonBorderPath.moveTo((float)borderCut, 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo(0.0F, (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo(0.0F, (float)borderCut);
                break;
            // Mirror image of topLeft: at 200x100 with cutDimen 50 the clip runs (190,50) (190,90)
            // (10,90) (10,10) (150,10) and back to (190,50).
            case "topRight":
                this.pentagonPath.reset();
                this.pentagonPath.moveTo((float)this.getMeasuredWidth() - 10.0F, (float)this.cutDimen);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - (float)this.cutDimen, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, (float)this.cutDimen);
                this.pentagonPath.close();
                this.pentagonBorderPath.reset();
                this.pentagonBorderPath.moveTo((float)this.getMeasuredWidth(), (float)borderCut);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo(0.0F, (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo(0.0F, 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth() - (float)borderCut, 0.0F);
                break;
            // At 200x100 with cutDimen 50 the outline goes from (0,40) to (0,0), (200,0) and
            // (200,100), and stops at (60,100), leaving the cut corner open.
            case "bottomLeft":
                this.pentagonPath.reset();
                this.pentagonPath.moveTo(10.0F, (float)this.getMeasuredHeight() - (float)this.cutDimen);
                this.pentagonPath.lineTo(10.0F, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo((float)this.cutDimen, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, (float)this.getMeasuredHeight() - (float)this.cutDimen);
                this.pentagonPath.close();
                this.pentagonBorderPath.reset();
                this.pentagonBorderPath.moveTo(0.0F, (float)this.getMeasuredHeight() - (float)borderCut);
                this.pentagonBorderPath.lineTo(0.0F, 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo((float)borderCut, (float)this.getMeasuredHeight());
                break;
            case "bottomRight":
                this.pentagonPath.reset();
                this.pentagonPath.moveTo((float)this.getMeasuredWidth() - (float)this.cutDimen, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.lineTo(10.0F, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, 10.0F);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - 10.0F, (float)this.getMeasuredHeight() - (float)this.cutDimen);
                this.pentagonPath.lineTo((float)this.getMeasuredWidth() - (float)this.cutDimen, (float)this.getMeasuredHeight() - 10.0F);
                this.pentagonPath.close();
                this.pentagonBorderPath.reset();
                this.pentagonBorderPath.moveTo((float)this.getMeasuredWidth() - (float)borderCut, (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo(0.0F, (float)this.getMeasuredHeight());
                this.pentagonBorderPath.lineTo(0.0F, 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), 0.0F);
                this.pentagonBorderPath.lineTo((float)this.getMeasuredWidth(), (float)this.getMeasuredHeight() - (float)borderCut);
        }

        this.invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // The outline is stroked before the clip is set, so the inset clip path does not cut it
        // away.
        canvas.drawPath(this.pentagonBorderPath, this.borderPaint);
        canvas.clipPath(this.pentagonPath, Region.Op.INTERSECT);
        // This erases only what lies inside the clip, so the image is drawn onto transparent
        // pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are used whatever the spec mode, so wrap_content takes the full size
        // the parent offers rather than the image's own size.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        // Both paths depend on the measured size, so they are rebuilt after every measure pass.
        this.calculatePath();
    }
}
