/*
 * Shows one traded product's name, latest price and change from the previous day's close. It
 * colours them red for a gain or no change and green for a loss, and briefly flashes a tinted
 * overlay when a new price differs from the one already shown. The constructor inflates the
 * layout, looks up the child views and builds the two fade animations once. Callers then push each
 * update through setText, which reads the old price back from the price TextView before
 * overwriting it. clear empties the texts, so the next setText treats the price as new and does
 * not flash.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.ArithUtil;

public class ProdItemView extends RelativeLayout {

    private Context mContext;
    private View mRootView;
    private TextView tv_prod_name;//交易名称
    private TextView tv_prod_current_price;//当前价格
    private TextView tv_prod_change_proportion;//变化比例
    private TextView tv_prod_change_value;//变化量
    private ImageView iv_prod_item;//动画view

    /**
     * Last bean passed to setText, stored before any formatting, so it is kept even if formatting
     * later throws; getGroupBean returns it.
     */
    private ProGroupBean mGroupBean;

    private long mDuration =500;
    private Handler mHandler = new Handler();

    public ProdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Passing true attaches the inflated layout to this view, and the returned root is this
        // view itself, so the lookups in findViews search its children.
        this.mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_prod_item,this,true);
        findViews();
        // The animations must exist before the first setText, because startUpAnim and
        // startDownAnim start showAnimation.
        setPriceAnimtion();
    }

    private void findViews() {
        tv_prod_name = (TextView)mRootView.findViewById(R.id.tv_prod_name);
        tv_prod_current_price = (TextView)mRootView.findViewById(R.id.tv_prod_current_price);
        tv_prod_change_proportion = (TextView)mRootView.findViewById(R.id.tv_prod_change_proportion);
        tv_prod_change_value = (TextView)mRootView.findViewById(R.id.tv_prod_change_value);
        iv_prod_item = (ImageView)mRootView.findViewById(R.id.iv_prod_item);
    }

    public void setText(ProGroupBean bean){
        try {
            mGroupBean = bean;

            // The previous price comes from the displayed text, not from the stored bean. An empty
            // text (first call, or after clear) becomes 0, and a previous price of 0 disables the
            // flash.
            String preNum = tv_prod_current_price.getText().toString();
            if(preNum.equals("")) preNum = "0";
            double preNumber = Double.parseDouble(preNum);
            // Cancelling any flash in progress and resetting to white keeps an earlier tint from
            // lingering when the price is unchanged.
            iv_prod_item.clearAnimation();
            iv_prod_item.setBackgroundColor(Color.WHITE);
            // E.g. with 4 shown, a new price of 5 flashes red, 3 flashes green, and 4 flashes
            // nothing.
            if(bean.getLatest_price() > preNumber && preNumber !=0){//价格上涨 红色
                startUpAnim();
            }else if(bean.getLatest_price() < preNumber && preNumber !=0){//价格跌 绿色
                startDownAnim();
            }

            if(bean.getPro_name()!=null && !bean.getPro_name().equals("")){//交易名称
                if(PreferenceTools.getDealShow(mContext)){//合约号
                    tv_prod_name.setText(bean.getPro_name());
                }else {//今日白银
                    // When the preference is off, the first two characters of the name are dropped
                    // and the rest is wrapped in 今日…价. A name shorter than two characters throws
                    // here, and the catch below skips the remaining updates.
                    tv_prod_name.setText("今日"+bean.getPro_name().substring(2) + "价");
                }
            }
            double textNum = bean.getLatest_price();
            // E.g. 3.0 is shown as 3, while 3.25 is shown as 3.25.
            if ((int) textNum == textNum) {//如果是整数，去掉.0
                tv_prod_current_price.setText(""+(int)textNum);
            }else {//显示所有位数
                tv_prod_current_price.setText(""+textNum);
            }
            // Worked example: latest 5 and yesterday's close 4 give lastChange 1 and changePro
            // 1*100/4 = 25.0, with 2 as the last argument to div. A close of zero leaves changePro
            // at 0 instead of dividing by zero.
            double lastChange = ArithUtil.sub(bean.getLatest_price(), bean.getPrice_end_lastday());
            double changePro = 0;
            if(bean.getPrice_end_lastday()!=0){
                changePro = ArithUtil.div(ArithUtil.mul(lastChange,100),bean.getPrice_end_lastday(),2);
            }

            // Zero change counts as a rise, so it gets red and a leading plus. Negative values
            // already carry their own minus sign, so no prefix is added.
            if(lastChange >=0){
                int color = ContextCompat.getColor(mContext,R.color.buy_red);
                tv_prod_change_value.setTextColor(color);
                tv_prod_change_proportion.setTextColor(color);
                tv_prod_current_price.setTextColor(color);

                tv_prod_change_value.setText("+"+lastChange);
                tv_prod_change_proportion.setText("+"+changePro+"%");
            }else {
                int color = ContextCompat.getColor(mContext,R.color.buy_green);
                tv_prod_change_value.setTextColor(color);
                tv_prod_change_proportion.setTextColor(color);
                tv_prod_current_price.setTextColor(color);

                tv_prod_change_value.setText(""+lastChange);
                tv_prod_change_proportion.setText(changePro+"%");
            }
        }catch (Exception e){
            // Any exception stops the update where it happened; views already set keep their new
            // values and the error is only printed.
            e.printStackTrace();
        }

    }

    /**
     * Emptying the price text makes the next setText read a previous price of 0, so the new price
     * appears without a flash.
     */
    public void clear() {
        tv_prod_name.setText("");//交易名称
        tv_prod_change_value.setText("");
        tv_prod_change_proportion.setText("");
        tv_prod_current_price.setText("");//当前价格
    }
    public  ProGroupBean getGroupBean(){
        return mGroupBean;
    }

    private AnimationSet showAnimation = null;
    private AnimationSet hideAnimation = null;
    /**
     * 设置价格动画
     */
    private void setPriceAnimtion(){
        //淡出动画
        hideAnimation = new AnimationSet(true);
        // A flash is a 200 ms fade-in followed by a 200 ms fade-out. The fade-in's end starts
        // hideAnimation, and the fade-out's end resets the overlay to white.
        hideAnimation.setDuration(200);
        AlphaAnimation alphadown = new AlphaAnimation(1.0f, 0.0f);
        alphadown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resetting to white after the fade-out leaves the overlay plain until the next
                // flash.
                iv_prod_item.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.addAnimation(alphadown);
        //淡入动画
        showAnimation = new AnimationSet(true);
        showAnimation.setDuration(200);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining here is what makes one startAnimation call produce the whole in-and-out
                // flash.
                iv_prod_item.startAnimation(hideAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnimation.addAnimation(alpha);
    }

    private void startUpAnim(){
        // An alpha of 40 out of 255 gives a faint red tint that showAnimation fades in;
        // startDownAnim does the same in green.
        iv_prod_item.setBackgroundColor(Color.argb(40,255,0,0));
        iv_prod_item.startAnimation(showAnimation);
    }

    private void startDownAnim(){
        iv_prod_item.setBackgroundColor(Color.argb(40,0,255,0));
        iv_prod_item.startAnimation(showAnimation);
    }

}
