/*
 * An abstract base for tab views that hold a listener set by the host, through which tabs ask it
 * to open the create-order dialog, account and price dialogs, the K-line view or order details,
 * and to take prices. Subclasses must implement onResume and may override onPriceChange, which
 * does nothing by default. The listener is optional, since the setter simply stores whatever is
 * passed.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResAccountBean;

import java.util.Map;

public abstract class MyTabView extends LinearLayout {

    protected MyTabViewListener myTabViewListener;

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabViewListener(MyTabViewListener listener){
        this.myTabViewListener = listener;
    }

    /**
     * 监听变化价格
     */
    public void onPriceChange(){
    }

    public abstract void onResume();

    /**
     * 对话框回调接口
     */
    public interface MyTabViewListener {
        void showCreateOrderDialog(int orderType, ProGroupBean proGroupInfo, ResAccountBean accountBean);
        void showCreateOrderDialog(int orderType, ProGroupBean proGroupInfo, ResAccountBean accountBean, CreateOrderDialog.CreateOrderDialogListener createOrderDialogListener);
        boolean dialogIsShowing();
        void dialogAccountInfo();
        void dialogSetPrice(Map<String, LatestProPriceBean> priceMap);
        void onClickKline(Bundle bundle);
        void onTakePrice();
        void onTakeWavePrice(double wave_price);
        void onClickOrderDetail(Bundle bundle);
    }
}
