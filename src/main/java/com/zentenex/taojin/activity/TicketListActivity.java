/*
 * Lists the user's tickets page by page from UserAction.getUserTicket. When the user is logged in
 * and holds a novice ticket, it shows a novice-ticket block whose button leads through a product
 * dialog to an order-success dialog. mList is shared with the adapter: a refresh clears it and
 * refills it from page 1, and a pull-up appends the next page. pageIndex advances only when a page
 * brings rows. A broadcast receiver, registered in onCreate and removed in onDestroy, forwards
 * price-change broadcasts to the current BuildDialog. The activity is its own listener for the
 * pull events and for every clickable view it wires.
 */
package com.zentenex.taojin.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.UserTicketListAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.ResUserTicketListBean;
import com.zentenex.taojin.model.TicketInfoBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.FormatUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.BuildDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class TicketListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private static final String TAG = TicketListActivity.class.getSimpleName();
    private TextView tv_ticket_money;
    private PullToRefreshListView lv_ticket;
    /**
     * Backing list handed to the adapter. Changes are made here and then announced with
     * notifyDataSetChanged.
     */
    private List<TicketInfoBean> mList = new ArrayList<>();
    private UserTicketListAdapter mAdapter;
    private Handler mHandler = new Handler();
    /**
     * One-based index of the last page that returned rows. A pull-up asks for the page after it.
     */
    private int pageIndex = 1;
    private final int PAGE_SIZE = 10;
    private Dialog mDialog;
    private RelativeLayout rl_root;
    /**
     * Latest ticket dialog. The price receiver forwards updates to this one only.
     */
    private BuildDialog mBuildDialog;
    private View rl_ticket_info;
    private View iv_create_order;
    private View mOrder;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lv_ticket is used right after super.onCreate, so the views must be found by then.
        lv_ticket.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new UserTicketListAdapter(this, mList);
        lv_ticket.setAdapter(mAdapter);

        // Registered here and unregistered in onDestroy. The pair must stay in these two callbacks
        // so the receiver is removed exactly once.
        IntentFilter filter = new IntentFilter(Globparams.TCP_PRICE_CHANGE_ACTION);
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, filter);
    }

    /**
     * index is the page to request. isAdd false replaces the listed rows, and true appends to
     * them.
     */
    private void getTicketList(final int index, final boolean isAdd) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Each request asks for ticket type "1" and PAGE_SIZE rows of the given page.
            jsonObject.put("type", "1");
            jsonObject.put("page", index);
            jsonObject.put("page_count", PAGE_SIZE);
            new UserAction(this).getUserTicket(jsonObject, new BaseNetCallBack<ResUserTicketListBean>() {
                @Override
                public void onSuccess(ResUserTicketListBean model) {

                    // A page counts only when data and list are present and non-empty, and only
                    // then does pageIndex move to it. For example, at pageIndex 2 a pull-up asks
                    // for 3. If page 3 is empty, pageIndex stays 2 and the next pull-up asks for 3
                    // again.
                    if (model.getResponse().getData() != null && model.getResponse().getData().getList() != null && model.getResponse().getData().getList().size() != 0) {
                        pageIndex = index;
                        if (!isAdd) {
                            mList.clear();
                        }
                        mList.addAll(model.getResponse().getData().getList());
                        mAdapter.notifyDataSetChanged();
                        completeRefresh();
                        // Returns RESULT_OK to the caller whenever a page with rows arrives.
                        setResult(RESULT_OK);
                        mOrder.setVisibility(View.GONE);
                    } else {
                        // Null or empty data keeps whatever is already listed; the empty-state
                        // view shows only when nothing is.
                        mOrder.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        completeRefresh();
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    mOrder.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    completeRefresh();
                }

                @Override
                public void onLogout() {
                    completeRefresh();
                    checkNoviceTicket();
                }
            });
        } catch (JSONException e) {
            completeRefresh();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads page 1 only while nothing is listed, so coming back to a filled list keeps its
        // rows and its paging. The novice block is re-checked on every resume.
        if (mList.size() == 0) {
            getTicketList(1, false);
        }
        checkNoviceTicket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_ticket_list;
    }

    @Override
    protected void findViews() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_ticket_info = findViewById(R.id.rl_ticket_info);
        iv_create_order = findViewById(R.id.iv_create_order);
        mOrder = findViewById(R.id.circle_frag_order);

        tv_ticket_money = (TextView) findViewById(R.id.tv_ticket_money);
        lv_ticket = (PullToRefreshListView) findViewById(R.id.lv_ticket);
    }

    @Override
    protected void setListensers() {
        lv_ticket.setOnRefreshListener(this);
        iv_create_order.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1 and replaces the rows.
        getTicketList(1, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the page after the last one that returned rows, and appends.
        getTicketList(pageIndex + 1, true);
    }


    private void completeRefresh() {
        // Only a pull-started load has an indicator to close. The close follows the reply by one
        // second.
        if (lv_ticket.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_ticket.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private void checkNoviceTicket() {
        // The novice block needs both a novice ticket and a login. When it shows, it hides the
        // empty-state view. When it hides, it leaves that view as it was.
        if (UserUtil.isHasNoviceTicket(this) && UserUtil.getIsLogin(this)) {
            tv_ticket_money.setVisibility(View.VISIBLE);
            rl_ticket_info.setVisibility(View.VISIBLE);
            mOrder.setVisibility(View.GONE);
        } else {
            tv_ticket_money.setVisibility(View.GONE);
            rl_ticket_info.setVisibility(View.GONE);
        }
    }

    /**
     * The success dialog's buttons close it ("查看持仓" then shows the positions); iv_create_order
     * starts the product request.
     */
    @Override
    public void onClick(View v) {
        // The three dialog button ids are wired only inside showSuccessDialog, so mDialog is
        // already built when they arrive. Any other id, here iv_create_order, falls to the default
        // branch.
        switch (v.getId()) {
            case R.id.view_close:
            case R.id.bt_to_live:
                mDialog.cancel();
                break;
            case R.id.bt_to_order:
                mDialog.cancel();
                sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
                ((MyApplication) getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                break;
            default:
                getProGroupList();
                break;
        }
    }

    public void getProGroupList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Asks GoodsAction for the product group list with app_id -2.
            jsonObject.put("app_id", -2);
            new GoodsAction(mContext).getGoodsList(jsonObject, false, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean model) {
                    // Takes the group at index 2, the third in the reply, for the ticket dialog. A
                    // failed request opens no dialog.
                    setDialogTicket(model.getResponse().getData().getList().get(2));

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDialogTicket(ProGroupBean proGroupBean) {

        // Builds a new BuildDialog on each call and stores it, so the price receiver reaches the
        // one just built.
        mBuildDialog = new BuildDialog();
        mBuildDialog.setDialogTicketListener(new BuildDialog.DialogTicketListener() {
            @Override
            public void onStrategyClick() {
                // All three callbacks re-run checkNoviceTicket. This one first opens the FAQ page,
                // and the order callback then shows the success dialog.
                loadUrl(NetConstantValue.getFAQUrl(), "新手学堂");
                checkNoviceTicket();
            }

            @Override
            public void onCloseClick() {
                checkNoviceTicket();
            }

            @Override
            public void onOrderClick() {
                checkNoviceTicket();
                showSuccessDialog();
            }
        });
        mBuildDialog.buildFirstTicketDialog(this, proGroupBean).setCancelable(true);
    }


    private void showSuccessDialog() {
        // Built once, with this activity handling its three buttons, and reused on later orders.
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
        // Keeps a second order tap from showing the dialog again while it is up.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void loadUrl(String url, String title) {
        Bundle bundle = new Bundle();
        // The time parameter is joined with '&', so it reads as a query parameter only if url
        // already has a query part. The current timestamp makes each opened URL differ.
        bundle.putString("url", url + "&time=" + FormatUtil.getDataFromTimestamp(System.currentTimeMillis()));
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only TCP_PRICE_CHANGE_ACTION is handled, and only after a ticket dialog has been
            // built.
            switch (intent.getAction()) {
                case Globparams.TCP_PRICE_CHANGE_ACTION:
                    if (mBuildDialog != null) {
                        mBuildDialog.onPriceChanged();
                    }
                    break;
            }

        }
    }
}
