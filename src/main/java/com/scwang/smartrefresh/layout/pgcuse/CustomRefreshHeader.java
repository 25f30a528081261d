/*
 * Draws a pull-to-refresh header whose single image follows the refresh cycle. While pulling down
 * it shows one still frame chosen from the drag percent, during refreshing it plays a frame
 * animation, and on finish it plays an end animation. onStateChanged drives the phases and sets
 * the flag that lets onMoving pick frames, and onFinish stops whichever animation is still
 * running. Both animations are read back from the ImageView after their resources are set, so
 * those resources must be AnimationDrawables.
 */
package com.scwang.smartrefresh.layout.pgcuse;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    //下拉刷新动画
    private AnimationDrawable pullDownAnim;
    //加载中动画
    private AnimationDrawable refreshingAnim;

    /**
     * The one image that shows the pull frames and both animations, with each phase replacing its
     * drawable.
     */
    private ImageView mImage;
    //标记是否显示下拉帧
    private boolean hasSetPullDownAnim = false;
    private Context context;

    /**
     * Chains down to the three-argument constructor, which does all the inflation.
     */
    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root adds the layout's children to this header, so
        // findViewById searches them.
        View view = View.inflate(context, R.layout.widget_custom_refresh_header, this);
        mImage = view.findViewById(R.id.iv_refresh_header);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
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
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // 按下拉进度显示 13 帧中的一帧
        if (percent <= 1 && hasSetPullDownAnim) {
            // Each branch covers one thirteenth of 0..1, about 0.0769 wide. For example, percent
            // 0.5 falls in 0.4615..0.5385 and shows frame 00006. Values above 1 fail the outer
            // test and keep the last frame set, and negative values match no branch.
            if (percent >= 0 && percent < 0.07692308F) {
                mImage.setImageResource(R.drawable.shuaxin_00000);
            } else if (percent >= 0.07692308F && percent < 0.15384616F) {
                mImage.setImageResource(R.drawable.shuaxin_00001);
            } else if (percent >= 0.15384616F && percent < 0.23076925F) {
                mImage.setImageResource(R.drawable.shuaxin_00002);
            } else if (percent >= 0.23076925F && percent < 0.30769232F) {
                mImage.setImageResource(R.drawable.shuaxin_00003);
            } else if (percent >= 0.30769232F && percent < 0.3846154F) {
                mImage.setImageResource(R.drawable.shuaxin_00004);
            } else if (percent >= 0.3846154F && percent < 0.4615385F) {
                mImage.setImageResource(R.drawable.shuaxin_00005);
            } else if (percent >= 0.4615385F && percent < 0.53846157F) {
                mImage.setImageResource(R.drawable.shuaxin_00006);
            } else if (percent >= 0.53846157F && percent < 0.61538464F) {
                mImage.setImageResource(R.drawable.shuaxin_00007);
            } else if (percent >= 0.61538464F && percent < 0.6923077F) {
                mImage.setImageResource(R.drawable.shuaxin_00008);
            } else if (percent >= 0.6923077F && percent < 0.7692308F) {
                mImage.setImageResource(R.drawable.shuaxin_00009);
            } else if (percent >= 0.7692308F && percent < 0.84615386F) {
                mImage.setImageResource(R.drawable.shuaxin_00010);
            } else if (percent >= 0.84615386F && percent < 0.923077F) {
                mImage.setImageResource(R.drawable.shuaxin_00011);
            } else if (percent >= 0.923077F && percent <= 1f) {
                mImage.setImageResource(R.drawable.shuaxin_00012);
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                // Only this state turns frame picking on, so onMoving changes nothing until the
                // pull-down state has been reached.
                hasSetPullDownAnim = true;
                break;
            case Refreshing:
                mImage.setImageResource(R.drawable.anim_pull_refreshing);
                // getDrawable returns the drawable just set, and the cast needs it to be an
                // AnimationDrawable. The reference is kept so that onFinish can stop it.
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                // Clearing the flag means later onMoving calls leave the running animation in
                // place instead of swapping in a still frame.
                hasSetPullDownAnim = false;
                break;
            case RefreshFinish:
                mImage.setImageResource(R.drawable.anim_pull_end);
                // The end animation is kept in pullDownAnim, which is the field onFinish checks
                // first.
                pullDownAnim = (AnimationDrawable) mImage.getDrawable();
                pullDownAnim.start();
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Each animation is stopped only if it exists and is still running. 0 is returned whatever
        // success is.
        if (pullDownAnim != null && pullDownAnim.isRunning()) {
            pullDownAnim.stop();
        }

        if (refreshingAnim != null && refreshingAnim.isRunning()) {
            refreshingAnim.stop();
        }
        return 0;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }
}
