/*
 * Loads a paged list of detail rows from UserAction.getIntegralDetails into StoreDetailAdapter,
 * and shows a placeholder view when the first page is empty or fails. Pull-down, a month pick and
 * a type pick each reset the shared page field to 0 and reload. Pull-up raises that field and
 * appends. Every request sends the current month and type filters with the page. The reply
 * callback uses both the requested page string and the live page field to decide between filling
 * and appending. completeRefresh closes the pull indicator one second after each reply.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.StoreDetailAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.IntegralDetailsModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.view.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘金豆变动明细
 */
public class StoreDetailActivity extends BaseActivity
{
    private static final String TAG = StoreDetailActivity.class.getSimpleName();

    private StoreDetailAdapter mAdapter;
    private PullToRefreshListView mList;
    private View mTime;
    private View mType;
    /**
     * Month and type filters. Both stay null until picked in their dialogs, so the first load goes
     * out with neither one chosen.
     */
    private String mTimeStr;
    private String mTypeStr;
    private Handler mHandler = new Handler();
    /**
     * Zero-based page of the latest request. It is shared by every listener and by the reply
     * callback.
     */
    private int page = 0;
    private View mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initData reads mList, so the views must already be found by the time super.onCreate
        // returns.
        initData();
    }

    @Override
    protected int setContentView()
    {
        return R.layout.activity_store_detail;
    }


    @Override
    protected void findViews()
    {
        mTime = findViewById(R.id.store_detail_time);
        mType = findViewById(R.id.store_detail_type);
        mList = (PullToRefreshListView) findViewById(R.id.store_detail_list);
        mOrder = findViewById(R.id.store_detail_order);
    }


    private void initData()
    {
        // BOTH enables pull-down and pull-up. The proxy taken with (false, true) covers only the
        // pull-up end, so only those labels change.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout loadingLayout = mList.getLoadingLayoutProxy(false, true);
        loadingLayout.setPullLabel("加载更多");
        loadingLayout.setReleaseLabel("放开加载更多");

        mAdapter = new StoreDetailAdapter(this);
        mList.setAdapter(mAdapter);

        // First load asks for page 0 with no month or type picked yet.
        getDetails(mTimeStr,mTypeStr,String.valueOf(page));
    }

    @Override
    protected void setListensers()
    {
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down always restarts at page 0, which the callback treats as a fresh fill
                // rather than an append.
                page = 0;
                getDetails(mTimeStr,mTypeStr,String.valueOf(page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The page number rises on every pull-up, even when the previous page came back
                // empty. A failed page is stepped back, so the next pull-up asks for it again.
                page++;
                getDetails(mTimeStr,mTypeStr,String.valueOf(page));
            }
        });


        mTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogBuilder builder = new DialogBuilder();
                builder.setDialogListener(new DialogBuilder.DialogSelectTimeListener()
                {
                    @Override
                    public void onSelectOkClick(String[] time)
                    {
                        // Only the first entry of the picked array becomes the month filter. Page
                        // goes back to 0 so the new filter starts from the top.
                        mTimeStr = time[0];
                        page = 0;
                        getDetails(mTimeStr,mTypeStr,String.valueOf(page));
                    }
                });
                builder.setOnDialogSelectTime(StoreDetailActivity.this).setCancelable(false);
            }
        });

        mType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogBuilder builder = new DialogBuilder();
                builder.setDialogListener(new DialogBuilder.DialogSelectTimeListener()
                {
                    @Override
                    public void onSelectOkClick(String[] time)
                    {
                        // The type dialog reports through the same listener type. Its first entry
                        // becomes the type filter, and paging restarts at 0.
                        mTypeStr = time[0];
                        page = 0;
                        getDetails(mTimeStr,mTypeStr,String.valueOf(page));
                    }
                });
                builder.setOnDialogType(StoreDetailActivity.this).setCancelable(false);
            }
        });
    }

    private void completeRefresh()
    {
        // Only a load started by a pull has an indicator to close, so loads from onCreate or the
        // dialogs skip this. The close is delayed one second after the reply.
        if (mList.isRefreshing())
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mList.onRefreshComplete();
                }
            }, 1000);
        }
    }


    /**
     * The page parameter is the requested page as text and shadows the page field. The callbacks
     * compare this captured value with "0", while the field may have changed by the time the reply
     * arrives.
     */
    private void getDetails(String month,final String type, final String page)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("year_month", month);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            // Every request asks for a fixed 20 rows.
            jsonObject.put("page_size", "20");
            new UserAction(mContext).getIntegralDetails(jsonObject, new BaseNetCallBack<IntegralDetailsModel>() {
                @Override
                public void onSuccess(IntegralDetailsModel model) {
                    completeRefresh();
                    // On an empty reply the placeholder shows only when page 0 was asked for. An
                    // empty later page hides it.
                    if(model.getResponse().getData().getList().size()==0){
                        if(page.equals("0")){
                            mOrder.setVisibility(View.VISIBLE);
                        }else{
                            mOrder.setVisibility(View.GONE);
                        }
                    }else{
                        mOrder.setVisibility(View.GONE);
                    }
                    // The choice uses the live field, not the captured string: 0 goes to addAll,
                    // anything else to addMove. For example, a pull-up that sets page to 3 sends
                    // its reply to addMove.
                    if(StoreDetailActivity.this.page == 0){
                        mAdapter.addAll(model.getResponse().getData().getList());
                    }else {
                        mAdapter.addMove(model.getResponse().getData().getList());
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    Log.e(TAG, "onFailure: ============" + errorType);
                    completeRefresh();
                    // A failed first page shows the empty-state view and calls mAdapter.remove(). A
                    // failed later page keeps the list and is asked for again on the next pull-up.
                    if(page.equals("0")){
                        mOrder.setVisibility(View.VISIBLE);
                        mAdapter.remove();
                    }else{
                        StoreDetailActivity.this.page--;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
