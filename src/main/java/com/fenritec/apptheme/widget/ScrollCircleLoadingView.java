/*
 * Draws a looping loading animation: a row of coloured dots where one grows in at the left, the
 * middle ones slide right, and the rightmost shrinks away, then comes back at the left. init
 * parses the colours from attributes. The first onDraw after layout works out the positions and
 * builds one circle per colour. Each onDraw then draws the circles, moves each one a step through
 * its states (0 growing, 1 sliding, 2 shrinking), and posts a runnable that invalidates again 100
 * ms later, so each frame schedules the next.
 */
package com.fenritec.apptheme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenritec.apptheme.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 使用方法
 * app:loadingColors="#D2691E,#FF4500,#778899,#FFA500,#8B4513,#800080,#00FF00,#C71585"
 * app:loadingCircleSize="50dp"
 * app:loadingCirclePadding="4dp"
 */
public class ScrollCircleLoadingView extends View {

    private String colorString;

    private List<Integer> colors;

    private int circleRadius = 50;

    private int startX;
    private int endX;

    private int loadingCircleSize;
    private int padding;



    /**
     * status is 0, 1 or 2 as handled in onDraw's switch, and scale is a percentage applied to
     * radius when drawing.
     */
    static class LCircle {
        int status;
        int x;
        int y;
        int radius;
        int scale = 100;
        int color;
        Paint paint;
    }

    /**
     * Built lazily in the first onDraw, once the measured size is known.
     */
    List<LCircle> circles;


    public ScrollCircleLoadingView(Context context) {
        super(context);
        init(null);
    }

    public ScrollCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ScrollCircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    /**
     * Without loadingColors nothing is drawn. It is split on commas, each entry goes through Color.parseColor,
     * and the list is shuffled so the order differs per instance.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollCircleLoadingView);
        colorString = ta.getString(R.styleable.ScrollCircleLoadingView_loadingColors);
        loadingCircleSize = ta.getDimensionPixelSize(R.styleable.ScrollCircleLoadingView_loadingCircleSize, 100);
        padding = ta.getDimensionPixelSize(R.styleable.ScrollCircleLoadingView_loadingCirclePadding, 10);
        // With the default 100 px size and 10 px padding this gives 100 - 5 = 95, since padding /
        // 2 is taken first.
        circleRadius = loadingCircleSize - padding / 2;
        ta.recycle();
        String[] colors = colorString == null ? new String[0] : colorString.split(",");
        this.colors = new ArrayList<Integer>();
        for (int i = 0; i < colors.length; i++) {
            // Each entry must be a colour Color.parseColor accepts exactly, with no spaces around
            // it, or it throws IllegalArgumentException and construction fails.
            this.colors.add(Color.parseColor(colors[i]));
        }
        Collections.shuffle(this.colors);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Zeroing startX makes the next onDraw recompute startX and endX from the new width.
        startX = 0;
        endX = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (startX <= 0) {
            // Centres n colours in n - 1 slots two radii wide, for example width 1000, 4 colours
            // and radius 95 give 1000 - 570 = 430, startX = 215 + 95 = 310 and endX = 310 + 380 =
            // 690.
            int effectiveWidth = getMeasuredWidth() - (colors.size() - 1) * circleRadius * 2;
            startX = effectiveWidth / 2 + circleRadius;
            endX = startX + circleRadius * 2 * (colors.size() - 2);
        }

        if (circles == null) {
            circles = new ArrayList<LCircle>();
            for (int i = 0; i < colors.size(); i++) {
                int color = colors.get(i);
                LCircle circle = new LCircle();
                if (i == 0) {
                    circle.status = 0;
                    circle.scale = 0;
                } else if (i == colors.size() - 1) {
                    circle.status = 2;
                } else {
                    circle.status = 1;
                }
                // The first two circles share the start slot, so with the numbers above x is 310,
                // 310, 500 and 690, with the last one at endX.
                if (i <= 1) {
                    circle.x = startX;
                } else {
                    circle.x = (i - 1) * circleRadius * 2 + startX;
                }
                circle.y = getMeasuredHeight() / 2;
                circle.color = color;
                // The drawn radius leaves a gap between neighbours, 95 - 5 = 90 with the defaults.
                circle.radius = circleRadius - padding / 2;
                circle.paint = new Paint();
                circle.paint.setAntiAlias(true);
                circle.paint.setColor(color);
                circles.add(circle);
            }
        }


        // The shrinking circle is drawn first and the growing one second, so sliding circles draw
        // on top of them; for each of these two states only the first match is drawn.
        for (LCircle circle : circles) {
            if (circle.status == 2) {
                drawCircle(canvas, circle);
                break;
            }
        }

        for (LCircle circle : circles) {
            if (circle.status == 0) {
                drawCircle(canvas, circle);
                break;
            }
        }

        for (LCircle circle : circles) {
            if (circle.status == 1) {
                drawCircle(canvas, circle);
            }

            // Each state lasts about ten frames: scale moves 10 per frame over 0 to 100, and with
            // radius 95 a sliding circle moves 190 / 10 = 19 px per frame, one slot in ten frames.
            switch (circle.status) {
                case 0:
                    circle.scale += 10;
                    if (circle.scale >= 100) {
                        circle.status = 1;
                    }
                    break;
                case 1:
                    circle.x += circleRadius * 2 / 10;
                    if (circle.x >= endX) {
                        circle.status = 2;
                    }
                    break;
                case 2:
                    circle.scale -= 10;
                    if (circle.scale <= 0) {
                        circle.status = 0;
                        // Returning to startX at scale 0 puts the circle back into growing at the
                        // left edge.
                        circle.x = startX;
                    }
                    break;

            }
        }

        // Posting from onDraw keeps the animation going for as long as the view keeps being drawn.
        postDelayed(runnable, 100);
    }


    private void drawCircle(Canvas canvas, LCircle lCircle) {
        // scale is a percentage, so radius 90 at scale 50 draws with radius 45.
        canvas.drawCircle(lCircle.x, lCircle.y, lCircle.radius * lCircle.scale * 0.01f, lCircle.paint);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

}
