// Stand-in for the com.lukedeighton wheelview library (not served by any registry here): a wheel
// of adapter items that turns when dragged, written from FragHome's calls.
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;

/**
 * Draws the adapter's items around a circle centred in the view, each in a circle of the item
 * radius. Dragging turns the wheel; the item nearest the selection angle is the selected one.
 * Angles are degrees, clockwise, 0 = 3 o'clock, which is also the selection angle.
 */
public class WheelView extends View {

    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private final int touchSlop;
    private int wheelRadius;
    private int wheelItemRadius;
    /** In [0, 360): item i sits at angle + i * 360 / count. */
    private float angle;
    private int selectedPosition;
    private WheelArrayAdapter<?> adapter;
    private OnWheelItemSelectListener selectListener;
    private OnWheelItemClickListener clickListener;
    private float downX;
    private float downY;
    private float lastTouchAngle;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setWheelRadius(int radius) {
        wheelRadius = radius;
        invalidate();
    }

    public void setWheelItemRadius(int radius) {
        wheelItemRadius = radius;
        invalidate();
    }

    public int getWheelItemRadius() {
        return wheelItemRadius;
    }

    public float getAngle() {
        return angle;
    }

    /** A negative angle means none was saved (MainActivity starts with -1): the wheel stays put. */
    public void setAngle(float angle) {
        if (angle >= 0) {
            turnTo(angle);
        }
    }

    /** Replaces the items; the selected listener hears of the selection in the new items. */
    public void setAdapter(WheelArrayAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
        updateSelection(true);
    }

    public WheelArrayAdapter<?> getAdapter() {
        return adapter;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        selectListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }

    private void turnTo(float newAngle) {
        angle = (newAngle % 360 + 360) % 360;
        invalidate();
        updateSelection(false);
    }

    private void updateSelection(boolean always) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // the item whose angle is nearest 0: angle + i * step = 0 (mod 360)
        int position = (Math.round(-angle * count / 360) % count + count) % count;
        if (always || position != selectedPosition) {
            selectedPosition = position;
            if (selectListener != null) {
                selectListener.onWheelItemSelected(this, adapter.getDrawable(position), position);
            }
        }
    }

    // Item centres lie one item radius inside the wheel radius, so the items stay in the view.
    private float itemX(int i) {
        return getWidth() / 2f + (wheelRadius - wheelItemRadius)
                * (float) Math.cos(Math.toRadians(angle + i * 360f / adapter.getCount()));
    }

    private float itemY(int i) {
        return getHeight() / 2f + (wheelRadius - wheelItemRadius)
                * (float) Math.sin(Math.toRadians(angle + i * 360f / adapter.getCount()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            int x = Math.round(itemX(i));
            int y = Math.round(itemY(i));
            Drawable drawable = adapter.getDrawable(i);
            drawable.setBounds(x - wheelItemRadius, y - wheelItemRadius, x + wheelItemRadius, y + wheelItemRadius);
            drawable.draw(canvas);
        }
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    /** A drag turns the wheel with the finger; a touch that does not move is a tap on an item. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // keep the drawer and other parents from taking the drag
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                lastTouchAngle = touchAngle(x, y);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float touch = touchAngle(x, y);
                    turnTo(angle + touch - lastTouchAngle);
                    lastTouchAngle = touch;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickListener != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (Math.hypot(x - itemX(i), y - itemY(i)) <= wheelItemRadius) {
                            clickListener.onWheelItemClick(this, i, i == selectedPosition);
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }
}
