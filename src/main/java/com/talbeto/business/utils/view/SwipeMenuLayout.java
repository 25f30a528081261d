/*
 * Lets a row be dragged left to reveal a menu beside it. Child 0 is laid out at the padding origin
 * and child 1 directly to its right, and this view's own horizontal scroll offset, kept between 0
 * and the menu width, decides how much of the menu shows. onInterceptTouchEvent takes a gesture
 * from the children once it turns horizontal, and onTouchEvent moves the offset with the finger.
 * On release, the offset settles fully open or closed through an OverScroller that computeScroll
 * advances frame by frame. isMenuOpened holds the state the view is moving toward.
 */
package com.talbeto.business.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class SwipeMenuLayout extends ViewGroup {
    /**
     * Upper bound, in milliseconds, on every duration returned by computeScrollDuration.
     */
    public static final int MAX_SCROLLER_DURATION = 300;
    /**
     * Scaled pixels a finger must travel before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Releases slower than this, in pixels per second, settle by position only and ignore
     * direction.
     */
    private int mMinVelocity;
    /**
     * Cap passed to computeCurrentVelocity, so a measured release speed never exceeds it.
     */
    private int mMaxVelocity;
    private OverScroller mScroller;
    /**
     * Last finger position used for drag deltas. It only advances while dragging, so before a drag
     * starts the delta is measured from the down point.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Position at ACTION_DOWN, set only in onInterceptTouchEvent; on release it tells a tap from a
     * move.
     */
    private float mDownX;
    private float mDownY;

    /**
     * Width of child 1, set in onLayout and 0 until the first layout; scrollX is kept within [0,
     * mSwipeWidth].
     */
    private int mSwipeWidth; //滑动的距离

    /**
     * True from the move that passes the slop test until the next UP or CANCEL.
     */
    private boolean isBeingDrag;
    /**
     * Target state: it is set when a settle animation starts, not when the animation ends.
     */
    private boolean isMenuOpened;


    /**
     * 速度追踪器
     */
    private VelocityTracker mVelocityTracker;

    public SwipeMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads the touch slop and fling limits once, scaled for the context's display.
     */
    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mScroller = new OverScroller(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
        mMaxVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        mMinVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    }

    /**
     * When the height is unconstrained, sizes this view from child 0 plus padding; otherwise takes
     * the parent's specs and measures all children against them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            int maxHeight = 0;
            View mainView = null;
            // With no children, the width is whatever an earlier pass measured (0 on the first
            // pass) and the height is 0.
            int width = getMeasuredWidth();
            if (getChildCount() <= 0) {
                setMeasuredDimension(width, maxHeight);
                return;
            }

            mainView = getChildAt(0);
            measureChild(mainView, widthMeasureSpec, heightMeasureSpec);
            maxHeight = mainView.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                if (layoutParams != null) {
                    // Writing the height before measureChild turns the unspecified parent height
                    // into an exact one for this child: a 120 px main view makes each later child
                    // exactly 120 px tall.
                    layoutParams.height = maxHeight;
                }
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            }
            setMeasuredDimension(mainView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                    maxHeight + getPaddingTop() + getPaddingBottom());

        } else {
            // super.onMeasure sizes this view from the specs only and does not measure children,
            // so measureChildren follows.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only the first two children are placed. The menu's left edge is paddingLeft plus the main
     * view's width, so it shows only as scrollX grows. mSwipeWidth is refreshed on every layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0) {
            return;
        }

        View mainView = getChildAt(0);
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        mainView.layout(paddingLeft, paddingTop, paddingLeft + mainView.getMeasuredWidth(), paddingTop + mainView.getMeasuredHeight());
        if (getChildCount() > 1) {
            View menuView = getChildAt(1);
            mSwipeWidth = menuView.getMeasuredWidth();
            menuView.layout(paddingLeft + mainView.getMeasuredWidth(), paddingTop, paddingLeft + mainView.getMeasuredWidth() + menuView.getMeasuredWidth(),
                    paddingTop + menuView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = super.onInterceptTouchEvent(ev);
        if (!isSwipeEnable()) {
            return intercept;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mDownX = ev.getX();
                mLastMotionY = mDownY = ev.getY();
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);

                // Distances are measured from the down point, not from the last move. With a slop
                // of 8, a move of dx 20 and dy 5 is intercepted, while dx 20 and dy 25 stays with
                // the child.
                intercept = dx > mTouchSlop && dx > dy;
                break;

            case MotionEvent.ACTION_UP:
                intercept = false;
                if (isMenuOpened()) {
                    float x = ev.getX();
                    // While open, the menu fills the rightmost mSwipeWidth pixels. A release left
                    // of that, for example at x 300 with width 1000 and a menu of 200, closes the
                    // menu, and the child receives a cancel instead of the UP.
                    if (x < getWidth() - mSwipeWidth) {
                        //菜单打开时点击菜单外区域，关闭菜单并拦截事件
                        smoothCloseMenu();
                        intercept = true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Stops a running settle where it is, which can leave the offset partway open.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                intercept = false;
                break;
            default:
                break;
        }
        return intercept;
    }

    /**
     * Moves the offset with the finger and settles it on release. It also keeps drags, and touches
     * on an open menu, from becoming clicks on this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable()) {
            return super.onTouchEvent(ev);
        }

        // Every event, DOWN included, goes to the tracker, so the release velocity reflects the
        // whole gesture.
        obtainVelocityTracker(ev);

        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // While the menu is open the touch is consumed without pressed state; its UP then
                // takes the cancel path below, so the row is not clicked.
                if (isMenuOpened) {
                    setPressed(false);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isSwipeEnable()) {
                    float dx = x - mLastMotionX;
                    float dy = y - mLastMotionY;

                    if (!isBeingDrag) {
                        float absDx = Math.abs(dx);
                        // The direction is decided once per gesture; after this, vertical movement
                        // no longer matters until UP or CANCEL.
                        if (absDx > mTouchSlop && absDx > Math.abs(dy)) {
                            isBeingDrag = true;
                        }
                    }

                    if (isBeingDrag) {
                        // A finger moving right gives a positive dx, and scrollBy(-dx) lowers
                        // scrollX, which closes the menu; a finger moving left opens it.
                        int scrollX = (int) dx;
                        if (isChildNeedScroll(scrollX)) {
                            scrollBy(-scrollX, 0);
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }

                    // 滑动后消耗掉Touch事件，防止触发内部点击事件
                    if (isBeingDrag) {
                        setPressed(false);
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isBeingDrag = false;
                // Velocity is in pixels per second, capped at mMaxVelocity; a positive value means
                // the finger was moving right.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                float velocityX = mVelocityTracker.getXVelocity();
                scrollByVelocityX(velocityX);
                releaseVelocityTracker();
                // 如果滑动，消耗 UP 事件，不执行点击
                if (Math.abs(mDownX - x) > mTouchSlop || Math.abs(mDownY - y) > mTouchSlop || isMenuOpened()) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isBeingDrag = false;
                // A cancelled drag still settles to open or closed, so the offset is not left
                // between the two.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                velocityX = mVelocityTracker.getXVelocity();
                scrollByVelocityX(velocityX);
                releaseVelocityTracker();
                break;

            default:
                break;

        }
        // 可点击时交由父类处理，否则消耗 touch 事件
        if (isClickable()) {
            // When clickable, super supplies press and click handling; otherwise every event is
            // consumed, so the rest of the gesture keeps arriving here.
            return super.onTouchEvent(ev);
        }

        return true;
    }

    /**
     * Each frame moves to the scroller's next position and posts another invalidate until the
     * animation finishes.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }


    /**
     * Returns true when scrolling by -dx stays within [0, mSwipeWidth]. If it would overshoot, it
     * snaps to that edge, sets the state itself and returns false. With a width of 200 and scrollX
     * 150, a dx of -80 would reach 230, so it snaps to 200 and marks the menu open.
     */
    private boolean isChildNeedScroll(int dx) {
        int scrollx = getScrollX();

        if (dx > 0) { //dx大于0，手指向右滑动
            if (scrollx <= 0) {
                return false;
            } else if ((dx - scrollx) > 0) {
                scrollTo(0, 0);
                isMenuOpened = false;
                return false;
            }
        } else {
            if (scrollx >= mSwipeWidth) {
                return false;
            } else if ((scrollx - dx) > mSwipeWidth) {
                scrollTo(mSwipeWidth, 0);
                isMenuOpened = true;
                return false;
            }
        }
        return true;
    }


    /**
     * 根据速度，判断scroll方向，然后完整的scoll剩下的路程
     * <p>
     * 即如果是向右scroll，那么就完成 scrollx ---> 0；
     * 如果是向左scroll，那么就完成 scrollx ---> maxScrollx
     */

    private void scrollByVelocityX(float xvel) {
        // A fast release follows its direction only once at least a third of the menu shows: with
        // a width of 300, scrollX 90 settles by position even when flung, while scrollX 120 flung
        // left opens.
        int scrollx = getScrollX();
        int distance;

        if (Math.abs(xvel) > mMinVelocity) {
            if (scrollx < mSwipeWidth / 3) {
                scrollToEdage(scrollx);
            } else {
                if (xvel > 0) {
                    if (scrollx > 0) {
                        distance = -scrollx;
                        mScroller.startScroll(scrollx, 0, distance, 0, computeScrollDuration(scrollx, xvel));
                        isMenuOpened = false;
                        invalidate();
                    }
                } else {
                    if (scrollx < mSwipeWidth) {
                        distance = mSwipeWidth - scrollx;
                        mScroller.startScroll(scrollx, 0, distance, 0, computeScrollDuration(distance, xvel));
                        isMenuOpened = true;
                        invalidate();
                    }
                }
            }

        } else {
            scrollToEdage(scrollx);
        }

    }

    /**
     * Snaps to the nearer edge: with a width of 200, scrollX 90 closes over 90 px and scrollX 100
     * opens over 100 px. At exactly 0 or at the width, only the flag is set and nothing animates.
     */
    private void scrollToEdage(int scrollx) {
        if (scrollx == 0) {
            isMenuOpened = false;
            return;

        } else if (scrollx == mSwipeWidth) {
            isMenuOpened = true;
            return;
        }

        if (scrollx < mSwipeWidth / 2) {
            int distance = -scrollx;
            mScroller.startScroll(scrollx, 0, distance, 0, computeScrollDuration(scrollx, 0));
            isMenuOpened = false;
        } else {
            int distance = mSwipeWidth - scrollx;
            mScroller.startScroll(scrollx, 0, distance, 0, computeScrollDuration(distance, 0));
            isMenuOpened = true;
        }
        invalidate();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets without animation so a recycled view doesn't reattach with its menu open; a
        // running open or settle animation is stopped first, or computeScroll would resume it.
        mScroller.abortAnimation();
        closeMenu();
    }

    /**
     * Created on the first event after a release and recycled on UP or CANCEL, so each gesture
     * starts with a fresh tracker.
     */
    private void obtainVelocityTracker(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Derives the animation length from distance and speed, capped at MAX_SCROLLER_DURATION. With
     * width 1000, scroll 200 and velocity 2000 px/s, the eased distance is about 430 and 4 × 215 =
     * 860 ms, capped to 300. With velocity 0 it is (0.2 + 1) × 100 = 120 ms.
     */
    private int computeScrollDuration(int scroll, float velocity) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int halfWidth = width / 2;
        float distanceRatio = Math.min(1f, 1.0f * Math.abs(scroll) / width);
        float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);

        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            duration = (int) ((Math.abs(scroll) / (float) width + 1) * 100);
        }

        duration = Math.min(duration, MAX_SCROLLER_DURATION);
        return duration;
    }


    /**
     * Maps a ratio from 0 to 1 onto a small sine between about -0.23 and 0.23, so the eased
     * distance stays close to half the width.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Also true when the offset sits exactly at the menu width, for example after a drag stopped
     * there. The scrollX > 0 test keeps a zero-width menu from counting as open.
     */
    public boolean isMenuOpened() {
        return isMenuOpened || (getScrollX() > 0 && getScrollX() == mSwipeWidth);
    }

    /**
     * 平滑关闭菜单
     */
    public void smoothCloseMenu() {
        // The flag is cleared at once, before the animation ends; the duration is based on the
        // distance back to 0.
        int scrollx = getScrollX();
        int dx = -scrollx;
        mScroller.startScroll(scrollx, 0, dx, 0, computeScrollDuration(scrollx, 0));
        invalidate();
        isMenuOpened = false;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Jumps to offset 0 without stopping the scroller, which is why onDetachedFromWindow
        // aborts it first.
        scrollTo(0, 0);
        isMenuOpened = false;
    }

    public void openMenu() {
        // mSwipeWidth is known only after onLayout; before that it is 0, so this call moves
        // nothing even though the flag becomes true.
        scrollTo(mSwipeWidth, 0);
        isMenuOpened = true;
    }

    /**
     * 平滑展开菜单
     */
    public void smoothOpenMenu() {
        // Animates the remaining distance: from scrollX 50 with a width of 200, it moves 150 px.
        int scrollx = getScrollX();
        int dx = mSwipeWidth - scrollx;
        mScroller.startScroll(scrollx, 0, dx, 0, computeScrollDuration(dx, 0));
        invalidate();
        isMenuOpened = true;
    }

    /**
     * 是否允许滑动
     */
    private boolean mSwipeEnable = true;

    /**
     * Read at the start of each touch callback, so a change takes effect from the next event.
     */
    public boolean isSwipeEnable() {
        return mSwipeEnable;
    }

    /**
     * Only stores the flag, so turning swipe off leaves an open menu open.
     */
    public void setSwipeEnable(boolean mSwipeEnable) {
        this.mSwipeEnable = mSwipeEnable;
    }
}
