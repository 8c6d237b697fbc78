/*
 * Shows the user's points balance and a list of goods that can be bought with points, with links
 * to a rules screen and an exchange history screen. Data is loaded by getIntegralMall only once
 * the fragment has been resumed and is visible to the user, through whichever of onResume or
 * setUserVisibleHint happens second. Its success callback stores the user info that later taps
 * compare against. Tapping a good opens either an exchange dialog or a notice that points are
 * short. The exchange dialog's callback sends the exchange request, and its outcome always
 * triggers a reload of the mall.
 */
package com.zentenex.taojin.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.StoreDetailActivity;
import com.zentenex.taojin.activity.StoreRuleActivity;
import com.zentenex.taojin.adapter.StoreAdapter;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.IntegralExchangeModel;
import com.zentenex.taojin.model.IntegralMallModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.view.BuildDialog;
import com.zentenex.taojin.view.ScrollListView;

import org.json.JSONObject;

/*
 * 现金商城
 * */
public class StoreFragment extends BaseFragment {

    private static final String TAG = StoreFragment.class.getSimpleName();
    private ScrollView mScroll;
    private TextView    mPrice;//钱数
    private TextView mRule;//规则说明
    private TextView mDetail;//兑换明细
    private ScrollListView mList;
    private StoreAdapter mAdapter;
    /**
     * Set true on the first onResume and never reset in this class, so setUserVisibleHint cannot
     * start a request before the fragment has been resumed at least once.
     */
    private boolean isResumeFlag;
    /**
     * Holds the latest user info from the mall response. It is assigned only in getIntegralMall's
     * success callback, so it stays null until the first load succeeds.
     */
    private IntegralMallModel.ResponseBean.DataBean.UserInfoBean userInfoBean;

    @Override
    protected void initVariable() {
        // Reads mList, so findViews must already have run when this method is called.
        mAdapter = new StoreAdapter(mContext);
        mList.setAdapter(mAdapter);
        //购物列表的监听
        mAdapter.setOnClickStoreAdapterListener(new StoreAdapter.OnClickStoreAdapterListener() {
            @Override
            public void onClickStoreAdapter(IntegralMallModel.ResponseBean.DataBean.GoodsBean bean) {
                // Both point values are strings parsed as ints, so non-numeric text throws
                // NumberFormatException. For example, a good costing "100" against a balance of
                // "250" opens the exchange dialog, while a cost of "300" opens the recharge
                // notice.
                if (Integer.parseInt(bean.getIntegral())<= Integer.parseInt(userInfoBean.getIntegral())){
                    showDialogIntegral(bean);
                }else {
                    showRechargeDialog();
                }

            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_store;
    }


    @Override
    protected void findViews(View rootView) {
        mScroll = (ScrollView) rootView.findViewById(R.id.store_scroll);
        mPrice = (TextView) rootView.findViewById(R.id.store_price);
        mRule = (TextView) rootView.findViewById(R.id.store_rule);
        mDetail = (TextView) rootView.findViewById(R.id.store_detail);
        mList = (ScrollListView) rootView.findViewById(R.id.listview);
        // Keeps the nested list from taking focus, so the enclosing ScrollView is not scrolled to
        // it when the list is filled.
        mList.setFocusable(false);
        isMarketShowHide();
    }

    /**
     * Reads the saved market flag once, when the views are looked up. A later change to the
     * preference shows up only after the views are created again.
     */
    private void isMarketShowHide(){
        if (PreferenceTools.getMarketShow(mContext)){
            mRule.setVisibility(View.VISIBLE);
        }else {
            mRule.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListensers() {
        mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StoreRuleActivity.class));
            }
        });
        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StoreDetailActivity.class));
            }
        });
    }


    //刷新控制
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible after a resume. A visibility change that comes
        // before onResume is handled by the check in onResume instead.
        if (isVisibleToUser && isResumeFlag){
            getIntegralMall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumeFlag = true;
        // Covers the case where the page was already visible before it resumed. Together with
        // setUserVisibleHint, this means a load happens whichever of the two events comes last.
        if (getUserVisibleHint()){
            getIntegralMall();
        }
    }

    /*
    * 积分商城的请求
    * */
    public void getIntegralMall(){
        try {
            JSONObject jsonObject=new JSONObject();
            new UserAction(mContext).getIntegralMall(jsonObject,new BaseNetCallBack<IntegralMallModel>(){

                @Override
                public void onSuccess(IntegralMallModel model) {
                    // Kept for the tap check and the exchange dialog, and the same user info
                    // supplies the balance text.
                    userInfoBean = model.getResponse().getData().getUser_info();
                    mPrice.setText(model.getResponse().getData().getUser_info().getIntegral());
                    mAdapter.addAll(model.getResponse().getData().getGoods());
                    // After the list is filled, scrolls the view to a y offset of 20 pixels.
                    mScroll.smoothScrollTo(0, 20);
                }

                @Override
                public void onFailure(String errStr, NetBase.ErrorType errorType, int errorCode) {
                    // On failure, passes null to the adapter and shows the "--.--" placeholder in
                    // place of the balance.
                    mAdapter.addAll(null);
                    mPrice.setText("--.--");
                }
            });
        } catch (Exception e) {

        }

    }

    /*
   * 积分兑换
   * */
    private void getIntegralExchange(String id,String amount){
        try {
            JSONObject jsonObject=new JSONObject();
            // The request body carries the good's id and the amount the user chose in the exchange
            // dialog.
            jsonObject.put("id",id);
            jsonObject.put("amount",amount);
            new UserAction(mContext).getIntegralExchange(jsonObject,new BaseNetCallBack<IntegralExchangeModel>(){

                @Override
                public void onSuccess(IntegralExchangeModel model) {
                    Log.e(TAG, "onSuccess: =========="+model.getResponse().getMessage() );
                    ToastUtil.showToast(mContext,model.getResponse().getMessage());
                    // Reloads the mall after the server answers, so the balance and the list match
                    // the server's state.
                    getIntegralMall();

                }

                @Override
                public void onFailure(String errStr, NetBase.ErrorType errorType, int errorCode) {
                    Log.e(TAG, "onFailure: ==========="+errorCode+"======="+errorType );
                    // The toast shows the error type's name, not errStr. The mall is reloaded on
                    // failure as well.
                    ToastUtil.showToast(mContext,errorType.toString());
                    getIntegralMall();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
    * 充值弹框说明
    * */
    private void showRechargeDialog() {
        BuildDialog builder = new BuildDialog();
        builder.setOnDialogOneListener(new BuildDialog.DialogOneListener() {
            @Override
            public void onCenterBtnClick() {
            }
        });

        builder
                .buildOneBtnDialogProperty(mContext, "你当前的积分不够兑换当前现金券，请换其他现金券,谢谢"
                        , "确定")
                .setCancelable(true);
    }

    /*
   *点击兑换
   * */
    private void showDialogIntegral(final  IntegralMallModel.ResponseBean.DataBean.GoodsBean bean) {
        BuildDialog builder = new BuildDialog();
        // The amount the dialog hands back is sent, together with this good's id, as an exchange
        // request.
        builder.setOnClickDialogListener(new BuildDialog.OnClickDialogListener() {
            @Override
            public void onCLick(String amount) {
                getIntegralExchange(bean.getId(),amount);
            }
        });

        builder
                .shoppingExchange(getActivity(),bean,userInfoBean)
                .setCancelable(true);
    }
}
