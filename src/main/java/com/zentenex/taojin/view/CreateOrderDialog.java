/*
 * Shows an order-entry panel that slides up over a screen for one product group. The user picks
 * one of two or three price tiers, a count from a horizontal list, a direction, stop-profit and
 * stop-loss values on two seek bars, and an optional cash ticket. Submit sends a market order, a
 * new pending order, or an edit of an existing pending order, chosen by the group's getIsHang()
 * value. Callers set the group, trade type and, for edits, the saved order info, price, range and
 * id before init. init and refreshData fill the views, and mCount and mCurrentPro then carry the
 * selection into the request built on submit.
 */
package com.zentenex.taojin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.adapter.OrderCreateCountAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.listener.CustomBtnListener;
import com.zentenex.taojin.listener.HangEditCloseListener;
import com.zentenex.taojin.model.MySeekBarListener;
import com.zentenex.taojin.model.OrderInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProInfoItemBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResCreateProBean;
import com.zentenex.taojin.model.TicketBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.LogUtil;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, the ticket checkbox and the direction radio group;
 * onValueChange is also called directly to recalculate the amounts for a count.
 */
public class CreateOrderDialog extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener,MySeekBarListener {

    private Context mContext;
    private TextView tv_pro_name,tv_available_amount,tv_now_price,tv_order_price,tv_service_amount,tv_recharge,tv_ticket,tv_one_point_money,tv_deferred_money,tv_yuan;
    private RadioButton rb_left, rb_right, rb_third, rb_buy_up,rb_buy_down;
    private CheckBox cb_deferred,cb_ticket;
    private Button btn_submit;
    private ProGroupBean mGroup;
    private ProInfoItemBean mCurrentPro;
    private RedSeeekBar sbr_up;
    private GreenSeeekBar sbr_down;
    /**
     * Selected count, sent as "amount"; starts at 1 and is forced back to 1 whenever the ticket
     * checkbox is checked.
     */
    private int mCount = 1;
    private CreateOrderDialogListener mListener;
    /**
     * Read only in init: 1 checks the buy-up button, and any other value checks buy-down.
     */
    private int mTradeType;
    private TextView et_price_content;
    private TextView et_price_name;
    private EditText et_price_num;
    private EditText et_price_range;
    private List<ProInfoItemBean> mList;
    private View rl_root_view;
    private RelativeLayout tv_up_layout;
    private RelativeLayout tv_down_layout;
    private View rl_ticket;
    private HangEditCloseListener hangEditCloseListener;
    private RadioGroup rg_buy_type;
    private LinearLayout ll_hang;
    /**
     * Id of the pending order being edited; editHang sends it as "id".
     */
    private String hang_id;
    private View view_top_cancel;
    /**
     * tempPrice and float_point are written into the price and range fields by setBuyType, but
     * only in edit mode (getIsHang() == 2).
     */
    private String tempPrice;
    private String float_point;
    private View ll_body;
    /**
     * Ticket count for the current product, set by setTicketInfo; refreshData updates only the
     * ticket text, not this field.
     */
    private int ticketCount;
    private OrderInfoBean mInfoBean;
    /**
     * Maps goods_id to ticket count; when several tickets list the same goods id, the last one
     * read wins.
     */
    private Map<String, Integer> ticketMap = new HashMap<>();
    private static final String TAG = CreateOrderDialog.class.getSimpleName();
    private RecyclerView mCountList;
    private OrderCreateCountAdapter mCountAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Count labels from 1 up to max_buy with the unit suffix, rebuilt by refreshData for each
     * product.
     */
    private List<String> mCountModles = new ArrayList<>();

    /**
     * Inflates the layout into this view, binds the views, then applies the wording for the
     * current display preference; findViews must run first because isAccountShowHide writes to the
     * bound fields.
     */
    public CreateOrderDialog(final Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;

        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_create_order, this, true);
        findViews(inflate);
        isAccountShowHide();
    }

    public void setFloat_point(String float_point){
        this.float_point = float_point;
    }

    public void setTempPrice(String tempPrice){
        this.tempPrice = tempPrice;
    }

    /**
     * Must be set before init when getIsHang() is 2, because init and refreshData read amount,
     * stop_loss and stop_profit from it.
     */
    public void setProfitLoss( OrderInfoBean mInfoBean){
        this.mInfoBean = mInfoBean;
    }

    /**
     * Switches every label between two wording sets based on PreferenceTools.getDealShow; in the
     * second set the up and down layouts are also hidden.
     */
    private void isAccountShowHide() {
        if(PreferenceTools.getDealShow(mContext)) {
            et_price_name.setText("挂单价");
            et_price_num.setHint(new SpannedString("请输入挂单价格"));
            et_price_content.setText("允许成交价与挂单价上下");
            rb_buy_up.setText("买涨");
            rb_buy_down.setText("买跌");
            tv_up_layout.setVisibility(View.VISIBLE);
            tv_down_layout.setVisibility(View.VISIBLE);
        } else {
            et_price_num.setHint(new SpannedString("请输入约购价格"));
            et_price_name.setText("约购价");
            et_price_content.setText("允许购买价与约购价上下");
            rb_buy_up.setText("追涨购");
            rb_buy_down.setText("报价购");
            tv_up_layout.setVisibility(View.GONE);
            tv_down_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the panel with no slide, stretching the body to full height on a white background; the
     * cast requires ll_body's parent to be a RelativeLayout.
     */
    public void showNoAnim() {
        setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_body.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ll_body.setLayoutParams(layoutParams);
        rl_root_view.setBackgroundColor(Color.WHITE);
    }

    /**
     * Slides the root view from one of its own heights below its place up to rest, over 300 ms.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,Animation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        rl_root_view.startAnimation(animationSet);
    }

    /**
     * Stops any running show animation, then slides the root view down by its own height; the view
     * becomes GONE only when the slide ends, so it stays visible while moving.
     */
    public void dismiss() {
        rl_root_view.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 1.0F);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationStart(Animation animation) {}
        });
        rl_root_view.startAnimation(animationSet);
    }

    /**
     * Binds the child views and registers this object as the listener; a change in the buy-type
     * group reaches onCheckedChanged(RadioGroup, int).
     */
    private void findViews(View inflate) {
        ll_hang = (LinearLayout) inflate.findViewById(R.id.ll_hang);
        et_price_name = (TextView) inflate.findViewById(R.id.et_price_name);
        et_price_content = (TextView) inflate.findViewById(R.id.et_price_content);
        et_price_num = (EditText) inflate.findViewById(R.id.et_price_num);
        et_price_range = (EditText) inflate.findViewById(R.id.et_price_range);
        tv_up_layout = (RelativeLayout) inflate.findViewById(R.id.tv_up_layout);
        tv_down_layout = (RelativeLayout) inflate.findViewById(R.id.tv_down_layout);
        ll_body = inflate.findViewById(R.id.ll_body);
        view_top_cancel = inflate.findViewById(R.id.view_top_cancel);
        tv_pro_name = (TextView) inflate.findViewById(R.id.tv_pro_name);
        tv_available_amount = (TextView) inflate.findViewById(R.id.tv_available_amount);
        cb_deferred = (CheckBox) inflate.findViewById(R.id.cb_deferred);
        tv_now_price = (TextView) inflate.findViewById(R.id.tv_now_price);
        tv_one_point_money = (TextView) inflate.findViewById(R.id.tv_one_point_money);
        tv_order_price = (TextView) inflate.findViewById(R.id.tv_order_price);
        tv_service_amount = (TextView) inflate.findViewById(R.id.tv_service_amount);
        tv_recharge = (TextView) inflate.findViewById(R.id.tv_recharge);
        tv_ticket = (TextView) inflate.findViewById(R.id.tv_ticket);
        tv_yuan = (TextView) inflate.findViewById(R.id.tv_yuan);
        tv_deferred_money = (TextView) inflate.findViewById(R.id.tv_deferred_money);
        rb_left = (RadioButton) inflate.findViewById(R.id.rb_left);
        mCountList = (RecyclerView) inflate.findViewById(R.id.order_create_count_list);
        rb_right = (RadioButton) inflate.findViewById(R.id.rb_right);
        rb_third = (RadioButton) inflate.findViewById(R.id.rb_third);
        cb_ticket = (CheckBox) inflate.findViewById(R.id.cb_ticket);
        btn_submit = (Button) inflate.findViewById(R.id.btn_submit);
        rl_ticket = inflate.findViewById(R.id.rl_ticket);
        rl_root_view = inflate.findViewById(R.id.rl_root_view);
        rg_buy_type = (RadioGroup) inflate.findViewById(R.id.rg_buy_type);
        rb_buy_up = (RadioButton) inflate.findViewById(R.id.rb_buy_up);
        rb_buy_down = (RadioButton) inflate.findViewById(R.id.rb_buy_down);
        sbr_up = (RedSeeekBar)inflate.findViewById(R.id.sbr_up);
        sbr_down = (GreenSeeekBar)inflate.findViewById(R.id.sbr_down);
        btn_submit.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        rb_left.setOnClickListener(this);
        rb_right.setOnClickListener(this);
        rb_third.setOnClickListener(this);
        view_top_cancel.setOnClickListener(this);
        cb_ticket.setOnCheckedChangeListener(this);
        rg_buy_type.setOnCheckedChangeListener(this);

        // The count choices scroll horizontally in a single row.
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mCountList.setLayoutManager(mLayoutManager);
        mCountAdapter = new OrderCreateCountAdapter(mContext);
        mCountList.setAdapter(mCountAdapter);
        mCountAdapter.setOnCountClickListener(new OrderCreateCountAdapter.OnCountClickListener() {

            @Override
            public void onOrderClick(int position) {

                // Runs unless the list is both scrolling and in the middle of a layout pass.
                if (mCountList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !mCountList.isComputingLayout()) {

                    // For a position above 3, scrolls so that item position-3 sits at the left
                    // edge. For example, tapping position 6 puts item 3 first, leaving the tapped
                    // item visible as the fourth.
                    if(position >3) {
                        mLayoutManager.scrollToPositionWithOffset(position - 3,0);
                        mLayoutManager.setStackFromEnd(true);
                    }

                    // The adapter position is stored as the count unchanged.
                    mCount = position;
                    if(!cb_ticket.isChecked()){
                        mCount = position;
                        onValueChange(mCount);
                    } else{
                        // With a ticket in use, only position 1 is accepted. Any other tap resets
                        // the count to 1 and opens the one-unit prompt, whose buttons move the
                        // adapter's selection back to 0.
                        if(position == 1){
                            mCount = position;
                        }else{
                            mCount = 1;
                            showCountDialog();
                        }
                        onValueChange(mCount);
                    }
                }
            }
        });
        
    }

    public String getmId() {
        return hang_id;
    }

    public void setId(String id) {
        this.hang_id = id;
    }

    /**
     * Must be called before init; nearly every method reads the group.
     */
    public void setmGroup(ProGroupBean group) {
        mGroup = group;
    }

    public void setmTradeType(int tradeType) {
        mTradeType = tradeType;
    }

    public void init(ResAccountBean account) {
        init(account, null);
    }

    /**
     * Requires at least two goods in the group, because indices 0 and 1 are read directly; the
     * third tier is shown only when there are exactly three. The listener may be null, and
     * createOrder then shows its own success dialog.
     */
    public void init(ResAccountBean account,CreateOrderDialogListener listener) {
        if(mGroup.getIsHang() == 1 || mGroup.getIsHang() == 2){
            ll_hang.setVisibility(View.VISIBLE);
        }else{
            ll_hang.setVisibility(View.GONE);
        }
        mListener = listener;
        mList = mGroup.getGoods_list();
        tv_pro_name.setText(mGroup.getGoods_list().get(0).getPro_name());
        String unit;
        if(PreferenceTools.getDealShow(mContext)) {
            unit = "手";
        } else {
            unit = "件";
        }
        // The cast drops the fraction, so a unit price of 10.8 is labelled 10.
        rb_left.setText((int) mList.get(0).getUnit_price() + "元/" + unit);
        rb_right.setText((int) mList.get(1).getUnit_price() + "元/" + unit);

        if (mList.size() == 3) {
            rb_third.setVisibility(View.VISIBLE);
            rb_third.setText((int) mList.get(2).getUnit_price() + "元/" + unit);
        }
        // The group's checked index chooses both the radio button and mCurrentPro; an index
        // outside 0..2 checks no button but is still used to index mList.
        int index = mGroup.getCheckedIndex();
        switch (index) {
            case 0:
                rb_left.setChecked(true);
                break;
            case 1:
                rb_right.setChecked(true);
                break;
            case 2:
                rb_third.setChecked(true);
                break;
            default:
                break;
        }
        mCurrentPro = mList.get(index);
        // The price is red when the latest price is at or above the previous close and green
        // otherwise. For example, latest 3.5 against 3.4 gives 0.1, so it is red.
        if (ArithUtil.sub(mGroup.getLatest_price(), mGroup.getPrice_end_lastday()) >= 0) {
            tv_now_price.setTextColor(Color.parseColor("#FFF34334"));
        } else {
            tv_now_price.setTextColor(Color.parseColor("#FF0FBC62"));
        }
        tv_now_price.setText(mGroup.getLatest_price() + "");
        tv_available_amount.setText(UserUtil.getAvailableBalance(mContext,mGroup.getApp_id()));
        // Checking a button inside rg_buy_type triggers onCheckedChanged, which calls setBuyType;
        // in edit mode that is when the saved price and range are filled in.
        if (mTradeType == 1) {
            rb_buy_up.setChecked(true);
        } else {
            rb_buy_down.setChecked(true);
        }
        // In edit mode the saved amount selects adapter index amount - 1, so amount 3 highlights
        // index 2; otherwise index 0 is selected.
        if(mGroup.getIsHang() == 2){
            mCountAdapter.setPosition(mInfoBean.getAmount() - 1);
        }else {
            mCountAdapter.setPosition(0);
        }
        // Runs after mCurrentPro is assigned above, because setTicketInfo looks up the current
        // goods id.
        setTicketInfo(account);
        refreshData(index);
    }

    /**
     * Switches to the product at currentIndex, rebuilds the count labels, sets the seek-bar
     * maximums and values, then recalculates the amounts with the existing mCount, which is not
     * reset here. For example, max_buy 5 gives the labels 1 to 5.
     */
    private void refreshData(int currentIndex) {
        mCurrentPro = mList.get(currentIndex);
        mCountModles.clear();
        String unit;
        if(PreferenceTools.getDealShow(mContext)) {
            unit = "手";
        } else {
            unit = "件";
        }
        for (int i = 1; i <= mCurrentPro.getMax_buy(); i++) {
            mCountModles.add(i + unit);
        }
        mCountAdapter.addAll(mCountModles);

        sbr_up.setMaxValue(mCurrentPro.getMax_target_profit());
        sbr_down.setMaxValue(mCurrentPro.getMax_stop_loss());
        // Edit mode restores the saved stop values, which must be integer text or Integer.parseInt
        // throws; otherwise both bars start at their maximum.
        if(mGroup.getIsHang() == 2){
            sbr_down.setValue(Integer.parseInt(mInfoBean.getStop_loss()));
            sbr_up.setValue(Integer.parseInt(mInfoBean.getStop_profit()));
        }else {
            sbr_down.setValue(mCurrentPro.getMax_stop_loss());
            sbr_up.setValue(mCurrentPro.getMax_target_profit());
        }

        onValueChange(mCount);

        // A product with no entry in ticketMap shows 0 tickets.
        Integer ticket = ticketMap.get(mCurrentPro.getGoods_id());
        if (ticket == null) {
            ticket = 0;
        }
        tv_ticket.setText(ticket + "");
    }

    /**
     * Without a ticket, the fee is count × trade_free and the order price is unit_price × count in
     * yuan. With a ticket, the fee stays 0 and the order price shows the count as a number of cash
     * tickets. For example, count 2, unit price 8, trade_free 1.2 and k_amount 0.8 give fee 2.4,
     * price 16.0 and 1.6 per point.
     */
    @Override
    public void onValueChange(int count) {
        double serviceAmount = 0;
        if(!cb_ticket.isChecked()) {
            serviceAmount = ArithUtil.mul(count , mCurrentPro.getTrade_free());
            tv_yuan.setText("元");
            tv_order_price.setText(mCurrentPro.getUnit_price()*count+"");
        }else{
            tv_yuan.setText("张现金券");
            tv_order_price.setText(count+"");
        }
        tv_one_point_money.setText("每波动1个点，能收益" + ArithUtil.mul(count , mCurrentPro.getK_amount()) + "元");
        tv_service_amount.setText(serviceAmount + "");
        // The overnight fee is count × deferred, shown whether or not a ticket is used.
        tv_deferred_money.setText("（过夜费 " + ArithUtil.mul(count , mCurrentPro.getDeferred()) + " 元）");
        // Both bars receive the per-point amount and the count so their displayed values follow
        // the current count.
        sbr_up.setK_amount(mCurrentPro.getK_amount(), count);
        sbr_down.setK_amount(mCurrentPro.getK_amount(), count);
    }

    /**
     * Submit dispatches on getIsHang(): 1 creates a pending order, 2 edits one, and any other
     * value places a market order. The tier buttons switch products.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                if(mGroup.getIsHang() == 1){
                    createHang();
                }else if(mGroup.getIsHang() == 2){
                    editHang();
                }else{
                    createOrder();
                }

                break;
            case R.id.rb_left:
                refreshData(0);
                break;
            case R.id.rb_right:
                refreshData(1);
                break;
            case R.id.rb_third:
                refreshData(2);
                break;
            case R.id.tv_recharge:
                // Opens recharge with the group's app id and name; the cast requires the context
                // to be a BaseActivity.
                Bundle bundle = new Bundle();
                bundle.putString("id", mGroup.getApp_id());
                bundle.putString("name", mGroup.getApp_name());
                ((BaseActivity) mContext).gotoActivity(mContext, BeforeRechargeActivity.class, bundle);
                break;
            case R.id.view_top_cancel:
                dismiss();
                break;

            // These three ids belong to the success dialog's buttons, which are only registered
            // once mDialog exists, so mDialog is non-null here.
            case R.id.view_close:
                mDialog.cancel();
                break;

            case R.id.bt_to_live:
                mDialog.cancel();
                mContext.sendBroadcast(new Intent(Globparams.GO_TO_LIVE_ACTION));
                ((MyApplication)(mContext.getApplicationContext())).clearTempActivityInBackStack(MainActivity.class);
                break;

            case R.id.bt_to_order:
                mDialog.cancel();
                mContext.sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
                ((MyApplication)(mContext.getApplicationContext())).clearTempActivityInBackStack(MainActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Reloads the account for this group's app id, stores the available balance locally, rebuilds
     * the ticket map and refreshes the balance text. Failures are ignored, and a logout dismisses
     * the panel.
     */
    public void getAccountInfo(){
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the request is still sent with whatever was added.
        try {
            jsonObject.put("app_id",mGroup.getApp_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UserAction(mContext).getAccountInfo(jsonObject, true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean bean) {
                UserUtil.setAvailableBalance(mContext,mGroup.getApp_id(),bean.getResponse().getData().getAvailable_balance());
                setTicketInfo(bean);
                tv_available_amount.setText(UserUtil.getAvailableBalance(mContext,mGroup.getApp_id()));
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }

            @Override
            public void onLogout() {
                dismiss();
            }
        });
    }

    /**
     * Rebuilds ticketMap from the account's tickets; each ticket maps every goods id it lists to
     * its count. Requires mCurrentPro to be set, because it then shows the current product's
     * count.
     */
    private void setTicketInfo(ResAccountBean account) {
        List<TicketBean> list = account.getResponse().getData().getTicket();
        ticketMap.clear();
        for (TicketBean ticket : list) {
            for (String goods_id : ticket.getGoods_id()) {
                ticketMap.put(goods_id, ticket.getCount());
            }
        }
        Integer ticket = ticketMap.get(mCurrentPro.getGoods_id());
        ticketCount = ticket == null ? 0 : ticket;
        tv_ticket.setText(ticketCount + "");
    }

    /**
     * Requires a non-empty price; the range field is sent as typed, even if empty. On success, the
     * dialog's right button broadcasts the pending-list action and its left button calls the close
     * listener if one is set.
     */
    private void editHang() {
        String price_num = et_price_num.getText().toString().trim();
        if(price_num == null || "".equals(price_num)){
            ToastUtil.showToast(mContext,"请完善数据");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",hang_id);
            LogUtil.i("+++++++++url+++++++++++",hang_id+"===="+mCurrentPro.getId()+"");
            jsonObject.put("price",price_num);
            jsonObject.put("float_point",et_price_range.getText().toString().trim());
            jsonObject.put("goods_id",mCurrentPro.getGoods_id());
            // trade_type is 1 when buy-up is checked and 2 otherwise.
            jsonObject.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
            jsonObject.put("amount",mCount);
            jsonObject.put("use_ticket",cb_ticket.isChecked() ? 1 : 0);
            jsonObject.put("stop_profit",sbr_up.getValue());
            jsonObject.put("stop_loss",sbr_down.getValue());
            jsonObject.put("app_id",mGroup.getApp_id());
            // deferred follows the ticket checkbox, 1 when unchecked and 2 when checked;
            // cb_deferred is not read.
            jsonObject.put("deferred", !cb_ticket.isChecked() ? 1 : 2);

            new TradeAction(mContext).getHangEdit(jsonObject, true, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onSuccess(ResCreateProBean bean) {
                    PublicDialog.hangSuccessDialog((Activity) mContext, "关闭", "挂单列表", "修改成功", new CustomBtnListener() {
                        @Override
                        public void rightClick() {
                            mContext.sendBroadcast(new Intent(Globparams.TO_ORDER_HANG_ACTION));
                        }

                        @Override
                        public void leftClick() {
                            if(hangEditCloseListener != null){
                                hangEditCloseListener.hangEditCloseListener();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // Error code -2 opens the recharge prompt; other failures show nothing here.
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }

                @Override
                public void onLogout() {
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setHangEditCloseListener(HangEditCloseListener hangEditCloseListener) {
        this.hangEditCloseListener = hangEditCloseListener;
    }

    /**
     * Builds the same payload as editHang without the id and sends it as a new pending order; the
     * success dialog's left button does nothing.
     */
    private void createHang() {
        String price_num = et_price_num.getText().toString().trim();
        if(price_num == null || "".equals(price_num)){
            ToastUtil.showToast(mContext,"请完善数据");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("price",price_num);
            jsonObject.put("float_point",et_price_range.getText().toString().trim());
            jsonObject.put("goods_id",mCurrentPro.getGoods_id());
            jsonObject.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
            jsonObject.put("amount",mCount);
            jsonObject.put("use_ticket",cb_ticket.isChecked() ? 1 : 0);
            jsonObject.put("stop_profit",sbr_up.getValue());
            jsonObject.put("stop_loss",sbr_down.getValue());
            jsonObject.put("app_id",mGroup.getApp_id());
            jsonObject.put("deferred", !cb_ticket.isChecked() ? 1 : 2);

            new TradeAction(mContext).createHangPro(jsonObject, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onSuccess(ResCreateProBean bean) {
                    PublicDialog.hangSuccessDialog((Activity) mContext, "关闭", "挂单列表", "挂单成功", new CustomBtnListener() {
                        @Override
                        public void rightClick() {
                            mContext.sendBroadcast(new Intent(Globparams.TO_ORDER_HANG_ACTION));
                        }

                        @Override
                        public void leftClick() {

                        }
                    });

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }

                @Override
                public void onLogout() {
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Places a market order without a price; the upper bar's value is sent as "target_profit", not
     * "stop_profit" as in the pending requests.
     */
    private void createOrder() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id",mCurrentPro.getGoods_id());
            jsonObject.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
            jsonObject.put("amount",mCount);
            jsonObject.put("use_ticket",cb_ticket.isChecked() ? 1 : 0);
            jsonObject.put("target_profit",sbr_up.getValue());
            jsonObject.put("stop_loss",sbr_down.getValue());
            jsonObject.put("app_id",mGroup.getApp_id());
            jsonObject.put("deferred",!cb_ticket.isChecked() ? 1 : 2);

            new TradeAction(mContext).createPro(jsonObject, new BaseNetCallBack<ResCreateProBean>(){

                @Override
                public void onSuccess(ResCreateProBean bean) {

                    //下单后，更新本地的余额
                    OrderInfoBean data = new OrderInfoBean();
                    try {
                        data = bean.getResponse().getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The amount deducted is the deposit (0 when a ticket was used) plus the fee,
                    // taken from the locally cached balance, which must parse as a double. For
                    // example, a cached 100.5 minus deposit 20 and fee 1.5 stores "79.0".
                    double trade_deposit = 0.0;  // 交易保证金
                    if(data.getUse_ticket() == 1){
                        trade_deposit = 0;
                    }else{
                        trade_deposit = data.getTrade_deposit();
                    }
                    double trade_fee = data.getTrade_fee(); // 手续费


                    double payAmount = ArithUtil.add(trade_deposit,trade_fee);
                    double available_balance = ArithUtil.sub(Double.parseDouble(UserUtil.getAvailableBalance(mContext, mGroup.getApp_id())), payAmount); // 剩余余额
                    UserUtil.setAvailableBalance(mContext,mGroup.getApp_id(),available_balance+"");

                    // Reads the response data again directly, outside the try above.
                    if(bean.getResponse().getData().getUse_ticket() == 1) {
                        UserUtil.setIsGuideNewRegTrade(mContext, true);
                        UserUtil.setNeedGuideTrade(mContext, false);
                    }

                    // Dismisses first, then either reports to the listener with a toast, or shows
                    // the success dialog when no listener was given.
                    dismiss();

                    if (mListener !=null) {
                        ToastUtil.showToast(mContext,"建仓成功");
                        mListener.onCreateOrderSuccess();
                    } else {
                        showSuccessDialog();
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }

                @Override
                public void onLogout() {
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm opens the recharge screen without the app id and name bundle that tv_recharge
     * passes; both buttons close the prompt.
     */
    private void showRechargeDialog() {
        final PrompDialog dialog = new PrompDialog(mContext, "您的余额不足，请充值！", null, "去充值");
        dialog.setListener(new PrompDialog.PrompDialogListener() {

            @Override
            public void onConfirm() {
                dialog.cancel();
                mContext.startActivity(new Intent(mContext, BeforeRechargeActivity.class));
            }

            @Override
            public void onCancel() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Registered only on cb_ticket. Checking it resets the count to 1 with a zero fee and scrolls
     * the list back to the first item. Unchecking it recomputes the fee and order price in yuan
     * for the current count.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            tv_service_amount.setText("0");
            mCount = 1;
            onValueChange(mCount);
            mCountAdapter.setPosition(0);
            mLayoutManager.scrollToPositionWithOffset(0,0);
            mLayoutManager.setStackFromEnd(true);
        }else{
            double service = ArithUtil.mul(mCount,mCurrentPro.getTrade_free());
            tv_service_amount.setText(service + "");
            tv_yuan.setText("元");
            tv_order_price.setText(mCurrentPro.getUnit_price()*mCount+"");
        }
    }

    /**
     * Updates the group's latest price and its colour using the same rule as init: red at or above
     * the previous close, green below it.
     */
    public void setNewPrice(double price) {
        mGroup.setLatest_price(price);
        if (ArithUtil.sub(mGroup.getLatest_price(), mGroup.getPrice_end_lastday()) >= 0) {
            tv_now_price.setTextColor(Color.parseColor("#FFF34334"));
        } else {
            tv_now_price.setTextColor(Color.parseColor("#FF0FBC62"));
        }
        tv_now_price.setText(String.valueOf(price));
    }

    public String getCode() {
        return mGroup.getPro_code();
    }

    /**
     * Ids other than the two direction buttons are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_buy_up:
                setBuyType(true);
                break;
            case R.id.rb_buy_down:
                setBuyType(false);
                break;
            default:
                break;
        }
    }

    /**
     * Colours the submit button red for up and green for down. In pending modes the label is
     * replaced with preference-based wording, and in edit mode with the edit label. Each direction
     * change in edit mode rewrites the price and range fields from tempPrice and float_point,
     * replacing any typed text.
     */
    private void setBuyType(boolean buyUp) {
        if(buyUp){
            btn_submit.setBackgroundResource(R.drawable.btn_red_rect_selector);
            btn_submit.setText("买 涨");
        }else{
            btn_submit.setBackgroundResource(R.drawable.btn_green_rect_selector);
            btn_submit.setText("买 跌");
        }

        if(mGroup.getIsHang() == 1 || mGroup.getIsHang() == 2){
            if(PreferenceTools.getDealShow(mContext)) {
                btn_submit.setText("下 单");
            } else {
                btn_submit.setText("购 买");
            }

            if(mGroup.getIsHang() == 2){
                btn_submit.setText("修  改");
                et_price_num.setText(tempPrice);
                et_price_range.setText(float_point);
            }
        }
    }

    /**
     * Created once on first success and reused; its buttons route to onClick.
     */
    Dialog mDialog;
    /**
     * Builds the dialog only once, and shows it only if it is not already showing.
     */
    private void showSuccessDialog(){
        if (mDialog == null){
            mDialog = new Dialog(mContext, R.style.dialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_order_success, null);
            View view_close = contentView.findViewById(R.id.view_close);
            View bt_to_live = contentView.findViewById(R.id.bt_to_live);
            View bt_to_order = contentView.findViewById(R.id.bt_to_order);
            view_close.setOnClickListener(this);
            bt_to_live.setOnClickListener(this);
            bt_to_order.setOnClickListener(this);
            mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * Both buttons move the adapter's selection back to index 0, in line with the count reset to 1
     * by the caller.
     */
    private void showCountDialog() {
        final PrompDialog dialog = new PrompDialog(mContext, "现金券只能购买一手", null, "确定");
        dialog.setListener(new PrompDialog.PrompDialogListener() {

            @Override
            public void onConfirm() {
                mCountAdapter.setPosition(0);
                dialog.cancel();
            }

            @Override
            public void onCancel() {
                mCountAdapter.setPosition(0);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Called after a successful market order; when supplied, it replaces the success dialog with a
     * toast.
     */
    public interface CreateOrderDialogListener {
        public void onCreateOrderSuccess();
    }

}
