/*
 * Drives the account ("my") page: it shows either a login prompt or the signed-in user's avatar,
 * nickname, balance, ticket total, points and growth, and routes row taps to other screens or web
 * pages. A refresh runs only once the fragment is both visible to the user and resumed, tracked by
 * two flags, because setUserVisibleHint and onResume can arrive in either order. Each refresh
 * fetches account figures again, while share data is fetched once and cached in shareInfoBean for
 * later share taps. Two preference flags, read after every refresh, decide which sections and rows
 * are shown. The views bound in findViews must exist before refreshView, onLogoutState or the
 * network callbacks touch them.
 */
package com.zentenex.taojin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.BindWithDrawActivity;
import com.zentenex.taojin.activity.RealNameActivity;
import com.zentenex.taojin.activity.SettingActivity;
import com.zentenex.taojin.activity.StoreActivity;
import com.zentenex.taojin.activity.StoreRuleActivity;
import com.zentenex.taojin.activity.TaskActivity;
import com.zentenex.taojin.activity.TicketListActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.RealNameBean;
import com.zentenex.taojin.model.ResAccountBean;
import com.zentenex.taojin.model.ResShareInfoBean;
import com.zentenex.taojin.model.ResVersionBean;
import com.zentenex.taojin.model.TicketBean;
import com.zentenex.taojin.net.api.AccessToken;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.CustomerUtil;
import com.zentenex.taojin.utils.ObjectUtils;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UpdateVersionUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.CircleImageTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * One onClick switch, keyed on view id, serves every view registered in setListensers.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MyFragment.class.getSimpleName();
    private LinearLayout mLoginLayout;
    private TextView tv_login;
    private LinearLayout rl_login;
    private ImageView iv_head;
    private TextView tv_nickname;
    private LinearLayout mine_settings;
    private LinearLayout mine_customer;
    private LinearLayout mine_share;
    private ResShareInfoBean shareInfoBean;
    private TextView tv_balance;
    private TextView tv_ticket;
    private TextView tv_integral;
    private TextView tv_growth;
    private TextView mine_recharge;
    private TextView mine_withdraw;
    /**
     * Request code for SettingActivity; onActivityResult matches it to re-read the nickname once
     * settings return RESULT_OK.
     */
    private final int REQ_SETTING = 20;
    private LinearLayout mine_versions;
    private TextView mine_versions_text;
    private UpdateVersionUtil mUpdateVersionUtil;

    /**
     * Guards the share row against repeated taps: it becomes false once a share is started and
     * true again in onResume.
     */
    private boolean isClickAble = true;
    /**
     * isVisible and isResume must both be true before a refresh. Each of the two callbacks sets
     * its own flag and checks the other's, so whichever comes second triggers refreshView.
     */
    private boolean isVisible;
    private boolean isResume;
    private Handler mHandler = new Handler();
    /**
     * Holds a default app id until onCreate replaces it with the value held by the application
     * object.
     */
    private String mAppid = Globparams.APP_ID_YUE;

    public MyFragment() {

    }

    @Override
    protected void initVariable() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Refreshes here only if onResume has already run; if it has not, onResume will do the
        // refresh once it sees isVisible.
        if (isVisibleToUser && isResume) {
            refreshView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the application context to be a MyApplication; any other Application
        // class throws ClassCastException.
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();

    }


    @Override
    public void onResume() {
        super.onResume();

        isResume = true;
        // Re-enables the share row when the user returns, for example from the share page it
        // opened.
        isClickAble = true;
        if (isVisible) {
            refreshView();
        }

    }

    private LinearLayout mGrowthLinear;
    private LinearLayout mIntegralLinear;
    private LinearLayout mTicketLinear;
    private LinearLayout recharge_linear;
    private LinearLayout ticket_linear;
    private TextView tv_balance_text;

    /**
     * The logged-in branch shows the profile, enables recharge and withdraw, loads the avatar and
     * starts the network requests. The other branch switches to the login prompt. Any exception is
     * caught and printed, so isAccountShowHide still runs and the section visibility is applied
     * either way.
     */
    private void refreshView() {
        try {
            if (UserUtil.getIsLogin(mContext)) {
                rl_login.setVisibility(View.VISIBLE);
                mLoginLayout.setVisibility(View.GONE);
                mine_recharge.setBackgroundResource(R.drawable.bg_mine_yellow_shade);
                mine_recharge.setClickable(true);
                mine_withdraw.setBackgroundResource(R.drawable.bg_mine_yellow_white);
                mine_withdraw.setClickable(true);
                // getResources needs the fragment to be attached; Android throws
                // IllegalStateException otherwise, so the text color is skipped while detached.
                if (isAdded()) {
                    mine_withdraw.setTextColor(getResources().getColorStateList(R.color.color_mine_yellow_white));
                }
                tv_nickname.setText(UserUtil.getNickName(mContext));
                // An empty avatar URL shows the default header image. Otherwise Picasso shows that
                // same image as a placeholder while it loads the URL and crops the result to a
                // circle.
                if (!StringUtils.isEmpty(UserUtil.getNickImage(mContext))) {
                    Picasso.with(mContext).load(UserUtil.getNickImage(mContext)).placeholder(R.mipmap.img_header).transform(new
                            CircleImageTransformation
                            ()).into(iv_head);
                } else {
                    iv_head.setImageResource(R.mipmap.img_header);
                }

                // Account figures are requested on every refresh. Share info is requested only
                // while nothing is cached, so a failed fetch is retried on the next refresh.
                getAccountInfo();
                if (shareInfoBean == null) {

                    getShareInfo(false);
                }

            } else {

                onLogoutState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isAccountShowHide();
    }

    /**
     * Sends an empty JSON body. On success it stores the available balance through UserUtil and
     * fills the four figures. The ticket text is the sum of the counts over all ticket entries:
     * counts 2 and 3 give "5", and an empty list gives "0". The loop needs a non-null list.
     */
    private void getAccountInfo() {
        UserAction action = new UserAction(mContext);
        action.getAccountInfo(new JSONObject(), false, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean bean) {
                String balance = bean.getResponse().getData().getAvailable_balance();
                UserUtil.setAvailableBalance(mContext, balance);
                tv_balance.setText(balance + "");
                tv_integral.setText(bean.getResponse().getData().getIntegral());
                tv_growth.setText(bean.getResponse().getData().getExp());
                int ticketCount = 0;
                List<TicketBean> list = bean.getResponse().getData().getTicket();
                for (TicketBean ticket : list) {
                    ticketCount += ticket.getCount();
                }
                tv_ticket.setText(ticketCount + "");
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                // Only the balance and ticket texts are cleared here, so points and growth keep
                // whatever values they showed before.
                tv_balance.setText("");
                tv_ticket.setText("");
            }

            @Override
            public void onLogout() {
                // A logout reported by the server moves the page into the logged-out layout and
                // blanks the balance and ticket figures.
                onLogoutState();
                tv_balance.setText("");
                tv_ticket.setText("");
            }
        });

    }


    /**
     * showOnLoad is true when a share tap found no cached data, so the page opens as soon as the
     * data arrives. It is false for the silent prefetch from refreshView. A failure does nothing
     * and leaves the cache null.
     */
    private void getShareInfo(final boolean showOnLoad) {
        UserAction action = new UserAction(mContext);
        action.getShareInfo(new JSONObject(), new BaseNetCallBack<ResShareInfoBean>() {
            @Override
            public void onSuccess(ResShareInfoBean bean) {
                // Caching here lets showShare open the share page straight away on later taps,
                // with no new request.
                shareInfoBean = bean;
                if (showOnLoad) {
                    showShare();
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }

            @Override
            public void onLogout() {
                onLogoutState();
            }
        });
    }


    /**
     * The counterpart of refreshView's logged-in branch. It hides the profile, shows the login
     * layout, greys out recharge and withdraw and makes them unclickable. The text color is set
     * only while the fragment is attached, for the same getResources reason.
     */
    private void onLogoutState() {
        rl_login.setVisibility(View.GONE);
        mLoginLayout.setVisibility(View.VISIBLE);
        mine_recharge.setBackgroundResource(R.color.c_cccccc);
        mine_recharge.setClickable(false);
        mine_withdraw.setBackgroundResource(R.drawable.bg_mine_gray_white);
        mine_withdraw.setClickable(false);
        if (isAdded()) {
            mine_withdraw.setTextColor(getResources().getColor(R.color.c_cccccc));
        }
    }


    @Override
    protected int setContentView() {
        // Layout that findViews searches for every view id below.
        return R.layout.fragment_me;
    }

    @Override
    protected void findViews(View view) {
        mLoginLayout = (LinearLayout) view.findViewById(R.id.miner_login_layout);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        rl_login = (LinearLayout) view.findViewById(R.id.rl_login);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        mine_settings = (LinearLayout) view.findViewById(R.id.mine_settings);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_ticket = (TextView) view.findViewById(R.id.tv_ticket);
        tv_integral = (TextView) view.findViewById(R.id.tv_integral);
        tv_growth = (TextView) view.findViewById(R.id.tv_growth);
        mine_recharge = (TextView) view.findViewById(R.id.mine_recharge);
        mine_withdraw = (TextView) view.findViewById(R.id.mine_withdraw);
        mine_customer = (LinearLayout) view.findViewById(R.id.mine_customer);
        mine_share = (LinearLayout) view.findViewById(R.id.mine_share);
        mine_versions = (LinearLayout) view.findViewById(R.id.mine_versions);
        mine_about = (LinearLayout) view.findViewById(R.id.mine_about);
        tv_balance_text = (TextView) view.findViewById(R.id.tv_balance_text);
        ticket_linear = (LinearLayout) view.findViewById(R.id.ticket_linear);
        recharge_linear = (LinearLayout) view.findViewById(R.id.recharge_linear);
        mTicketLinear = (LinearLayout) view.findViewById(R.id.tv_ticket_linear);
        mIntegralLinear = (LinearLayout) view.findViewById(R.id.tv_integral_linear);
        mGrowthLinear = (LinearLayout) view.findViewById(R.id.tv_growth_linear);
        mine_store = (LinearLayout) view.findViewById(R.id.mine_store);
        mine_task = (LinearLayout) view.findViewById(R.id.mine_task);
        mine_versions_text = (TextView) view.findViewById(R.id.mine_versions_text);
        // Shows the installed version inside full-width parentheses next to the version row.
        mine_versions_text.setText("（" + ObjectUtils.getVersion(mContext) + "）");
    }


    private LinearLayout mine_about;
    private LinearLayout mine_store;
    private LinearLayout mine_task;

    /**
     * Gating has two levels. The deal flag shows or hides the about and task rows, and only when
     * it is true is the market flag consulted. When the deal flag is false, the market-controlled
     * views keep their previous visibility.
     */
    private void isAccountShowHide() {
        if (PreferenceTools.getDealShow(mContext)) {
            mine_about.setVisibility(View.VISIBLE);
            mine_task.setVisibility(View.VISIBLE);
            isMarketShowHide();
        } else {
            mine_about.setVisibility(View.GONE);
            mine_task.setVisibility(View.GONE);
        }
    }

    /**
     * For example, with the deal flag true and the market flag false, the task row just shown by
     * isAccountShowHide is hidden again here. With the market flag off, the balance label is
     * reused to show the nickname, and tv_nickname is hidden.
     */
    private void isMarketShowHide() {
        if (PreferenceTools.getMarketShow(mContext)) {
            ticket_linear.setVisibility(View.VISIBLE);
            recharge_linear.setVisibility(View.VISIBLE);
            tv_balance.setVisibility(View.VISIBLE);
            tv_balance_text.setText("账户余额（元）");
            tv_nickname.setVisibility(View.VISIBLE);
            mine_share.setVisibility(View.VISIBLE);
            mine_task.setVisibility(View.VISIBLE);
        } else {
            ticket_linear.setVisibility(View.GONE);
            recharge_linear.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_balance_text.setText(UserUtil.getNickName(mContext));
            tv_nickname.setVisibility(View.GONE);
            mine_share.setVisibility(View.GONE);
            mine_task.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListensers() {
        // Each view registered here needs a matching case in onClick; an id with no case is
        // ignored.
        tv_login.setOnClickListener(this);
        mine_settings.setOnClickListener(this);
        mine_recharge.setOnClickListener(this);
        mine_withdraw.setOnClickListener(this);
        mine_customer.setOnClickListener(this);
        mine_share.setOnClickListener(this);
        mine_versions.setOnClickListener(this);
        mine_about.setOnClickListener(this);
        mIntegralLinear.setOnClickListener(this);
        mTicketLinear.setOnClickListener(this);
        mGrowthLinear.setOnClickListener(this);
        mine_task.setOnClickListener(this);
        mine_store.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                gotoActivity(mContext, AccountActivity.class, null);
                break;
            case R.id.mine_settings:
                gotoTargetForResult(REQ_SETTING, SettingActivity.class);
                break;
            case R.id.tv_ticket_linear:
                ((BaseActivity) mContext).gotoActivity(mContext, TicketListActivity.class, null);
                break;
            case R.id.tv_integral_linear:
                mContext.startActivity(new Intent(mContext, StoreActivity.class));
                break;
            case R.id.tv_growth_linear:
                // The growth row opens the rules page only when both the deal and market flags are
                // true; otherwise the tap does nothing.
                if (PreferenceTools.getDealShow(mContext)) {
                    if (PreferenceTools.getMarketShow(mContext)) {
                        startActivity(new Intent(mContext, StoreRuleActivity.class));
                    }
                }
                break;
            case R.id.mine_withdraw:
                // Logged out: the application's logout is called and the method returns. Logged
                // in: the real-name check decides which screen opens.
                if (!UserUtil.getIsLogin(mContext)) {
                    MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
                    myApplication.logout(mContext);
                    return;
                } else {
                    getRealName();
                }
                break;
            case R.id.mine_recharge:
                gotoActivity(mContext, BeforeRechargeActivity.class, null);
                break;
            case R.id.mine_store:
                mContext.startActivity(new Intent(mContext, StoreActivity.class));
                break;
            case R.id.mine_task:
                mContext.startActivity(new Intent(mContext, TaskActivity.class));
                break;
            case R.id.mine_customer:
                if (!UserUtil.getIsLogin(mContext)) {
                    MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
                    myApplication.logout(mContext);
                } else {
                    CustomerUtil.customerService(mContext);
                }
                break;
            case R.id.mine_share:
                // isClickAble is cleared even when showShare only starts a fetch. If that fetch
                // fails, the row stays inactive until onResume sets the flag back to true.
                if (isClickAble) {
                    if (UserUtil.getIsLogin(mContext)) {
                        showShare();
                        isClickAble = false;
                    } else {
                        myApplication.logout(mContext);
                    }
                }
                break;
            case R.id.mine_versions:

                checkVersion();

                break;
            case R.id.mine_about:

                // Opens the about page in the WebView screen with a fixed title.
                loadUrl(NetConstantValue.getAboutUrl(), "关于我们");

                break;
        }
    }


    private void showShare() {

        // With no cached data it fetches with showOnLoad true, and that fetch's onSuccess calls
        // back into this method with the cache filled. With data cached it passes the URL, a fixed
        // title, an isClick flag and the whole share bean to the WebView screen.
        if (shareInfoBean == null) {

            getShareInfo(true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", shareInfoBean.getResponse().getData().getUrl());
            bundle.putString("title", "分享领现金券");
            bundle.putBoolean("isClick", true);
            bundle.putSerializable("bean", shareInfoBean);
            gotoActivity(mContext, WebViewActivity.class, bundle);

        }
    }


    /**
     * Opens the same WebView screen as the share page but passes only url and title, so no share
     * bean or isClick flag reaches it.
     */
    private void loadUrl(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Showing the download dialog relies on
        // mUpdateVersionUtil, which checkVersion creates when an update is offered.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mUpdateVersionUtil.showDownloadDialog();
        }
    }

    //app更新
    private void checkVersion() {
        // A non-empty URL in the response means an update is available; an empty or null URL means
        // the app is already current.
        new AccessToken(mContext).checkUpdateVersion(true, new BaseNetCallBack<ResVersionBean>() {

            @Override
            public void onSuccess(final ResVersionBean bean) {
                String url = bean.getResponse().getData().getUrl();
                if (url != null && !url.equals("")) {
                    // isUpdating is a static flag, so a download already running anywhere in the
                    // app blocks a second one and a toast is shown instead.
                    if (UpdateVersionUtil.isUpdating) {
                        ToastUtil.showToast(mContext, "正在下载,下载进度请查看通知栏");
                    } else {
                        // Is_update is passed on as its String.valueOf text together with the
                        // version, URL and release notes. The helper is kept in a field so the
                        // permission callback can reach it later.
                        mUpdateVersionUtil = new UpdateVersionUtil(mContext, bean.getResponse().getData().getVersion(),
                                url, bean.getResponse()
                                .getData().getContent(), String.valueOf(bean.getResponse().getData().getIs_update()));
                        mUpdateVersionUtil.checkUpdateInfo();
                    }
                } else {
                    ToastUtil.showToast(mContext, "已经是最新版本");
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errortype, int errorcode) {
                // A failed check shows the same toast as "no update", so the user cannot tell the
                // two apart.
                ToastUtil.showToast(mContext, "已经是最新版本");
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only with RESULT_OK. REQ_SETTING re-reads only the nickname, since
        // settings may have changed it; other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SETTING:
                    tv_nickname.setText(UserUtil.getNickName(mContext));
                    break;

            }
        }
    }

    /**
     * Started from the fragment, not the activity, so the result comes back to this fragment's
     * onActivityResult with reqCode intact.
     */
    private void gotoTargetForResult(int reqCode, Class targetClass) {
        Intent intent = new Intent(mContext, targetClass);
        startActivityForResult(intent, reqCode);
    }


    //判断是否实名认证
    private void getRealName() {
        // Asks whether real-name verification is done: status 1 opens the withdrawal binding
        // screen, and any other status opens verification. A failure does nothing. Both branches
        // need mContext to be a BaseActivity.
        UserAction action = new UserAction(mContext);
        action.getRealName(new JSONObject(), new BaseNetCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean bean) {
                if (bean.getResponse().getData().getStatus() == 1) {
                    ((BaseActivity) mContext).gotoActivity(mContext, BindWithDrawActivity.class, null);
                } else {
                    ((BaseActivity) mContext).gotoActivity(mContext, RealNameActivity.class, null);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }


}
