/*
 * Lays out every adapter row at once, side by side from the left padding, and scrolls them by
 * shifting the children instead of scrolling the view itself. onLayout rebuilds all rows, handing
 * the previous children back as convert views, and sets maxScrollX from their total width. After
 * layout, only scrollTo moves rows, and it keeps scrollX between 0 and that maximum. One
 * GestureDetector gets events from both onInterceptTouchEvent and onTouchEvent. Its drags call
 * scrollTo, and its taps are matched to a child by x. The data observer and setAdapter only
 * request a new layout, so changes show after the next layout pass.
 */
package com.dalberen.herren.dalberen.Util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list that lays its adapter's rows side by side and scrolls them sideways with a drag. A tap on
 * a row goes to the OnItemClickListener. The rows are built again when the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * The distance the rows are shifted left, in pixels. scrollTo keeps it within 0 to maxScrollX.
     */
    private int scrollX = 0;
    /**
     * How far the rows can shift before the last one's right edge, plus the right padding, meets
     * the view's right edge. It is 0 when all rows fit.
     */
    private int maxScrollX = 0;
    private GestureDetector gestureDetector;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the current offset. onLayout clamps it if the new rows are narrower.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data starts again from the left edge.
            scrollX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector go on to report scrolls and
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value and raises scrollX, which moves the rows left.
                scrollTo((int) (scrollX + distanceX));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are hit-tested by their current, already shifted bounds, in the same
                // view coordinates as the event. Child index i equals the adapter position because
                // onLayout adds the rows in adapter order starting at 0.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                // A tap in the padding or to the right of the last row selects nothing.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detaches from the old adapter so its changes no longer trigger layouts here.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        scrollX = 0;
        // Drops the old adapter's rows so they are not passed to the new adapter as convert views.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The list has no selection, so there is no selected view and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a fixed height the list is as high as its first row.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // Measures row 0 alone to size the list. The current first child is reused as its
            // convert view.
            View first = adapter.getView(0, getChildCount() > 0 ? getChildAt(0) : null, this);
            measureRow(first, heightMeasureSpec);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // With AT_MOST, a row taller than the parent's limit is cut to that limit. For
                // example, a 300 px row with 10 px padding above and below, under AT_MOST 250,
                // gives 250.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    private void measureRow(View row, int heightMeasureSpec) {
        LayoutParams lp = row.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
        }
        // A positive fixed width is exact. MATCH_PARENT and WRAP_CONTENT are both negative, so the
        // row takes its own natural width either way.
        int width = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height;
        if (lp.height > 0) {
            height = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Rows without a fixed height fill the list's exact height minus its vertical padding.
            height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        row.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The old rows are handed back to the adapter as convert views.
        ArrayList<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        // This exact spec makes measureRow stretch rows with no fixed height to the laid-out
        // height of the list.
        int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
        int x = getPaddingLeft();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reuses the old child at the same index, so an unchanged row count rebuilds rows in
            // place.
            View row = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            measureRow(row, heightSpec);
            // Passes preventRequestLayout as true, since adding views during layout must not
            // schedule another layout.
            addViewInLayout(row, -1, row.getLayoutParams(), true);
            row.layout(x, getPaddingTop(), x + row.getMeasuredWidth(), getPaddingTop() + row.getMeasuredHeight());
            x += row.getMeasuredWidth();
        }
        // For example, three 400 px rows with no padding in a 1080 px wide list end at x = 1200,
        // so maxScrollX is 120.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        int keep = Math.min(scrollX, maxScrollX);
        // The rows were just placed at their unshifted positions. scrollX is zeroed so that
        // scrollTo computes dx as the full kept offset and shifts the new rows by all of it.
        scrollX = 0;
        scrollTo(keep);
    }

    private void scrollTo(int x) {
        x = Math.max(0, Math.min(x, maxScrollX));
        // Moving from 0 to 50 gives dx = -50, which shifts every child 50 px left.
        int dx = scrollX - x;
        scrollX = x;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag sideways is the list's own, even when it starts on a row.
        gestureDetector.onTouchEvent(ev);
        // Every event first reaches the detector, so it sees the down even when a row handles it.
        // Returning true on a move takes the rest of the gesture from the row, which receives a
        // cancel, and later events come to onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles gestures that no row took, such as a drag or tap that starts between rows.
        return gestureDetector.onTouchEvent(event);
    }
}
