/*
 * Stand-in for PullRefreshLayout of the "PullRefreshLayout" library (com.baoyz). That library is
 * not served by Maven Central in a usable form, so this small version is compiled with the app.
 * Written from the app's callers: it wraps one child, fills itself with it, and a pull down on
 * the child while it is at its top calls the OnRefreshListener. A plain circle is drawn at the
 * top while pulling or refreshing; every refresh style looks the same.
 */
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    // Content moves by half the finger distance.
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DP = 64;
    private static final int INDICATOR_RADIUS_DP = 12;

    private final int touchSlop;
    private final float triggerDistance;
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private OnRefreshListener listener;
    private boolean refreshing;

    private boolean beingDragged;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float initialY;
    private float dragOffset;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * density;
        radius = INDICATOR_RADIUS_DP * density;
        fillPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(Color.DKGRAY);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    // One look for every style.
    public void setRefreshStyle(int style) {
    }

    // Shows or hides the indicator; it does not call the listener.
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View target = getTarget();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        if (target == null || target.getVisibility() == GONE) {
            setMeasuredDimension(resolveSize(padH, widthMeasureSpec), resolveSize(padV, heightMeasureSpec));
            return;
        }
        int childW = getChildMeasureSpec(widthMeasureSpec, padH, LayoutParams.MATCH_PARENT);
        int childH = getChildMeasureSpec(heightMeasureSpec, padV, LayoutParams.MATCH_PARENT);
        target.measure(childW, childH);
        int w = resolveSize(target.getMeasuredWidth() + padH, widthMeasureSpec);
        int h = resolveSize(target.getMeasuredHeight() + padV, heightMeasureSpec);
        setMeasuredDimension(w, h);
        // The child fills the final size.
        target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - padH), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, h - padV), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target == null || target.getVisibility() == GONE) return;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    if (canChildScrollUp()) return false;
                    checkDragStart(ev);
                }
                if (beingDragged) {
                    moveContent(ev);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    moveContent(ev);
                    finishDrag(dragOffset >= triggerDistance);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) finishDrag(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return true;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        activePointerId = ev.getPointerId(0);
        initialY = ev.getY(0);
        beingDragged = false;
        dragOffset = 0;
    }

    private float pointerY(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        return index < 0 ? Float.NaN : ev.getY(index);
    }

    private void checkDragStart(MotionEvent ev) {
        float y = pointerY(ev);
        if (!Float.isNaN(y) && y - initialY > touchSlop) {
            beingDragged = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveContent(MotionEvent ev) {
        float y = pointerY(ev);
        if (Float.isNaN(y)) return;
        dragOffset = Math.max(0, (y - initialY) * DRAG_RATE);
        View target = getTarget();
        if (target != null) target.setTranslationY(dragOffset);
        invalidate();
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            // Hand the gesture to another finger, keeping the current offset.
            int newIndex = index == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newIndex);
            initialY = ev.getY(newIndex) - dragOffset / DRAG_RATE;
        }
    }

    private void finishDrag(boolean trigger) {
        beingDragged = false;
        dragOffset = 0;
        View target = getTarget();
        if (target != null) target.setTranslationY(0);
        if (trigger) {
            setRefreshing(true);
            if (listener != null) listener.onRefresh();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && dragOffset <= 0) return;
        // A white disc with a partial ring; the ring fills as the pull nears the trigger.
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + radius * 1.5f
                + (refreshing ? 0 : Math.min(dragOffset, triggerDistance) / 2);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        float inner = radius * 0.6f;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        float sweep = refreshing ? 270 : 270 * Math.min(1f, dragOffset / triggerDistance);
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
    }
}
