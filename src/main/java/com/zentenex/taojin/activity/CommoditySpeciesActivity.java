/*
 * Shows a pull-to-refresh list from which the user picks either a market commodity or a user, and
 * hands the pick back to the calling screen. The "commodity_name" intent extra (1 or 2) is stored
 * in mType, and both the first load and every pull-down refresh read it to choose which request to
 * send. Each response toggles the mOrder view (shown on failure, hidden on success), ends any
 * running refresh animation and, on success, passes the returned list to the adapter. Tapping a
 * row puts its name and type into the result intent with RESULT_OK and closes the screen.
 */
package com.zentenex.taojin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CommoditySpeciesAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.InvitationAttentionModel;
import com.zentenex.taojin.model.InvitationSearchSumModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.view.TitleBar;

import org.json.JSONObject;

/**
 * 行情品种
 */
public class CommoditySpeciesActivity extends BaseActivity {

    private TitleBar mTitle;
    private PullToRefreshListView mListView;
    private CommoditySpeciesAdapter mAdapter;
    /**
     * Created with the activity, so completeRefresh can post the delayed end of the refresh
     * indicator through it.
     */
    private Handler mHandler = new Handler();
    private View mOrder;
    /**
     * Stays 0 until setData reads the intent; refresh callbacks that see a value other than 1 or 2
     * send no request.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setData calls mTitle.setTitle, so it needs findViews to have assigned mTitle, which
        // means it must run after super.onCreate.
        setData();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_commodity_species;
    }

    @Override
    protected void findViews() {
        mTitle = (TitleBar) findViewById(R.id.commodity_species_title);
        mListView = (PullToRefreshListView) findViewById(R.id.commodity_species_list);
        mOrder = findViewById(R.id.commodity_species_order);
        setAdapter();
    }

    private void setAdapter() {
        // Only pull-down is enabled, so the empty onPullUpToRefresh below is not triggered by the
        // list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout endLabelsr = mListView.getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");
        mAdapter = new CommoditySpeciesAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }


    private void setData() {
        // A missing extra falls back to 1, the commodity list; any value other than 1 or 2 leaves
        // the title unchanged and loads nothing.
        mType = getIntent().getIntExtra("commodity_name", 1);
        if (mType == 1) {
            mTitle.setTitle("行情品种");
            startInvitationStart();
        } else if (mType == 2) {
            mTitle.setTitle("@用户");
            startUserRequest();
        }
    }

    @Override
    protected void setListensers() {
        mTitle.setTieleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public boolean onClickBack() {
                return false;
            }

        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down repeats the same request as the first load, chosen by mType.
                if (mType == 1) {
                    startInvitationStart();
                } else if (mType == 2) {
                    startUserRequest();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mAdapter.setOnItemCommodityClickListener(new CommoditySpeciesAdapter.OnItemCommodityClickListener() {
            @Override
            public void onCommodityClick(String name, String type) {
                Intent intent = new Intent();
                // The caller reads the pick from the result under the keys "commodity_type" and
                // "commodity".
                intent.putExtra("commodity_type", type);
                intent.putExtra("commodity", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 晒单行情
     */
    private void startInvitationStart() {
        // The request body is an empty JSON object, so no filter parameters are sent.
        new UserAction(mContext).getInvitationGetSearchSum(new JSONObject(),
                new BaseNetCallBack<InvitationSearchSumModel>() {
                    @Override
                    public void onSuccess(InvitationSearchSumModel model) {
                        // The order view acts as a failure indicator: hidden whenever a load
                        // succeeds, made visible again on failure.
                        mOrder.setVisibility(View.GONE);
                        completeRefresh();
                        mAdapter.addAll(model.getResponse().getData().getList());
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        mOrder.setVisibility(View.VISIBLE);
                        completeRefresh();
                    }

                });
    }

    /**
     * 获取用户信息
     */
    private void startUserRequest() {
        new UserAction(mContext).getInvitationAttention(new JSONObject(),
                new BaseNetCallBack<InvitationAttentionModel>() {

                    @Override
                    public void onSuccess(InvitationAttentionModel model) {
                        mOrder.setVisibility(View.GONE);
                        completeRefresh();
                        // User rows go through addUserAll instead of addAll, so the adapter
                        // receives the attention list from this request.
                        mAdapter.addUserAll(model.getResponse().getData().getList());
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        mOrder.setVisibility(View.VISIBLE);
                        completeRefresh();
                    }

                });
    }


    private void completeRefresh() {
        // Only a pull-down shows the refresh indicator; the first load has none, so nothing is
        // posted then. The 1000 ms delay keeps the indicator up after the reply: a reply at 200 ms
        // closes it near 1200 ms.
        if (mListView.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
