// Stand-in for SmartRefreshLayout 1.x (not served here): a FrameLayout around one content view
// (a list or scroll view) with a header above it and a footer below it. Pulling down at the top,
// or autoRefresh(), shows the header and calls onRefresh; reaching the end of the content calls
// onLoadMore unless load-more is off or there is no more data. The finish and reset calls end
// those states; the header and footer follow them through the RefreshHeader/RefreshFooter calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.pgcuse.CustomRefreshFooter;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /** Pixels the header or footer moves per pixel of finger travel. */
    private static final float DRAG_RATE = 0.5f;
    /** How far the header or footer may be dragged, as a multiple of its height. */
    private static final float MAX_DRAG_RATE = 2.5f;

    private final RefreshKernel kernel = () -> this;
    private final int touchSlop;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private int headerHeight;
    private int footerHeight;
    /** Current offset: above 0 the header shows by that many pixels, below 0 the footer does. */
    private int spinner;
    /** 1 while the finger pulls the header down, -1 while it pulls the footer up, else 0. */
    private int dragDir;
    private float downY;
    private View scrollTarget;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        headerHeight = 0;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        footerHeight = 0;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        // Posted so the header is added and measured when the layout was only just inflated.
        post(() -> {
            if (state == RefreshState.None && header != null) {
                setState(RefreshState.PullDownToRefresh);
                animateSpinner(headerHeight, this::startRefresh);
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This stub retracts the header as soon as finishRefresh() is called, after only the
        // header's onFinish delay. SmartRefreshLayout's no-argument finishRefresh() first waits
        // until the refresh has shown for about 300 ms.
        if (state == RefreshState.Refreshing) {
            int delay = header.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            int delay = footer.onFinish(this, true);
            setState(RefreshState.LoadFinish);
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        if (footer != null) {
            footer.setNoMoreData(true);
        }
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This stub fills a missing header or footer with fixed classes, and it treats views
        // declared as XML children as content. SmartRefreshLayout picks header and footer children
        // out of its XML, and otherwise uses the default creators an app can register.
        if (header == null) {
            setRefreshHeader(new MaterialHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new CustomRefreshFooter(getContext()));
        }
        if (scrollTarget == null) {
            scrollTarget = findScrollTarget();
            // Reaching the end of the content while scrolling starts a load-more.
            if (scrollTarget instanceof RecyclerView) {
                ((RecyclerView) scrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            } else if (scrollTarget != this) {
                scrollTarget.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                    if (y > oldY && !v.canScrollVertically(1)) {
                        startLoadMore();
                    }
                });
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            View view = header.getView();
            int height = view.getMeasuredHeight();
            view.layout(0, -height, getWidth(), 0);
            if (height != headerHeight) {
                headerHeight = height;
                header.onInitialized(kernel, height, (int) (height * MAX_DRAG_RATE));
                if (state == RefreshState.Refreshing) {
                    // A refresh started before the header was measured shows it now.
                    animateSpinner(height, null);
                }
            }
        }
        if (footer != null) {
            View view = footer.getView();
            int height = view.getMeasuredHeight();
            view.layout(0, getHeight(), getWidth(), getHeight() + height);
            if (height != footerHeight) {
                footerHeight = height;
                footer.onInitialized(kernel, height, (int) (height * MAX_DRAG_RATE));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDir = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragDir != 0 || startDrag(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDir == 0 && !startDrag(dy)) {
                    return true;
                }
                // Here the offset grows linearly with the finger and stops hard at MAX_DRAG_RATE
                // times the height. SmartRefreshLayout instead damps the pull more and more as it
                // nears that limit.
                int offset = (int) ((dy - dragDir * touchSlop) * DRAG_RATE);
                if (dragDir > 0) {
                    moveSpinner(Math.max(0, Math.min(offset, (int) (headerHeight * MAX_DRAG_RATE))), true);
                } else {
                    moveSpinner(Math.min(0, Math.max(offset, (int) (-footerHeight * MAX_DRAG_RATE))), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDir > 0 && state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (dragDir != 0) {
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
                dragDir = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * Decides on a vertical finger move of dy pixels: a pull down at the top starts dragging the
     * header; a pull up at the end starts a load-more, or drags the footer to show that there is
     * no more data. Returns true if a drag started.
     */
    private boolean startDrag(float dy) {
        if (state != RefreshState.None) {
            return false;
        }
        View target = scrollTarget != null ? scrollTarget : this;
        if (dy > touchSlop && enableRefresh && header != null && !target.canScrollVertically(-1)) {
            dragDir = 1;
            setState(RefreshState.PullDownToRefresh);
            return true;
        }
        if (dy < -touchSlop && enableLoadMore && footer != null && !target.canScrollVertically(1)) {
            if (!noMoreData) {
                startLoadMore();
                return false;
            }
            dragDir = -1;
            setState(RefreshState.PullUpToLoad);
            return true;
        }
        return false;
    }

    private void startRefresh() {
        int maxDrag = (int) (headerHeight * MAX_DRAG_RATE);
        header.onReleased(this, headerHeight, maxDrag);
        animateSpinner(headerHeight, null);
        setState(RefreshState.Refreshing);
        header.onStartAnimator(this, headerHeight, maxDrag);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData || footer == null) {
            return;
        }
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight, null);
        footer.onStartAnimator(this, footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    /** Moves the content, and the header (offset above 0) or footer (below 0), to offset. */
    private void moveSpinner(int offset, boolean dragging) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header != null && child == header.getView()) {
                child.setTranslationY(Math.max(offset, 0));
            } else if (footer != null && child == footer.getView()) {
                child.setTranslationY(Math.min(offset, 0));
            } else {
                child.setTranslationY(offset);
            }
        }
        if (header != null && offset >= 0) {
            header.onMoving(dragging, headerHeight == 0 ? 0f : offset / (float) headerHeight, offset,
                    headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
        }
        if (footer != null && offset <= 0) {
            footer.onMoving(dragging, footerHeight == 0 ? 0f : -offset / (float) footerHeight, -offset,
                    footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
        }
        if (dragging && dragDir > 0) {
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
    }

    /** Animates the offset to target, then runs then (if not replaced by another animation). */
    private void animateSpinner(int target, Runnable then) {
        ValueAnimator old = animator;
        animator = null;
        if (old != null) {
            old.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofInt(spinner, target);
        animator = anim;
        anim.setDuration(250);
        anim.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == anim) {
                    animator = null;
                    if (then != null) {
                        then.run();
                    }
                }
            }
        });
        anim.start();
    }

    /** The first list, scroll or web view inside the content (breadth first), else the content. */
    private View findScrollTarget() {
        ArrayDeque<View> queue = new ArrayDeque<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                queue.add(child);
            }
        }
        View first = queue.peek();
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView
                    || v instanceof WebView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return first != null ? first : this;
    }
}
