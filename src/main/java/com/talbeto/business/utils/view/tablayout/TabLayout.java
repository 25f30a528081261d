/*
 * Lays out equal-weight TextView tabs in a horizontally scrolling LinearLayout and paints the
 * selection line itself in dispatchDraw. selectTab is the path every selection takes, whether from
 * a tap, Tab.select, addTab, removal or the pager. It recolours the tabs, places the line, scrolls
 * the tab into view, tells listeners and moves a bound ViewPager. One page change listener feeds
 * pager scroll offsets into indicatorPosition so the line slides between tabs. The pager's current
 * and previous scroll state decide whether a selection moves the line at once or leaves it to the
 * scroll.
 */
package com.talbeto.business.utils.view.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs in a horizontal scroller with a line under the selected one. Tabs share the
 * width equally and scroll when their texts do not fit. Bound to a ViewPager, the tabs and the
 * pager follow each other.
 * <p>
 * Colours come from the layout's tabIndicatorColor, tabSelectedTextColor and tabTextColor when
 * given, else the theme's colorAccent (selected) and grey.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Listeners get these from selectTab, over a copy of the list, in the order they were added.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * addTab fills parent, view and position; removeTabAt clears all three again.
     */
    public static class Tab {
        private TabLayout parent;
        private TextView view;
        private CharSequence text;
        private int position = -1;

        /**
         * Returns the tab for chaining. The text is kept on the tab so addTab can show it later,
         * and it reaches the view at once if one exists. The parent is redrawn because a
         * wrap-content line depends on the text width.
         */
        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
            if (parent != null) {
                parent.invalidate();
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * -1 until the tab is added.
         */
        public int getPosition() {
            return position;
        }

        /**
         * Only the layout can select, so a tab never added or already removed throws.
         */
        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }

        public boolean isSelected() {
            // Compares by identity with the layout's selected tab.
            return parent != null && parent.selected == this;
        }
    }

    /**
     * Holds one TextView per tab in tab order; a child's index equals its tab's index in tabs and
     * its position, since both lists grow at the end and shrink at the same index.
     */
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2dp converted to px once, at construction.
     */
    private final int indicatorHeight;
    private final int selectedTextColor;
    private final int textColor;

    /**
     * null before the first tab is added and after the last one is removed; dispatchDraw draws
     * nothing then.
     */
    private Tab selected;
    /**
     * Tab index the line is drawn under; between two indexes while the pager scrolls.
     */
    private float indicatorPosition;
    /**
     * Fixed line width in px; 0 leaves it to indicatorWrapContent.
     */
    protected int indicatorWidth;
    private boolean indicatorWrapContent;

    private ViewPager viewPager;
    /**
     * SETTLING right after IDLE means the pager is animating to a page set through setCurrentItem,
     * as after a tab tap; SETTLING after DRAGGING means a swipe was let go.
     */
    private int pagerScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int previousPagerScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * The same listener object stays for the layout's life, so setupWithViewPager can remove it
     * from an old pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A scroll the pager makes on its own to a selected tab's page is not followed: the
            // line is already under that tab.
            if (!(pagerScrollState == ViewPager.SCROLL_STATE_SETTLING
                    && previousPagerScrollState == ViewPager.SCROLL_STATE_IDLE)) {
                // The integer part is the page on the left and the fraction is how far toward the
                // next; e.g. position 1 with offset 0.25 puts the line a quarter of the way from
                // tab 1 to tab 2.
                indicatorPosition = position + positionOffset;
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The size check covers an adapter with more pages than tabs. The identity check skips
            // a page change that a tab selection caused, which would otherwise report
            // onTabReselected.
            if (position < tabs.size() && selected != tabs.get(position)) {
                selectTab(tabs.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The history shifts before anything else, so onPageScrolled and selectTab see the
            // pair for the scroll now in progress.
            previousPagerScrollState = pagerScrollState;
            pagerScrollState = state;
            // Once the pager rests, the line snaps to the selected tab and any fraction left from
            // the last offset is dropped.
            if (state == ViewPager.SCROLL_STATE_IDLE && selected != null) {
                indicatorPosition = selected.position;
                invalidate();
            }
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to the scroller's width when it is narrower, so weight-1 tabs
        // share the whole row and only overflow when their texts need more.
        setFillViewport(true);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        // The attribute is looked up by name at runtime, so no compiled reference to it is needed;
        // the fallback applies when it is missing or not a colour.
        int accent = themeColor("colorAccent", 0xFFFF8F00);
        indicatorPaint.setColor(attrColor(attrs, "tabIndicatorColor", accent));
        selectedTextColor = attrColor(attrs, "tabSelectedTextColor", accent);
        textColor = attrColor(attrs, "tabTextColor", 0xFF666666);
    }

    public Tab newTab() {
        return new Tab();
    }

    /**
     * The first tab added becomes the selected one.
     */
    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    private void addTab(final Tab tab, boolean select) {
        // The position is the index the tab is about to take, which keeps tabs and strip in step.
        tab.parent = this;
        tab.position = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setMinHeight(dp(48));
        view.setTextColor(textColor);
        view.setText(tab.text);
        // A tap goes through Tab.select and so through selectTab, the same path as a selection
        // made in code.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        tab.view = view;
        // Width 0 with weight 1 makes every tab take an equal share of the strip.
        strip.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // setupWithViewPager passes false and afterwards selects the pager's current tab instead
        // of the first.
        if (select) {
            selectTab(tab);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when there is no tab at index. Removing the selected tab
     * selects the one before it.
     */
    public void removeTabAt(int index) {
        // The tab and its view leave at the same index; an index out of range throws from
        // tabs.remove before the strip is touched.
        Tab tab = tabs.remove(index);
        strip.removeViewAt(index);
        // Only tabs after index moved, each down by one; e.g. removing index 1 of four turns the
        // old 2 and 3 into 1 and 2.
        for (int i = index; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        // Once detached, the tab reports position -1 and select() on it throws.
        tab.position = -1;
        tab.view = null;
        tab.parent = null;
        if (selected == tab) {
            // Cleared first so selectTab sees a change and fires onTabSelected instead of
            // onTabReselected; no onTabUnselected is sent for the removed tab. Removing index 0
            // selects the new tab 0.
            selected = null;
            if (!tabs.isEmpty()) {
                selectTab(tabs.get(Math.max(0, index - 1)));
            }
        } else if (selected != null) {
            // The selected tab may have moved down one place, so the line follows its new
            // position.
            indicatorPosition = selected.position;
        }
        invalidate();
    }

    private void removeAllTabs() {
        // Removing from the end renumbers nothing. Each time the selected tab goes, its left
        // neighbour is selected, so listeners hear onTabSelected for every tab left of the one
        // first selected.
        while (!tabs.isEmpty()) {
            removeTabAt(tabs.size() - 1);
        }
    }

    public Tab getTabAt(int index) {
        // Gives null instead of throwing for an index out of range, which setupWithViewPager
        // relies on when the pager's current item has no tab.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * true draws the line as wide as the selected tab's text instead of the whole tab.
     */
    public void setIndicatorWidthWrapContent(boolean wrapContent) {
        indicatorWrapContent = wrapContent;
        invalidate();
    }

    /**
     * Replaces the tabs with one per page titled by the adapter's getPageTitle, selects the
     * pager's current page, and from then on a selected tab moves the pager and a page change
     * selects its tab.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Unhooks the previous pager so it no longer drives these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        // The state pair is reset because it would otherwise describe the old pager.
        pagerScrollState = ViewPager.SCROLL_STATE_IDLE;
        previousPagerScrollState = ViewPager.SCROLL_STATE_IDLE;
        // A null pager only unbinds; the tabs stay as they are.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        // The adapter is read once here. Without one the tabs are left unchanged.
        if (adapter != null) {
            removeAllTabs();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Tabs are added unselected; a null page title leaves the tab's view without text.
                addTab(newTab().setText(adapter.getPageTitle(i)), false);
            }
            Tab current = getTabAt(pager.getCurrentItem());
            if (current != null) {
                selectTab(current);
            }
        }
    }

    /**
     * Package-private so Tab.select can call it. Reselecting the current tab only notifies
     * onTabReselected and changes nothing else.
     */
    void selectTab(Tab tab) {
        Tab old = selected;
        if (old == tab) {
            // Each loop runs over a copy, so a listener that adds another one during its callback
            // does not disturb the iteration.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        // Every tab's view is updated, not just the old and new one, so colours stay right after
        // tabs were added or removed.
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setTextColor(t == tab ? selectedTextColor : textColor);
        }
        // While the user swipes the pager the line follows the page scroll; otherwise it moves
        // at once.
        if (pagerScrollState == ViewPager.SCROLL_STATE_IDLE
                || (pagerScrollState == ViewPager.SCROLL_STATE_SETTLING
                && previousPagerScrollState == ViewPager.SCROLL_STATE_IDLE)) {
            // E.g. tapping tab 3 from tab 0 while the pager is idle moves the line at once. The
            // pager then settles straight from idle, which onPageScrolled ignores, so the line
            // does not slide back across tabs 1 and 2.
            indicatorPosition = tab.position;
        }
        invalidate();
        scrollToTab(tab);
        // Unselect goes out before select, and both before the pager moves.
        if (old != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab);
        }
        // The pager moves only when the tab has a page and the pager is elsewhere. The
        // onPageSelected this triggers finds the tab already selected and stops there.
        if (viewPager != null && viewPager.getAdapter() != null && tab.position < viewPager.getAdapter().getCount()
                && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    private void scrollToTab(final Tab tab) {
        // Posted so the tab's view has been laid out and has its left and width, which a tab just
        // added would not yet have.
        post(new Runnable() {
            @Override
            public void run() {
                // The tab may have been removed before the post ran.
                if (tab.view != null) {
                    // Centres the tab in the scroller; e.g. a tab at left 300 and width 100 in a
                    // 360-wide view gives 300 + 50 - 180 = 170. smoothScrollTo clamps targets
                    // outside the scroll range.
                    smoothScrollTo(tab.view.getLeft() + tab.view.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the line lies over the tab texts.
        super.dispatchDraw(canvas);
        if (selected == null || tabs.isEmpty()) {
            return;
        }
        // The integer part is clamped into the tab range, so a position left from a pager with
        // more pages than tabs cannot index past the list.
        int index = Math.max(0, Math.min((int) indicatorPosition, tabs.size() - 1));
        float offset = indicatorPosition - index;
        float[] from = indicatorBounds(tabs.get(index));
        // The last tab has no next one, so it interpolates with itself. E.g. 1.5 over tabs
        // spanning 100–200 and 200–300 gives left 150 and right 250.
        float[] to = index + 1 < tabs.size() ? indicatorBounds(tabs.get(index + 1)) : from;
        float left = from[0] + (to[0] - from[0]) * offset;
        float right = from[1] + (to[1] - from[1]) * offset;
        // The line sits on the bottom edge, above the bottom padding, indicatorHeight tall.
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    /**
     * Left and right of the line under a tab, in this view's content coordinates.
     */
    private float[] indicatorBounds(Tab tab) {
        TextView view = tab.view;
        // The view's left is relative to the strip, so adding the strip's left gives the centre in
        // this view's content coordinates.
        float center = strip.getLeft() + view.getLeft() + view.getWidth() / 2f;
        float width = view.getWidth();
        // A fixed width takes precedence over wrap-content and may be wider than the tab; a
        // wrap-content width never exceeds the tab's own width.
        if (indicatorWidth > 0) {
            width = indicatorWidth;
        } else if (indicatorWrapContent && view.getText() != null) {
            width = Math.min(width, view.getPaint().measureText(view.getText().toString()));
        }
        return new float[]{center - width / 2f, center + width / 2f};
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel; e.g. 2dp at density 2.75 gives 5.5 + 0.5 = 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Colour given in the layout under the app attribute name, else fallback.
     */
    private int attrColor(AttributeSet attrs, String name, int fallback) {
        // An id of 0 means the app's package declares no attribute of that name.
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || id == 0) {
            return fallback;
        }
        // A one-element array, so the value is read at index 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        int color = a.getColor(0, fallback);
        // Recycled as soon as it has been read, as TypedArray requires.
        a.recycle();
        return color;
    }

    private int themeColor(String name, int fallback) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        TypedValue value = new TypedValue();
        // Follows references and accepts only a value that resolves to a colour int; any other
        // type falls back.
        if (id != 0 && getContext().getTheme().resolveAttribute(id, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }
}
