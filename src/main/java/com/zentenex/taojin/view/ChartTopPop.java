/*
 * Shows a popup menu of three rows; tapping a row closes the popup and reports its index to the
 * listener passed to the constructor, 0, 1 or 2 in the order ll_msg, ll_full, ll_des. The first
 * row shows a reminder count, displayed as 100+ when it exceeds 100.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentenex.taojin.R;

public class ChartTopPop extends PopupWindow {
    private View mainView;
    private LinearLayout ll_msg, ll_full, ll_des;

    public ChartTopPop(Context activity, int num, ItemClickListener listener) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_chart, null);// 导入布局
        ll_msg = mainView.findViewById(R.id.ll_msg);
        ll_full = mainView.findViewById(R.id.ll_full);
        ll_des = mainView.findViewById(R.id.ll_des);
        TextView tv_msg_num = mainView.findViewById(R.id.tv_msg_num);
        // Counts above 100 show as 100+; exactly 100 still shows the number.
        if(num>100){
            tv_msg_num.setText("行情提醒（100+)");
        }else {
            tv_msg_num.setText("行情提醒（" + num + ")");
        }
        ll_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses the popup before calling back.
                dismiss();
                listener.itemClick(0);
            }
        });
        ll_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.itemClick(1);
            }
        });
        ll_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.itemClick(2);
            }
        });
        // Content, size, animation and background are set after the click wiring; the popup sizes
        // itself to the inflated layout.
        this.setContentView(mainView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
        this.setAnimationStyle(R.style.chart_pop_anim);// 设置弹出窗体动画效果
        ColorDrawable dw = new ColorDrawable(0x50);
        this.setBackgroundDrawable(dw);// 设置弹出窗体的背景

    }

    public interface ItemClickListener {
        void itemClick(int location);
    }
}
