/*
 * setViewAdapter drops the cached item views and re-applies the current index against the new
 * adapter. onMeasure sizes the wheel from the widest item and from mVisibleItems fixed-height
 * rows. onDraw asks the adapter for the views in the slots around mCurrentItem and reuses one view
 * per slot. Touch handling moves mCurrentItem only through setCurrentItem, so the index is always
 * wrapped or clamped. Listeners are told when a drag starts and when it settles.
 */
package com.letv.loginsdk.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.letv.loginsdk.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the adapter's items are drawn one below the other with the current item in the
 * middle. Every item is ITEM_HEIGHT_DP high. A drag moves the wheel one item for each item height
 * the finger travels; on release it settles on the nearest item (plus a few items for a fling) and
 * the scrolling listeners are told that scrolling finished.
 */
public class WheelView extends View {

    private static final int ITEM_HEIGHT_DP = 40;
    /** Seconds of travel at the release speed that a fling adds. */
    private static final float FLING_TIME = 0.15f;

    private WheelViewAdapter mViewAdapter;
    private boolean mCyclic = false;
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    /**
     * The item height in pixels, computed as ITEM_HEIGHT_DP times density. For example, 40 dp at
     * density 3 gives 120 px.
     */
    private final int mItemHeight;
    /**
     * How far the finger must travel from the down point before a drag counts as scrolling.
     */
    private final int mTouchSlop;
    /**
     * The release speed, in px/s, that must be exceeded before fling steps are added.
     */
    private final int mMinFlingVelocity;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Views reused per drawing slot and passed back to the adapter. The array is emptied when the
     * adapter changes, so views from the old adapter are never reused.
     */
    private View[] mItemViews = new View[0];

    /**
     * mDownY is where the touch began. mLastY is the finger position the current item matches,
     * moved one item height for each step taken. mCurrentY is the latest position. mSampleY and
     * mSampleTime record the previous event, for measuring release speed.
     */
    private boolean mScrolling;
    private float mDownY;
    private float mLastY;
    private float mCurrentY;
    private float mSampleY;
    private long mSampleTime;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = Math.round(ITEM_HEIGHT_DP * density);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mLinePaint.setColor(0xFFDDDDDD);
        // The divider line is density pixels wide, but never thinner than 1 px.
        mLinePaint.setStrokeWidth(Math.max(1, density));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mItemViews = new View[0];
        // Re-applies the index so it is wrapped or clamped against the new adapter's count.
        setCurrentItem(mCurrentItem);
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        mCyclic = isCyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects the item; an index outside the adapter is wrapped on a cyclic wheel and clamped on
     * any other.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty or missing adapter pins the index to 0.
        if (count == 0) {
            index = 0;
        } else if (mCyclic) {
            // The double modulo keeps the result non-negative. With count 5, index -1 gives (-1 %
            // 5 + 5) % 5 = 4, and index 7 gives 2.
            index = ((index % count) + count) % count;
        } else {
            // With count 5, -1 becomes 0 and 7 becomes 4.
            index = Math.max(0, Math.min(index, count - 1));
        }
        mCurrentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View cached = null;
        // Each item is measured once at unspecified size. The previous view is passed back each
        // time so the adapter can reuse it.
        for (int i = 0; i < getItemsCount(); i++) {
            cached = mViewAdapter.getItem(i, cached, null);
            if (cached != null) {
                cached.measure(unspecified, unspecified);
                width = Math.max(width, cached.getMeasuredWidth());
            }
        }
        width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // Height ignores the items' content. For example, 5 visible items of 40 dp at density 2
        // with no padding give 400 px.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int width = getWidth();
        // The top of the middle slot, centred vertically. The two lines drawn at the end frame
        // this slot.
        int centerTop = (getHeight() - mItemHeight) / 2;
        // One more item than half is drawn on each side, so a partly scrolled edge is still
        // filled. For example, 5 visible items give half 3, which means 7 slots from -3 to 3.
        int half = mVisibleItems / 2 + 1;
        // The array is reallocated only when mVisibleItems changes the slot count, and reused
        // otherwise.
        if (mItemViews.length != 2 * half + 1) {
            mItemViews = new View[2 * half + 1];
        }
        // While the finger is down the wheel follows it by the part of an item not yet stepped.
        int offset = mScrolling ? Math.round(mLastY - mCurrentY) : 0;
        for (int slot = -half; slot <= half && count > 0; slot++) {
            int index = mCurrentItem + slot;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // The slot's previous view is offered for reuse, and whatever the adapter returns
            // replaces it.
            View item = mViewAdapter.getItem(index, mItemViews[slot + half], null);
            mItemViews[slot + half] = item;
            if (item == null) {
                continue;
            }
            // Each item is forced to the wheel's full width and exactly one item height before
            // drawing, whatever size it measured in onMeasure.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, mItemHeight);
            canvas.save();
            // Slot 0 sits at centerTop and slot k sits k item heights below it. The offset then
            // lifts every item, for example by 10 px when 10 px of finger travel up has not yet
            // made a full step.
            canvas.translate(0, centerTop + slot * mItemHeight - offset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, width, centerTop + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a disabled or empty wheel leaves the touch to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                mCurrentY = y;
                mScrolling = false;
                sample(event);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the wheel has
                    // received the down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentY = y;
                // Scrolling begins only after the finger leaves the slop around the down point,
                // and listeners hear about it once per drag.
                if (!mScrolling && Math.abs(y - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    notifyScrollingStarted();
                }
                if (mScrolling) {
                    // Finger up brings the following items to the middle.
                    int steps = (int) ((mLastY - y) / mItemHeight);
                    if (steps != 0) {
                        moveBy(steps);
                        mLastY -= steps * mItemHeight;
                    }
                    invalidate();
                }
                sample(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    // Settle on the nearest item, then add the fling.
                    int steps = Math.round((mLastY - y) / mItemHeight);
                    // Speed is measured from the last sampled event to the release, not over the
                    // whole drag. A cancelled gesture only settles and never flings.
                    long time = event.getEventTime() - mSampleTime;
                    if (event.getAction() == MotionEvent.ACTION_UP && time > 0) {
                        // Pixels per second, positive when the finger moves up. For example, 30 px
                        // in 10 ms gives 3000 px/s.
                        float velocity = (mSampleY - y) * 1000f / time;
                        if (Math.abs(velocity) > mMinFlingVelocity) {
                            // 3000 px/s times 0.15 s is 450 px, which over 120 px items truncates
                            // to 3 extra steps.
                            steps += (int) (velocity * FLING_TIME / mItemHeight);
                        }
                    }
                    moveBy(steps);
                    invalidate();
                    // Listeners hear about the finish only after the current item has its final
                    // value.
                    notifyScrollingFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Records this event as the starting point for the release-speed measurement. It is refreshed
     * on down and on every move.
     */
    private void sample(MotionEvent event) {
        mSampleY = event.getY();
        mSampleTime = event.getEventTime();
    }

    private void moveBy(int steps) {
        if (steps != 0) {
            setCurrentItem(mCurrentItem + steps);
        }
    }

    private void notifyScrollingStarted() {
        // Iterates over a copy, so a listener may add listeners while it is being notified.
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
