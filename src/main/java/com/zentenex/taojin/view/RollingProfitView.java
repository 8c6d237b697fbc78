/*
 * Shows a two-row vertical ticker of profit entries in which the rows take turns sliding in and
 * out every three seconds. setData loads the list and, on the first non-empty load, fills both
 * rows and schedules the first start of rolling. A background MyThread loops while isRoll is true
 * and posts animation starts to the UI-thread handler. Listeners on the above-row animations
 * advance mCurrentIndex and refill whichever row has just moved off screen. A click opens the
 * entry at mCurrentIndex modulo the list length.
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
import com.zentenex.taojin.activity.ProfitBrocastActivity;
import com.zentenex.taojin.model.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

public class RollingProfitView extends LinearLayout  implements  View.OnClickListener{
    private View rl_above,rl_below;
    private Handler mHandler;
    /**
     * Written by setRoll on the caller's thread and read by MyThread's loop, hence volatile.
     */
    private volatile boolean isRoll = true;
    private TextView tv_above_name, tv_above_money, tv_above_content;
    private TextView tv_below_name, tv_below_money, tv_below_content;

    private List<OrderListItemBean> mList = new ArrayList<>();
    /**
     * Counts completed slides; the entry currently on screen is mCurrentIndex % mLength, and
     * parity selects the next animation pair.
     */
    private long mCurrentIndex;
    /**
     * Kept equal to mList.size(); when it is zero, the modulo in the animation listeners throws,
     * and the exception is caught.
     */
    private int mLength;

    private TranslateAnimation aboveAnimUp, aboveAnimDown;
    private TranslateAnimation belowAnimUp, belowAnimDown;
    private MyThread mThread;
    private Context mContext;

    public RollingProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created on the thread that builds the view, so runnables posted by MyThread and by
        // setData run where the views and animations live.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startAnim();
            }
        };
        mContext = context;
        View parentView = LayoutInflater.from(context).inflate(
                R.layout.view_rolling_profit, this, true);
        rl_above = parentView.findViewById(R.id.rl_above);
        rl_below = parentView.findViewById(R.id.rl_below);
        tv_above_name = (TextView) parentView.findViewById(R.id.tv_above_name);
        tv_above_money = (TextView) parentView
                .findViewById(R.id.tv_above_money);
        tv_above_content = (TextView) parentView
                .findViewById(R.id.tv_above_content);
        tv_below_name = (TextView) parentView.findViewById(R.id.tv_below_name);
        tv_below_money = (TextView) parentView
                .findViewById(R.id.tv_below_money);
        tv_below_content = (TextView) parentView
                .findViewById(R.id.tv_below_content);

        rl_above.setOnClickListener(this);
        rl_below.setOnClickListener(this);

        setAnimation();
    }

    // 传进来的是第一次加载的，所以要默认显示第一第二个
    public void setData(List<OrderListItemBean> list) {
        // The first non-empty call shows items 0 and 1 and starts rolling after 3 s. Later calls
        // only swap the list, so the index continues where it was.
        if(mList.size() == 0 && list.size() > 0){
            mList.addAll(list);
            mLength=mList.size();
            // With a single entry, get(1) throws inside refreshView and is caught there, leaving
            // only the above row filled.
            refreshView(0, 1);
            rl_above.setVisibility(View.VISIBLE);
            // The first roll starts three seconds after the data is shown, matching the spacing of
            // MyThread's later posts.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            },3*1000);
        }else{
            // This branch also takes a first call with an empty list, leaving mLength at 0 until a
            // non-empty list arrives.
            mList.clear();
            mList.addAll(list);
            mLength=mList.size();
        }
    }

    private void setAnimation() {
        // Moves the above row up by its own height; fillAfter keeps it off screen so the below row
        // can take its place.
        aboveAnimUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        aboveAnimUp.setDuration(1000);
        aboveAnimUp.setFillAfter(true);
        aboveAnimUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Trace with 4 entries: index goes 0 to 1, and the hidden above row is loaded
                    // with entry (1+1)%4 = 2, ready to slide back in on the next odd step.
                    mCurrentIndex++;
                    OrderListItemBean bean = mList.get((int) (mCurrentIndex + 1) % mLength);
                    setAboveInfo(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Brings the above row from one height below back to its resting place; no fillAfter is
        // needed because it ends at rest.
        aboveAnimDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        aboveAnimDown.setDuration(1000);
        aboveAnimDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Trace continued: index goes 1 to 2, and the below row, now pushed out,
                    // receives entry (2+1)%4 = 3 for the next even step.
                    mCurrentIndex++;
                    OrderListItemBean belowBean = mList.get((int) (mCurrentIndex + 1) % mLength);
                    setBelowInfo(belowBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Has no listener; all index changes come from the above-row animations, so the below
        // row's timing never advances the index.
        belowAnimUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        belowAnimUp.setDuration(1000);
        belowAnimUp.setFillAfter(true);
        // Starts where belowAnimUp left the row (one height up) and pushes it a further height up,
        // out of view.
        belowAnimDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, -2.0f);
        belowAnimDown.setDuration(1000);
        belowAnimDown.setFillAfter(true);

    }

    private void startAnim() {
        // Each call creates a new thread; calling it again while one is running would make two
        // loops post animations.
        mThread = new MyThread();
        mThread.start();
    }

    @Override
    public void onClick(View v) {
        // Prevents a modulo by zero before any data has arrived.
        if (mLength <= 0) {
            return;
        }
        // Uses the same index formula as the visible row, so a click on either row opens the entry
        // currently shown.
        OrderListItemBean bean=mList.get((int) (mCurrentIndex%mLength));
        Bundle b=new Bundle();
        b.putSerializable("bean",bean);
        Intent intent=new Intent(mContext,ProfitBrocastActivity.class);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    class MyThread extends Thread {

        @Override
        public void run() {
            // The loop exits only when isRoll becomes false, and at most one sleep period later;
            // setting it back to true does not restart an ended loop.
            while (isRoll) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mCurrentIndex is read on the UI thread inside the posted runnable, where
                        // the listeners also change it, so both sides see the same value.
                        if (mCurrentIndex % 2 == 0) {
                            rl_above.startAnimation(aboveAnimUp);
                            rl_below.startAnimation(belowAnimUp);
                        } else {
                            rl_above.startAnimation(aboveAnimDown);
                            rl_below.startAnimation(belowAnimDown);
                        }
                    }
                });

                try {
                    // Three seconds between posts, one of which is spent on the animation, leaves
                    // about two seconds of rest per entry.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes effect at the next loop check of any running MyThread.
     */
    public void setRoll(boolean isRoll) {
        this.isRoll = isRoll;
    }

    private void refreshView(int aboveIndex, int belowIndex) {
        try {
            // A missing index throws IndexOutOfBoundsException, which the catch block below
            // swallows; the null checks only guard against null list elements.
            OrderListItemBean bean = mList.get(aboveIndex);
            if (null != bean) {
                setAboveInfo(bean);
            }
            OrderListItemBean belowBean = mList.get(belowIndex);
            if (null != belowBean) {
                setBelowInfo(belowBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAboveInfo(OrderListItemBean bean) {
        // The nickname is suffixed with a comma and space, and the product name with the profit
        // word, to read as one line across the three views.
        tv_above_name.setText(bean.getUser_nickname() + ", ");
        tv_above_money.setText(bean.getPro_loss());
        tv_above_content.setText(bean.getPro_name() + "盈利");
    }

    private void setBelowInfo(OrderListItemBean bean) {
        tv_below_name.setText(bean.getUser_nickname() + ", ");
        tv_below_money.setText(bean.getPro_loss());
        tv_below_content.setText(bean.getPro_name() + "盈利");
    }

}
