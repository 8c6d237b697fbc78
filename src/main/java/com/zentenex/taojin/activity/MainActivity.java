/*
 * Hosts the app's five main pages in a pager switched by a bottom radio group, and drives the
 * first-run prompts shown over them. onCreate runs init, which starts SocketService and registers
 * a receiver for navigation and price broadcasts. It then calls initView, which builds the
 * fragments and adapter and chooses one of three starts: the register dialog, the guide image, or
 * a request for the index activity popup. Every page change, whether from a tab tap, turnToPage or
 * a broadcast, goes through onCheckedChanged, so the pager and the overlay image stay matched to
 * the checked tab. The dialogs are built lazily once and reused, and their buttons route back to
 * onClick.
 */
package com.zentenex.taojin.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.MyViewPagerAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.fragment.DealCreateFragment;
import com.zentenex.taojin.fragment.DiscoverFragment;
import com.zentenex.taojin.fragment.HomePageFragment;
import com.zentenex.taojin.fragment.MarketFragment;
import com.zentenex.taojin.fragment.MyFragment;
import com.zentenex.taojin.model.IndexActivityBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResIndexActivityBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.ResVersionBean;
import com.zentenex.taojin.net.api.AccessToken;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.net.base.XUtilsManager;
import com.zentenex.taojin.service.SocketService;
import com.zentenex.taojin.utils.FormatUtil;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UpdateVersionUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.BuildDialog;
import com.zentenex.taojin.view.NoScrollViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener ,View.OnClickListener{


    /**
     * Log tag; only getProGroupList's success callback writes with it.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    private RadioGroup rg_control_button;
    private RadioButton rb_home, rb_market, rb_trade, rb_live, rb_my;
    private NoScrollViewPager vp_main;
    private RelativeLayout rl_root;
    /**
     * rl_image is an overlay shown over the home, market and my pages. iv_guide is the clickable
     * guide image whose visibility showGuide and hideGuide toggle.
     */
    private View rl_image, iv_guide;

    /**
     * The same intent starts SocketService in init and stops it in onDestroy, so the service lives
     * exactly as long as this activity.
     */
    private Intent mIntent;
    private MyReceiver myReceiver;
    private ArrayList<Fragment> mFragmentList;
    /**
     * Stays null until setDialogTicket builds a ticket dialog; the TCP price broadcast is
     * forwarded only when it is set.
     */
    private BuildDialog mBuildDialog;


    /** fragment */
    private MarketFragment marketFragment;
    private HomePageFragment mHomeFragment;
    private DealCreateFragment mDealCreateFragment;
    private DiscoverFragment discoverFragment;
    private MyFragment myFragment;
    private MyViewPagerAdapter mViewPagerAdapter;


    private ImageView iv_index_activity;
    /**
     * Both dialogs are created on first use and kept, so later calls only re-show the existing
     * instance.
     */
    Dialog mActivityDialog, mToRegisterDialog;
    private Dialog mDialog;
    // 在线更新
    private UpdateVersionUtil mUpdateVersionUtil;
    private Handler mHandler = new Handler();

    /**
     * Assigned in getIndexActivity's success path just before showActivityDialog(bean) runs. That
     * is the only path that can build the activity dialog, so the dialog never uses it unset.
     */
    BitmapUtils mBitmapUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    /**
     * Relies on the views from findViews already being assigned, because initView uses vp_main,
     * iv_guide and the radio buttons.
     */
    private void init() {
        mIntent = new Intent(this, SocketService.class);
        startService(mIntent);
        myReceiver = new MyReceiver();
        // Each action added here must also have a case in MyReceiver.onReceive, or the broadcast
        // is received and silently ignored.
        IntentFilter filter = new IntentFilter(Globparams.GO_TO_TRADE_ACTION);
        filter.addAction(Globparams.TO_ORDER_HANG_ACTION);
        filter.addAction(Globparams.TO_MY_ORDER_ACTION);
        filter.addAction(Globparams.TO_MY_ORDER_TRADE);
        filter.addAction(Globparams.GO_TO_LIVE_ACTION);
        filter.addAction(Globparams.GO_TO_MARKET_ACTION);
        filter.addAction(Globparams.GUIDE_NOVICE_TICKET_ACTION);
        filter.addAction(Globparams.TCP_PRICE_CHANGE_ACTION);
        filter.addAction(Globparams.GO_TO_CONVERSION);
        filter.addAction(Globparams.GO_TO_MINE_ACTION);
        filter.addAction(Globparams.GO_TO_TASK);
        filter.addAction(Globparams.GO_TO_STORE);
        // Registers with a copy of the filter, so later changes to the local filter have no effect
        // on this registration.
        registerReceiver(myReceiver, new IntentFilter(filter));
        // A logged-in user is marked as registered, so the register dialog below is skipped for
        // them.
        if (UserUtil.getIsLogin(mContext)) {
            UserUtil.setIsRegisted(mContext, true);
        }
        initView();
    }

    private void initView() {
        addFragment();
        setViewPager();
        initListener();

        vp_main.setNoScroll(true);


        // The guide is hidden first, so of the three branches only the novice-ticket one leaves it
        // visible.
        hideGuide();
        // An unregistered user gets the register dialog. A registered user who still holds a
        // novice ticket sees the guide. Everyone else gets the server's index activity popup.
        if (!UserUtil.getIsRegisted(mContext)) {
            showToRegDialog();
        } else if (UserUtil.isHasNoviceTicket(mContext)){
            showGuide();
        } else {
            getIndexActivity();
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Hides the guide again when returning from registration or from using the ticket. The
        // version check runs on every resume and is limited by UpdateVersionUtil's static flags.
        if (UserUtil.getIsRegisted(mContext) && !UserUtil.isHasNoviceTicket(mContext)){
            hideGuide();
        }

        checkVersion();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        iv_index_activity = (ImageView) findViewById(R.id.iv_index_activity);
        rg_control_button = (RadioGroup) findViewById(R.id.rg_control_button);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_market = (RadioButton) findViewById(R.id.rb_price);
        rb_trade = (RadioButton) findViewById(R.id.rb_trade);
        rb_live = (RadioButton) findViewById(R.id.rb_live);
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        vp_main = (NoScrollViewPager) findViewById(R.id.vp_main);
        rl_image = findViewById(R.id.rl_image);
        iv_guide = findViewById(R.id.iv_guide);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        isAccountShowHide();
    }

    /**
     * With the deal flag off, the middle tab reads as shopping and the market and live tabs are
     * hidden. With it on, isMarketShowHide can hide them again. Example: deal on and market off
     * leaves rb_market visible, but rb_trade, rb_live and rl_image gone.
     */
    private void isAccountShowHide() {
        if (PreferenceTools.getDealShow(this)) {
            rb_market.setVisibility(View.VISIBLE);
            rb_live.setVisibility(View.VISIBLE);
            rb_trade.setText("交易");
            isMarketShowHide();
        }else {
            rb_trade.setText("购物");
            rb_market.setVisibility(View.GONE);
            rb_live.setVisibility(View.GONE);
        }
    }

    /**
     * Called only when the deal flag is on, so its choices override the visibility set just before
     * it.
     */
    private void isMarketShowHide() {
        if (PreferenceTools.getMarketShow(this)) {
            rb_trade.setVisibility(View.VISIBLE);
            rl_image.setVisibility(View.VISIBLE);
            rb_live.setVisibility(View.VISIBLE);
        }else {
            rb_trade.setVisibility(View.GONE);
            rl_image.setVisibility(View.GONE);
            rb_live.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListensers() {
        rg_control_button.setOnCheckedChangeListener(this);
        vp_main.addOnPageChangeListener(this);
        iv_guide.setOnClickListener(this);
        iv_index_activity.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {

        // The service is stopped and the receiver unregistered before super.onDestroy, so no
        // broadcast reaches this activity after it is torn down.
        stopService(mIntent);
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Page indices follow the fragment order in addFragment: 0 home, 1 market, 2 deal, 3
            // discover, 4 my. rb_live therefore shows the discover fragment.
            switch (intent.getAction()) {

                case Globparams.GO_TO_MARKET_ACTION:
                    turnToPage(1);
                    break;
                case Globparams.GO_TO_TRADE_ACTION:
                    // The deal fragment is set to the requested sub-view before the switch, so
                    // page 2 opens showing it.
                    mDealCreateFragment.initMarket();
                    turnToPage(2);
                    break;
                case Globparams.GO_TO_LIVE_ACTION:
                    turnToPage(3);
                    break;
                case Globparams.TO_MY_ORDER_ACTION:
                    mDealCreateFragment.initTakeView();
                    turnToPage(2);
                    break;
                case Globparams.TO_MY_ORDER_TRADE :
                    mDealCreateFragment.initTradeView();
                    turnToPage(2);
                    break;
                case Globparams.TO_ORDER_HANG_ACTION://马上交易, 进行挂牌
                    // Passes this class to the application's back-stack clearing, then opens the
                    // deal page in its hang view.
                    myApplication.clearTempActivityInBackStack(MainActivity.class);
                    mDealCreateFragment.initHangView();
                    turnToPage(2);
                    break;
                case Globparams.GUIDE_NOVICE_TICKET_ACTION :
                    // Hides the floating activity icon and the guide, returns to the home page,
                    // then requests the product list that feeds the ticket dialog.
                    iv_index_activity.setVisibility(View.GONE);
                    turnToPage(0);
                    hideGuide();
                    getProGroupList();
                    break;
                case Globparams.TCP_PRICE_CHANGE_ACTION :
                    if (mBuildDialog != null)
                        mBuildDialog.onPriceChanged();
                    break;
                case Globparams.GO_TO_MINE_ACTION :
                    turnToPage(4);
                    break;
                case Globparams.GO_TO_CONVERSION :
                    // Both GO_TO_CONVERSION and GO_TO_STORE open StoreActivity.
                    startActivity(new Intent(MainActivity.this, StoreActivity.class));
                    break;
                case Globparams.GO_TO_TASK :
                    startActivity(new Intent(MainActivity.this, TaskActivity.class));
                    break;
                case Globparams.GO_TO_STORE :
                    startActivity(new Intent(MainActivity.this, StoreActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The null checks make the call repeatable without creating duplicates. The list is filled
     * once, and its order fixes each fragment's page index.
     */
    private void addFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomePageFragment();
        }
        if (marketFragment == null) {
            marketFragment = new MarketFragment();
        }
        if (mDealCreateFragment == null) {
            mDealCreateFragment = new DealCreateFragment();
        }
        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }
        if (myFragment == null) {
            myFragment = new MyFragment();
        }


        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            mFragmentList.add(mHomeFragment);
            mFragmentList.add(marketFragment);
            mFragmentList.add(mDealCreateFragment);
            mFragmentList.add(discoverFragment);
            mFragmentList.add(myFragment);
        }
    }

    private void initListener() {


    }

    private void setViewPager() {
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new MyViewPagerAdapter(
                    getSupportFragmentManager(), mFragmentList);
            // With five pages, an offscreen limit of 4 keeps every page retained, so the receiver
            // can call into mDealCreateFragment whichever tab is showing.
            vp_main.setAdapter(mViewPagerAdapter);
            vp_main.setOffscreenPageLimit(4);
        }

    }

    /**
     * Clicking the radio button checks it, which fires onCheckedChanged. The pager and overlay
     * then update exactly as for a user tap. Indices outside 0 to 4 do nothing.
     */
    public void turnToPage(int index) {
        switch (index) {
            case 0:
                rb_home.performClick();
                break;
            case 1:
                rb_market.performClick();
                break;
            case 2:
                rb_trade.performClick();
                break;
            case 3:
                rb_live.performClick();
                break;
            case 4:
                rb_my.performClick();
                break;

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                // Passing false switches pages without the scroll animation.
                vp_main.setCurrentItem(0, false);
                break;
            case R.id.rb_price:
                vp_main.setCurrentItem(1, false);
                break;
            case R.id.rb_trade:
                vp_main.setCurrentItem(2, false);
                break;
            case R.id.rb_live:
                vp_main.setCurrentItem(3, false);
                break;
            case R.id.rb_my:
                vp_main.setCurrentItem(4, false);
                break;
            default:

                break;
        }

        // Runs for every check, including ids that matched no page.
        setImageVisibility(checkedId);

    }

    /**
     * The overlay is hidden, transparent and disabled on the trade and live tabs, and shown on the
     * others. If the market flag is off, rb_trade and the overlay are then hidden regardless.
     * Example: checking rb_home with the market flag off sets rl_image VISIBLE, then GONE.
     */
    private void setImageVisibility(int checkedId) {

        if (checkedId == R.id.rb_trade || checkedId == R.id.rb_live) {
            rl_image.setVisibility(View.GONE);
            rl_image.setAlpha(0);
            rl_image.setEnabled(false);
            iv_index_activity.setEnabled(false);
            iv_guide.setEnabled(false);
        } else {
            rl_image.setVisibility(View.VISIBLE);
            rl_image.setAlpha(1);
            rl_image.setEnabled(true);
            iv_index_activity.setEnabled(true);
            iv_guide.setEnabled(true);
        }


        if (PreferenceTools.getMarketShow(this)) {
            rb_trade.setVisibility(View.VISIBLE);
        }else {
            rb_trade.setVisibility(View.GONE);
            rl_image.setVisibility(View.GONE);
        }
    }

    /**
     * True until the first back press. A 3-second timer sets it back, so only a second press
     * within that window exits.
     */
    boolean isFirstBack = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstBack) {
                isFirstBack = false;
                ToastUtil.showToast(mContext, "再按一次返回键退出");
                // Both the total time and the interval are 3000 ms, so onFinish fires once after
                // three seconds.
                new TimeCount(3 * 1000L, 3 * 1000L) {

                    @Override
                    public void onFinish() {
                        isFirstBack = true;
                    }
                }.start();
            } else {
                // Finishes the activity, reports the process end to the analytics library, and
                // kills the process.
                finish();
                MobclickAgent.onKillProcess(mContext);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            // Keys other than back keep the default handling and its return value.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 是否继承baseActivity 中的onKeyDown()方法。
     */
    @Override
    protected boolean isExtendsBaseOnKeyDown() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_guide :
                // Tapping the guide hides it. An unregistered user is sent to the register dialog.
                // A registered user without a ticket stops here. Only a ticket holder goes on to
                // fetch the product list.
                hideGuide();
                if (!UserUtil.getIsRegisted(mContext)){
                    showToRegDialog();
                    return;
                }
                if (!UserUtil.isHasNoviceTicket(mContext))
                    return;
                getProGroupList();
                break;
            case R.id.iv_index_activity :
                iv_index_activity.setVisibility(View.GONE);
                // With null, no dialog can be built here, so this only re-shows an activity dialog
                // made earlier by getIndexActivity.
                showActivityDialog(null);
                break;
            case R.id.view_close :
            case R.id.bt_to_live :
                // Both success-dialog buttons just close it; no cancel listener is set on mDialog.
                mDialog.dismiss();
                mDialog.cancel();
                break;
            case R.id.bt_to_order :
                mDialog.dismiss();
                mDialog.cancel();
                // This activity's own receiver handles this broadcast, switching to the deal page
                // in its take view.
                mContext.sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
                ((MyApplication) mContext.getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                break;
            case R.id.bt_close_register :
                mToRegisterDialog.dismiss();
                // cancel after dismiss still fires the cancel listener, so closing the register
                // dialog shows the guide.
                mToRegisterDialog.cancel();
                break;
            case R.id.bt_guide_register :
                Bundle bundle = new Bundle();
                bundle.putBoolean("isReg", true);
                // Opens AccountActivity with isReg true and logs a guide_reg analytics event. The
                // cancel then triggers the listener that shows the guide.
                gotoActivity(mContext, AccountActivity.class, bundle);
                MobclickAgent.onEvent(mContext, "guide_reg");
                mToRegisterDialog.cancel();
                break;
            case R.id.bt_close_index_activity :
                // The cancel listener also makes the icon visible, so setting it again here has no
                // further effect.
                mActivityDialog.cancel();
                iv_index_activity.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getIndexActivity(){
        TradeAction action = new TradeAction(mContext);
        // Sends an empty JSON body. A failure is ignored, so no popup appears.
        action.getIndexActivity(new JSONObject(), new BaseNetCallBack<ResIndexActivityBean>() {
            @Override
            public void onSuccess(ResIndexActivityBean response) {

                // Registration and ticket state are checked again because they can change while
                // the request is in flight. The small image s_img goes on the floating icon, and
                // the dialog uses the large one.
                if (UserUtil.getIsRegisted(mContext) && !UserUtil.isHasNoviceTicket(mContext)) {
                    IndexActivityBean bean = response.getResponse().getData();

                    mBitmapUtils = XUtilsManager.getInstance(mContext).getBitmapUtils();
                    mBitmapUtils.display(iv_index_activity, bean.getS_img());
                    showActivityDialog(bean);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
    }

    /**
     * Shown only when the market flag is on. The dialog is built once from the first non-null
     * bean, and its click listener keeps that bean's url. Later calls, including with null, only
     * re-show it.
     */
    private void showActivityDialog(final IndexActivityBean bean){
        if (PreferenceTools.getMarketShow(mContext)) {
            if (mActivityDialog == null && bean != null) {
                mActivityDialog = new Dialog(this, R.style.dialog);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_index_activity, null);

                View bt_close_index_activity = view.findViewById(R.id.bt_close_index_activity);
                ImageView iv_activity_detail = (ImageView) view.findViewById(R.id.iv_activity_detail);
                mBitmapUtils.display(iv_activity_detail, bean.getImg());
                bt_close_index_activity.setOnClickListener(this);
                iv_activity_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the detail image closes the dialog, restores the floating icon
                        // and opens the bean's url in WebViewActivity under the activity title.
                        mActivityDialog.cancel();
                        iv_index_activity.setVisibility(View.VISIBLE);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "活动");
                        bundle.putString("url", bean.getUrl());
                        gotoActivity(MainActivity.this, WebViewActivity.class, bundle);
                    }
                });
                mActivityDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mActivityDialog.setCanceledOnTouchOutside(false);
                // However the dialog is cancelled, the floating icon comes back so the user can
                // reopen it.
                mActivityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        iv_index_activity.setVisibility(View.VISIBLE);
                    }
                });
            }

            if (mActivityDialog != null && !mActivityDialog.isShowing()){
                mActivityDialog.show();
            }
        }

    }

    /**
     * Nothing is shown when the market flag is off, so an unregistered user then sees no prompt.
     */
    private void showToRegDialog(){
        if (PreferenceTools.getMarketShow(mContext)){
            if (mToRegisterDialog == null) {
                mToRegisterDialog = new Dialog(this, R.style.dialog);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide_reg, null);
                TextView bt_close_register = (TextView) view.findViewById(R.id.bt_close_register);
                TextView bt_guide_register = (TextView) view.findViewById(R.id.bt_guide_register);
                bt_close_register.setOnClickListener(this);
                bt_guide_register.setOnClickListener(this);
                mToRegisterDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mToRegisterDialog.setCanceledOnTouchOutside(false);
                mToRegisterDialog.getWindow().setGravity(Gravity.CENTER);
                // Cancelling the register dialog, by either of its buttons, leads the user on to
                // the guide image.
                mToRegisterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        showGuide();
                    }
                });
            }

            if (!mToRegisterDialog.isShowing()){
                mToRegisterDialog.show();
            }
        }

    }

    public void getProGroupList(){
       try {
            JSONObject jsonObject = new JSONObject();
            // The request carries app_id -2 as sent. The response list's element at index 2 is the
            // product group handed to the ticket dialog.
            jsonObject.put("app_id", -2);
            GoodsAction goodsAction = new GoodsAction(mContext);
            goodsAction.getGoodsList(jsonObject, false, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean response) {
                    Log.e(TAG, "onSuccess: ======");
                    // Builds a fresh ticket dialog from the third entry of the returned list.
                    setDialogTicket(response.getResponse().getData().getList().get(2));
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showGuide(){
        iv_guide.setVisibility(View.VISIBLE);
    }

    private void hideGuide(){
        iv_guide.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mUpdateVersionUtil.showDownloadDialog();
        }

    }

    private void checkVersion() {
        AccessToken action = new AccessToken(mContext);
        action.checkUpdateVersion(false, new BaseNetCallBack<ResVersionBean>() {

            @Override
            public void onSuccess(ResVersionBean response) {
                String url = response.getResponse().getData().getUrl();
                // No prompt while an update is already running or was cancelled, or when the
                // server gives no url. is_update is turned into a string by concatenating it with
                // "".
                if (!UpdateVersionUtil.isUpdating && !UpdateVersionUtil.isUpdateCancal()&& url!= null && !url.isEmpty()){
                    mUpdateVersionUtil = new UpdateVersionUtil(mContext, response.getResponse().getData().getVersion(), url, response.getResponse().getData().getContent(),
                            response.getResponse().getData().getIs_update()+"");
                    mUpdateVersionUtil.checkUpdateInfo();
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * Returns the pager index, which matches the tab order 0 to 4.
     */
    public int getCurrentPage(){
        return vp_main.getCurrentItem();
    }

    private void setDialogTicket(ProGroupBean proGroupBean){
        // Replaces any earlier BuildDialog, so price-change broadcasts reach only the most recent
        // ticket dialog.
        mBuildDialog = new BuildDialog();
        mBuildDialog.setDialogTicketListener(new BuildDialog.DialogTicketListener() {
            @Override
            public void onStrategyClick() {
                // The strategy button opens the FAQ page under its title and brings the guide
                // back. Closing also brings the guide back. Ordering shows the success dialog.
                loadUrl(NetConstantValue.getFAQUrl(), "新手学堂");
                showGuide();
            }

            @Override
            public void onCloseClick() {
                showGuide();
            }

            @Override
            public void onOrderClick() {
                showSuccessDialog();
            }
        });
        Dialog dialog = mBuildDialog.buildFirstTicketDialog(this, proGroupBean);
        // The dialog returned by buildFirstTicketDialog is made cancelable; this method never
        // calls show on it.
        dialog.setCancelable(true);
    }



    /**
     * Built once and reused. Its close, live and order buttons are all handled in onClick.
     */
    private void showSuccessDialog(){
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_novice_create_order_success, null);
            View view_close = view.findViewById(R.id.view_close);
            View bt_to_live = view.findViewById(R.id.bt_to_live);
            View bt_to_order = view.findViewById(R.id.bt_to_order);
            view_close.setOnClickListener(this);
            bt_to_live.setOnClickListener(this);
            bt_to_order.setOnClickListener(this);
            mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
        if (!mDialog.isShowing()){
            mDialog.show();
        }
    }

    private void loadUrl(String url, String title){
        Bundle bundle = new Bundle();
        // Appends the formatted current time with '&', so the url is expected to already hold a
        // query string. Each call yields a different url.
        bundle.putString("url", url + "&time=" + FormatUtil.getDataFromTimestamp(System.currentTimeMillis()));
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

}
