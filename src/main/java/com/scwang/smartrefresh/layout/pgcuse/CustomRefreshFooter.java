/*
 * Supplies a load-more footer for a SmartRefresh layout whose only visible behavior is switching
 * between a spinner and a finished-text view. The inflated layout is attached to this
 * LinearLayout, and setNoMoreData flips the visibility of the two views. The other refresh
 * callbacks are left empty, and the footer reports Translate as its spinner style.
 */
package com.scwang.smartrefresh.layout.pgcuse;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {
    private TextView finishTextView;
    private ProgressBar progressBar;

    private Context context;

    public CustomRefreshFooter(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as the root adds the layout's children straight to this footer, so
        // the lookups below search inside it.
        View view = View.inflate(context, R.layout.widget_custom_refresh_footer, this);
        finishTextView = view.findViewById(R.id.finishTextView);
        // The progress bar is looked up under the id tv_refresh_footer. setNoMoreData relies on
        // both fields being set here.
        progressBar = view.findViewById(R.id.tv_refresh_footer);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns 0 whatever success is, and does nothing else when loading finishes.
        return 0;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Exactly one of the two views is visible afterwards: true shows the finished text and
        // hides the spinner, and false restores the spinner. Both branches return true.
        if (noMoreData) {
            finishTextView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        } else {
            finishTextView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
