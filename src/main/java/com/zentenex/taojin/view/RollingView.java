/*
 * Shows a two-line text ticker of activity titles in which the lines take turns sliding out and
 * back in every three seconds. setData stores the list, fills both lines on the first non-empty
 * load, and starts rolling three seconds later. MyThread loops while isRoll is true, posting
 * animation starts to the UI-thread handler. Listeners on the above-line animations advance
 * mCurrentIndex and reload whichever line has just left the screen. A click opens the title and
 * URL of the entry currently shown.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.model.ReActivitysModel;

import java.util.ArrayList;
import java.util.List;

public class RollingView extends LinearLayout implements View.OnClickListener {
    private Handler mHandler;
    /**
     * volatile because setRoll writes it from the caller while MyThread reads it in its loop.
     */
    private volatile boolean isRoll = true;

    private TextView tv_above;
    private TextView tv_below;

    private List<ReActivitysModel> mList = new ArrayList<>();
    /**
     * The entry on screen is mCurrentIndex % mLength, and parity picks whether the next step
     * slides up or down.
     */
    private long mCurrentIndex;
    private int mLength;

    private TranslateAnimation aboveAnimUp, aboveAnimDown;
    private TranslateAnimation belowAnimUp, belowAnimDown;
    private MyThread mThread;
    private Context mContext;

    public RollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the constructing thread, which is the UI thread for an inflated view, so posted
        // animation starts touch views safely.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startAnim();
            }
        };
        mContext = context;
        View parentView = LayoutInflater.from(context).inflate(
                R.layout.view_rolling_textview, this, true);
        tv_above = (TextView) parentView.findViewById(R.id.tv_above);
        tv_below = (TextView) parentView.findViewById(R.id.tv_below);

        tv_above.setOnClickListener(this);
        tv_below.setOnClickListener(this);
        setAnimation();
    }

    // 传进来的是第一次加载的，所以要默认显示第一第二个
    public void setData(List<ReActivitysModel> list) {
        // Only the first non-empty call fills the lines and schedules rolling; later calls replace
        // the list but keep the running index.
        if (mList.size() == 0 && list.size() > 0) {
            mList.addAll(list);
            mLength = mList.size();
            // For a one-entry list, get(1) throws in refreshView and is caught, so the lower line
            // stays empty.
            refreshView(0, 1);
            tv_above.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            }, 3 * 1000);
        } else {
            // Calls after the first load replace the list but keep the current index, which the
            // modulo then wraps into the new length, e.g. index 7 with 3 entries shows entry 1.
            mList.clear();
            mList.addAll(list);
            mLength = mList.size();
        }
    }

    private void setAnimation() {
        // Slides the upper line up by its own height and holds it there with fillAfter.
        aboveAnimUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        aboveAnimUp.setDuration(1000);
        aboveAnimUp.setFillAfter(true);
        aboveAnimUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Example with 3 entries: index 0 becomes 1, and the hidden upper line gets
                    // entry (1+1)%3 = 2 before it slides back in.
                    mCurrentIndex++;
                    ReActivitysModel bean = mList.get((int) (mCurrentIndex + 1)
                            % mLength);
                    tv_above.setText(bean.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Slides the upper line from one height below into its resting place, without fillAfter
        // since rest is the end state.
        aboveAnimDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        aboveAnimDown.setDuration(1000);
        aboveAnimDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Example continued: index 1 becomes 2, and the lower line, now out of view,
                    // gets entry (2+1)%3 = 0, wrapping to the start.
                    mCurrentIndex++;
                    ReActivitysModel belowBean = mList
                            .get((int) (mCurrentIndex + 1) % mLength);
                    tv_below.setText(belowBean.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The lower-line animations carry no listener; only the upper-line ones move the index.
        belowAnimUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        belowAnimUp.setDuration(1000);
        belowAnimUp.setFillAfter(true);
        // Starts from where belowAnimUp left the line and moves it one more height up, off screen.
        belowAnimDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                -2.0f);
        belowAnimDown.setDuration(1000);
        belowAnimDown.setFillAfter(true);
    }

    private void startAnim() {
        // A fresh thread per call; startAnim is reached from setData's first-load path.
        mThread = new MyThread();
        mThread.start();
    }

    // 跳转html5
    @Override
    public void onClick(View v) {
            try {
                // With no entries loaded, a click does nothing instead of dividing by zero.
                if (mLength>0) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // Same formula as the visible line, so either line opens the entry currently
                    // shown.
                    ReActivitysModel bean = mList
                            .get((int) (mCurrentIndex % mLength));
                    bundle.putString("title", bean.getTitle());
                    bundle.putString("url", bean.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            // Stops after the current sleep once isRoll is false; this loop does not resume if the
            // flag is later set back to true.
            while (isRoll) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Even index: upper line leaves and lower line moves up into view; odd
                        // index: upper line returns and lower line leaves.
                        if (mCurrentIndex % 2 == 0) {
                            tv_above.startAnimation(aboveAnimUp);
                            tv_below.startAnimation(belowAnimUp);
                        } else {
                            tv_above.startAnimation(aboveAnimDown);
                            tv_below.startAnimation(belowAnimDown);
                        }
                    }
                });
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRoll(boolean isRoll) {
        this.isRoll = isRoll;
    }

    /**
     * Both lookups share one try, so an out-of-range upper index also skips the lower one.
     */
    private void refreshView(int aboveIndex, int belowIndex) {
        try {
            ReActivitysModel bean = mList.get(aboveIndex);
            if (null != bean) {
                tv_above.setText(bean.getTitle());
            }
            ReActivitysModel belowBean = mList.get(belowIndex);
            if (null != belowBean) {
                tv_below.setText(belowBean.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
