/*
 * Draws a vertical menu of twelve curved bands, each cut from the space between two large
 * ellipses, and reports touches on them to an ArcMenuClickListener. The constructors build the
 * paints, the item list and a first set of paths. onDraw rebuilds the paths from the current size
 * on every frame. Then, driven by the shared currentDrawingIndex, initialLoad and closeDrawer
 * fields, it reveals the bands one per frame from the top, removes them from the bottom, or draws
 * them all. onTouch selects a band on press and forwards drags to onSwipe; on release it either
 * asks the listener to close or restarts the reveal from the band under the finger.
 * loadViewsTopToBottom and closeMenuBottomToTop start the two animations by resetting that shared
 * state and invalidating.
 */
package com.peldaren.mil.cutomviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.peldaren.mil.R;

import java.util.ArrayList;

public class ArcMenu extends View implements View.OnTouchListener {
    /**
     * Horizontal offset, in pixels, from a band's bounding-box centre back to the left edge of its
     * left icon.
     */
    private static final float LEFT_IMAGE_MARGIN_FROM_CENTER = 130.0f;
    /**
     * Horizontal offset from a band's bounding-box centre back to the start of its title text.
     */
    private static final float TEXT_MARGIN_FROM_CENTER = 55f;
    double screenHeight;
    double screenWidth;
    /**
     * Coordinates of the touch event being handled; every branch of onTouch reads them.
     */
    float x, y;
    Paint paint, selectedPaint, textPaint, backgroundPaint, selectedTextPaint;
    private ArcMenuClickListener arcMenuClickListener;
    /**
     * One entry per band, in the same order as arcPath, so a band index also indexes this list.
     */
    public ArrayList<NavigationItems> navigationItems = new ArrayList<>();
    ArrayList<Path> arcPath = new ArrayList<Path>();
    ArrayList<Rect> backGroundRects = new ArrayList<>();
    /**
     * Index of the band drawn with selectedPaint, where -1 means none; onDraw clears it after the
     * first idle frame that shows it.
     */
    int selectedPathIndex = -1;
    /**
     * Frame counter for both animations. onDraw adds one before drawing, so -1 makes the next
     * frame draw zero bands.
     */
    int currentDrawingIndex = -1;
    Context context;
    /**
     * True while the top-to-bottom reveal runs; onDraw sets it false once the counter reaches the
     * band count.
     */
    boolean initialLoad = true;
    /**
     * Set by closeMenuBottomToTop and cleared by loadViewsTopToBottom; onDraw only consults it
     * when initialLoad is false.
     */
    boolean closeDrawer = false;

    public ArcMenu(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ArcMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Registers the view as its own touch listener, so a later setOnTouchListener call by other
     * code would replace onTouch.
     */
    private void init(AttributeSet attrs) {
        setWillNotCacheDrawing(false);
        setOnTouchListener(this);
        //  init paint
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFD530"));
        textPaint.setTextSize(38f);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);



        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#77ffffff"));

        selectedTextPaint = new Paint();
        selectedTextPaint.setColor(Color.parseColor("#000000"));
        selectedTextPaint.setTextSize(38f);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);

        initColors();
        //  Prepare data

        prepareItems();
        // screenHeight is still 0 here, so every rectangle and path collapses to a point until the
        // first onDraw rebuilds them from the real height.
        preparePath();

    }

    private void initColors() {
        selectedPaint = new Paint();
        selectedPaint.setColor(Color.parseColor("#FFFFD530"));

        paint = new Paint();
        paint.setColor(Color.parseColor("#000000"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    /**
     * Twelve items, matching the twelve bands preparePath builds; items given a non-zero right
     * icon get an arrow at the band's right end.
     */
    private void prepareItems() {
        navigationItems = new ArrayList<>();

        navigationItems.add(new NavigationItems("", R.drawable.fif, 0));
        navigationItems.add(new NavigationItems("", R.drawable.home, 0));
        navigationItems.add(new NavigationItems("", R.drawable.news, 0));
        navigationItems.add(new NavigationItems("", R.drawable.photos, 0));
        navigationItems.add(new NavigationItems("", R.drawable.videos, 0));
        navigationItems.add(new NavigationItems("", R.drawable.social, 0));
        navigationItems.add(new NavigationItems("", R.drawable.announcements, 0));
        navigationItems.add(new NavigationItems("", R.drawable.standto, 0));
        navigationItems.add(new NavigationItems("", R.drawable.resources, R.drawable.arrow_forward));
        navigationItems.add(new NavigationItems("", R.drawable.fitness, R.drawable.arrow_forward));
        navigationItems.add(new NavigationItems("", R.drawable.favorites, 0));
        navigationItems.add(new NavigationItems("", R.drawable.settings, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        screenHeight = this.getHeight();
        screenWidth = this.getWidth();
        // Rebuilding every frame keeps the paths, and so onTouch's hit testing, in step with the
        // current view size.
        preparePath();
        currentDrawingIndex++;

        Log.v("currentDrawingIndex = ",currentDrawingIndex+"");

        // Reveal: at counter k the top k/12 of the view is covered with backgroundPaint and bands
        // 0 to k-1 are drawn. After loadViewsTopToBottom the counter runs from 0 to 12, which
        // gives thirteen frames, each delayed by a 30 ms sleep on the drawing thread.
        if (initialLoad) {
            Log.v("initialLoad = ",initialLoad+"");
            if(currentDrawingIndex<=arcPath.size()) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("SwipeTesting","Current Drawing index"+currentDrawingIndex);
                // Integer arithmetic: with height 1200 and counter 5 the rectangle is 1200*5/12 =
                // 500 px tall.
                canvas.drawRect(new RectF(0,0,this.getWidth(),(this.getHeight()*(currentDrawingIndex))/12),backgroundPaint);

                for (int i = 0; i <currentDrawingIndex ; i++) {
                    Log.i("SwipeTesting","i ="+i);
                    drawPath(canvas, i);

                }

            }
        }else if(closeDrawer){
            // Close: closeMenuBottomToTop sets the counter to 1, so the first frame sees 2 and
            // draws bands 10 down to 0 over the top 11/12. Each later frame drops one band, until
            // at counter 12 only band 0 remains, over the top 1/12.
            Log.v("closeDrawer = ",closeDrawer+"");
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i("SwipeTesting","Current Drawing index"+currentDrawingIndex);

            canvas.drawRect(new RectF(0,0,this.getWidth(),(this.getHeight()*((arcPath.size()-currentDrawingIndex)+1)/12)),backgroundPaint);

            for (int i = arcPath.size()-currentDrawingIndex; i >= 0 ; i--) {
                Log.i("SwipeTesting","i ="+i);
                drawPath(canvas, i);

            }

        }
        else {
            Log.v("Else = ","else");
            // Idle state: every band is drawn, with the selected one highlighted by drawPath.
            for (int i = 0; i < arcPath.size(); i++) {
                drawPath(canvas, i);

            }

        }
        // Frames keep being requested until the counter reaches the band count. Past that point a
        // pending selection is cleared and one more frame is drawn, so a pressed band shows
        // highlighted for a single idle frame.
        if(currentDrawingIndex<arcPath.size()) {
            Log.v("currentDrawingIndex <  ","currentDrawingIndex < arcPath.size()");
            invalidate();
        }else{
            Log.v("Else = ","els  elsee");
            initialLoad=false;

            if(selectedPathIndex>-1) {
                selectedPathIndex = -1;
                invalidate();
            }

        }


    }

    /**
     * Fills band i, then places its title and icons relative to the band's rectangular bounds
     * rather than its curved outline.
     */
    private void drawPath(Canvas canvas, int i) {

        Path path = arcPath.get(i);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        if (selectedPathIndex == i) {
            canvas.drawPath(path, selectedPaint);
            canvas.drawText(navigationItems.get(i).getTitle(), (int) (bounds.centerX() - TEXT_MARGIN_FROM_CENTER), (int) (bounds.centerY() + 20), selectedTextPaint);
        } else {
            canvas.drawPath(path, paint);
            canvas.drawText(navigationItems.get(i).getTitle(), (int) (bounds.centerX() - TEXT_MARGIN_FROM_CENTER), (int) (bounds.centerY() + 20), textPaint);

        }


        // The left icon's top offset depends on the item title and, for "Videos", on
        // Build.MANUFACTURER. In the other two branches the bottom edge adds 55 while the top adds
        // 44 or 48, so the icon is stretched 11 or 7 px past its intrinsic height.
        try{
        Drawable img = getResources().getDrawable(navigationItems.get(i).getLeftIcon());
            if(navigationItems.get(i).title.equals("Videos")) {

              if(Build.MANUFACTURER.equals("samsung") || Build.MANUFACTURER.equals("Samsung")){
            img.setBounds((int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER), (int) (bounds.top + 80), (int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER + img.getIntrinsicWidth()), (int) (bounds.top + 80) + img.getIntrinsicHeight());
            }else {
                img.setBounds((int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER), (int) (bounds.top + 60), (int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER + img.getIntrinsicWidth()), (int) (bounds.top + 60) + img.getIntrinsicHeight());
            }
            }
            else if(navigationItems.get(i).title.equals("Home")){

                img.setBounds((int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER), (int) (bounds.top + 44), (int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER + img.getIntrinsicWidth()), (int) (bounds.top + 55) + img.getIntrinsicHeight());
            }else {

                img.setBounds((int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER), (int) (bounds.top + 48), (int) (bounds.centerX() - LEFT_IMAGE_MARGIN_FROM_CENTER + img.getIntrinsicWidth()), (int) (bounds.top + 55) + img.getIntrinsicHeight());
            }
            img.draw(canvas);
        }catch(Resources.NotFoundException e){
            e.printStackTrace();
        }

        Drawable img2;

        // A right icon id of 0 means the item has none.
        if (navigationItems.get(i).getRightIcon() != 0) {
            img2 = getResources().getDrawable(navigationItems.get(i).getRightIcon());
            img2.setBounds((int) (bounds.right - 128), (int) (bounds.top + 52), (int) (bounds.right - 72), (int) (bounds.bottom - 42));

            // These are the bounds the arrow is drawn with: 128 px left of the band's right edge,
            // 49 px below its top, at its intrinsic size.
            img2.setBounds((int) (bounds.right - 128), (int) (bounds.top + 49), (int) (bounds.right - 128f + img2.getIntrinsicWidth()), (int) (bounds.top + 49f) + img2.getIntrinsicHeight());
            img2.draw(canvas);

        }

    }

    /**
     * Builds twelve bands between two ellipses that share a vertical centre at half the height.
     * With height 1200, innerArcHeight is 600 and outerArcHeight is 2160. That gives an inner
     * rectangle of (-2700, -600, 536, 1800) and an outer one of (-4320, -600, 194, 1800), whose
     * right-hand ends reach x = 536 and x = 194.
     */
    void preparePath() {
        arcPath = new ArrayList<Path>();
        backGroundRects = new ArrayList<>();

        double innerArcHeight = screenHeight / 6 * 3;
        double outerArcHeight = screenHeight + innerArcHeight * 1.6;


        Point innerArcPoint1 = new Point((int) ((-outerArcHeight * 15) / 12), (int) -innerArcHeight);
        Point innerArcPoint2 = new Point((int) ((outerArcHeight * 2.98) / 12), (int) (screenHeight + innerArcHeight));

        Point outerArcPoint1 = new Point((int) ((-outerArcHeight * 24) / 12), (int) -innerArcHeight);
        Point outerArcPoint2 = new Point((int) ((outerArcHeight * 1.08) / 12), (int) (screenHeight + innerArcHeight));

        RectF innerArcRect = new RectF(innerArcPoint1.x, innerArcPoint1.y, innerArcPoint2.x, innerArcPoint2.y);
        RectF outerArcRect = new RectF(outerArcPoint1.x, outerArcPoint1.y, outerArcPoint2.x, outerArcPoint2.y);

        // Band i spans 330+5i to 334.5+5i degrees, where 0 points right and angles grow clockwise.
        // So band 0 is topmost, band 11 ends at 389.5 (29.5 degrees below the right-hand point),
        // and neighbours sit 0.5 degrees apart. (i * 60) / 12 is integer math but exact here,
        // since it equals 5i.
        for (int i = 0; i < 12; i++) {

            // The first arcTo on an empty path starts at the inner arc. The second joins the outer
            // arc with a straight line and sweeps back by 4.5 degrees, and close() adds the other
            // straight side.
            Path path = new Path();
            // Add path1- innerArc
            path.arcTo(innerArcRect, (i * 60) / 12 + 330, 4.5f);

            // Add path2- outer Arc
            path.arcTo(outerArcRect, ((i + 1) * 60) / 12 + 329.51f, -4.5f);

            // close the path

            path.close();

            // The position in the list equals i, which drawPath and onTouch use as the item index.
            arcPath.add(path);

        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnNavigationItemClickListener(ArcMenuClickListener arcMenuClickListener) {
        this.arcMenuClickListener = arcMenuClickListener;
    }

    /**
     * Returns true for every event, so the view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        x = event.getX();
        y = event.getY();
        Log.i("Testyy", event.getAction() + "");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Hit testing uses each band's bounding rectangle, not its curved outline. If
                // several rectangles contain the point, the listener hears each one and the last
                // one stays selected.
                for (Path path : arcPath) {
                    RectF bounds = new RectF();
                    path.computeBounds(bounds, true);
                    if (bounds.contains(x, y)) {
                        selectedPathIndex = arcPath.indexOf(path);
                        invalidate();
                        if (arcMenuClickListener != null) {
                            arcMenuClickListener.onMenuItemClicked(selectedPathIndex, navigationItems.get(selectedPathIndex).getTitle());
                        }

                    }

                }

                break;
            }case MotionEvent.ACTION_MOVE:{
                // Each move passes the raw y, truncated to int pixels, to onSwipe.
                if(arcMenuClickListener!=null){
                    arcMenuClickListener.onSwipe((int)y);
                }
                return true;
        }case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:{
              // A release in the top half asks the listener to close; lower down, the reveal
              // restarts from the band under the finger. With height 1200 and y 700: 700 /
              // (1200/12) = 7, minus 1 gives 6, so the next frame draws seven bands. Without a
              // listener, neither branch does anything.
              if(y<this.getHeight()/2){
                  if(arcMenuClickListener!=null){
                      arcMenuClickListener.onClose();
                  }
              }else {
                  if(arcMenuClickListener!=null){
                      loadViewsTopToBottom();
                      currentDrawingIndex = ((int)y/(this.getHeight()/12))*1;
                      currentDrawingIndex=currentDrawingIndex-1;

                  }
              }

            break;
        }
            default:
                break;

        }




        return true;
    }

    /**
     * Needs a listener already set, because it calls onSwipe with the full height without a null
     * check. Setting the counter to -1 makes the next frame start the reveal from zero bands.
     */
    public void loadViewsTopToBottom() {
        selectedPathIndex = -1;
        currentDrawingIndex = -1;
        initialLoad = true;
        closeDrawer = false;
        arcMenuClickListener.onSwipe(this.getHeight());
        invalidate();



    }
    /**
     * initialLoad is left as it is, and onDraw tests it first, so the close animation only runs
     * once a reveal has finished.
     */
    public void closeMenuBottomToTop(){
        closeDrawer = true;
        currentDrawingIndex = 1;

        invalidate();
    }

    /**
     * Receives onClose for a release in the top half, onMenuItemClicked for a press inside a band,
     * and onSwipe with a y position in pixels.
     */
    public interface ArcMenuClickListener {
        void onClose();
        void onMenuItemClicked(int position, String title);
        void onSwipe(int swipeValue);
    }

    /**
     * One menu entry: a title drawn in the band, a left icon always drawn, and an optional right
     * icon where 0 means none.
     */
    class NavigationItems {
        private String title;
        private int leftIcon;
        private int rightIcon;

        public NavigationItems(String title, int leftIcon, int rightIcon) {
            this.title = title;
            this.leftIcon = leftIcon;
            this.rightIcon = rightIcon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLeftIcon() {
            return leftIcon;
        }

        public void setLeftIcon(int leftIcon) {
            this.leftIcon = leftIcon;
        }

        public int getRightIcon() {
            return rightIcon;
        }

        public void setRightIcon(int rightIcon) {
            this.rightIcon = rightIcon;
        }
    }

}
