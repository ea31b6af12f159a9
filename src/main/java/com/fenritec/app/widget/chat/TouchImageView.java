/*
 * Stops click handling on an ImageView once a touch moves farther than a fixed slop from where it
 * went down. DOWN records the start point. MOVE and UP compare against that point and return false
 * without reaching ImageView, so a drag that ends on the view does not click.
 */
package com.fenritec.app.widget.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenritec.app.R;

@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {

    /**
     * Slop in pixels, loaded once and shared by every instance; zero means not yet loaded.
     */
    protected static int sTouchslop;

    protected float mLastMotionX;
    protected float mLastMotionY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (sTouchslop == 0) {
            sTouchslop = (int) getResources().getDimension(R.dimen.x10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Measured from the DOWN point, so slow drags add up; movement exactly equal to
                // the slop still passes.
                final float xDiff = Math.abs(event.getX() - mLastMotionX);
                final float yDiff = Math.abs(event.getY() - mLastMotionY);
                // X轴或Y轴方向的位移超出触摸阈值时不再处理该事件
                if (xDiff > sTouchslop || yDiff > sTouchslop) {
                    return false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
