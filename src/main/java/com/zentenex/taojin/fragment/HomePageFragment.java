/*
 * Shows the home screen as one pull-to-refresh list whose rows (hot products, fixed
 * recommendations, banner images, a live guide, profit entries and paged news) are all drawn by
 * HomeAdapter, with this fragment as its click listener. Data is fetched only once the fragment is
 * both resumed and visible to the user, and then only for sections still empty, while pull-down
 * refetches everything and pull-up appends the next news page. Every request callback ends in
 * completeRefresh, which closes the refresh indicator a second later. Price-change broadcasts copy
 * new prices into the hot-product beans and redraw just that row, and list scrolling fades the
 * title bar in and out.
 */
package com.zentenex.taojin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MarketActivity;
import com.zentenex.taojin.activity.ProfitListActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.adapter.HomeAdapter;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.NewsItemBean;
import com.zentenex.taojin.model.NewsListBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProfitItemBean;
import com.zentenex.taojin.model.ProfitListBean;
import com.zentenex.taojin.model.RecommendModel;
import com.zentenex.taojin.model.ResGuideLiveBean;
import com.zentenex.taojin.model.ResImageListBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.ResVoteBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.api.LiveAction;
import com.zentenex.taojin.net.api.NewsAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.CustomerUtil;
import com.zentenex.taojin.utils.FormatUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, HomeAdapter.HomeListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private static final String TAG = HomePageFragment.class.getSimpleName();
    private PullToRefreshListView lv_home_list;
    /**
     * Created when the fragment is constructed and used only to delay onRefreshComplete in
     * completeRefresh.
     */
    private Handler mHandler = new Handler();
    private HomeAdapter mAdapter;
    private TitleBar mTitleBar;
    private View iv_custom_mine;
    private MyReceiver myReceiver;
    /**
     * isResume and isVisivle must both be true before refreshViewState or refreshProPrice do any
     * work; each of the two callbacks checks the other flag, so loading starts on whichever of
     * them arrives last.
     */
    private boolean isResume = false;
    private boolean isVisivle = false;
    private View iv_custom_service;
    /**
     * List positions of the hot-product row (3 - 1 = 2) and the first news row (5: the list header
     * and the four fixed rows come before it), used for partial redraws.
     */
    private final int HOT_PRO_POSITION = 3 - 1;
    private final int NEWS_LIST_POSITION = 5;
    /**
     * Set only when indexLogin succeeds; while it stays false, every refreshViewState and every
     * pull-down sends the request again.
     */
    private boolean isIndexLogin;

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void findViews(View root) {
        lv_home_list = (PullToRefreshListView) root.findViewById(R.id.lv_home_list);
        iv_custom_service = root.findViewById(R.id.iv_custom_service);
        iv_custom_mine = root.findViewById(R.id.iv_custom_mine);
        mTitleBar = (TitleBar) root.findViewById(R.id.tb_title);
    }

    @Override
    protected void setListensers() {
        lv_home_list.setOnRefreshListener(this);
        lv_home_list.setOnItemClickListener(this);
        iv_custom_service.setOnClickListener(this);
        iv_custom_mine.setOnClickListener(this);
        // Fades the title bar according to how far the list header has scrolled out of view.
        lv_home_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keeps the last state from onScrollStateChanged so onScroll can tell whether a fling
            // is in progress.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /**计算透明度*/
                if (firstVisibleItem <= 1) {
                    // Measured only while the header or the first row is at the top: the distance
                    // the first child has moved above the list edge, positive when scrolled up;
                    // once deeper rows are on top, the field keeps its last measured value.
                    top = -lv_home_list.getRefreshableView().getChildAt(0).getTop();
                    int height = lv_home_list.getRefreshableView().getChildAt(0).getHeight();
                    if (height != 0 && top <= height) {
                        // Opacity grows linearly and reaches 1 when top equals height - 200; for
                        // example, with height 600 and top 200 the alpha is 200 / 400 = 0.5.
                        float alpha = top / (float) (height - 200);
                        mTitleBar.setAlpha(1.0f * alpha);
                        // Within the first 30 px of scrolling the bar stays fully transparent.
                        if (top < 30) {
                            mTitleBar.setAlpha(0f);
                        }
                        // During a fling, the bar is held transparent until more than half of the
                        // first child has scrolled out.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                            if (top < height / 2) {
                                mTitleBar.setAlpha(0f);
                            }
                        }
                    }
                }

                // Also covers the starting value -1, so the bar is transparent before any offset
                // has been measured.
                if (top <= 0) {
                    mTitleBar.setAlpha(0f);
                }

                // Once the list is past its first two positions, the bar is fully opaque.
                if (firstVisibleItem > 1) {
                    mTitleBar.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Header scroll offset shared across onScroll calls; -1 means nothing has been measured yet.
     */
    private int top = -1;

    @Override
    protected void initVariable() {
        // Registered on mContext for the fragment's whole lifetime and unregistered in onDestroy;
        // refreshProPrice itself ignores broadcasts while the fragment is hidden or paused.
        IntentFilter intentFilter = new IntentFilter(Globparams.TCP_PRICE_CHANGE_ACTION);
        myReceiver = new MyReceiver();
        mContext.registerReceiver(myReceiver, intentFilter);

        // BOTH enables pull-down, which reloads every section, and pull-up, which loads the next
        // news page; only the pull-up footer gets custom labels.
        lv_home_list.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabelsr = lv_home_list.getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");
        // The fragment is passed as HomeListener, so row clicks inside the adapter come back to
        // the onClick* methods below.
        mAdapter = new HomeAdapter(mContext, this);
        lv_home_list.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment becomes visible while already resumed, data is loaded here; otherwise
        // onResume does it.
        if (isVisibleToUser) {
            isVisivle = true;
            if (isResume) {
                refreshViewState();
            }
        } else {
            isVisivle = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisivle) {
            refreshViewState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops price broadcasts from redrawing the list while paused.
        isResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onClickNewSchool() {
        MobclickAgent.onEvent(mContext, "click_new");
        // loadUrl adds a time parameter to the URL before opening the web page.
        loadUrl(NetConstantValue.getFAQUrl(), "新手学堂");
    }

    @Override
    public void onClickCalendar() {
        // A logged-out user is sent through MyApplication.logout instead of to the page.
        if (UserUtil.getIsLogin(mContext)) {
            loadUrl(NetConstantValue.getGuessIndex(mContext), "猜涨跌");
        } else {
            MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
            myApplication.logout(mContext);
        }
    }

    @Override
    public void onClickProfit(List<ProfitItemBean> profitModels) {
        MobclickAgent.onEvent(mContext, "yingli");
        Intent intent = new Intent(mContext, ProfitListActivity.class);
        // The request code is not checked: onActivityResult reloads the profit list whenever any
        // started activity returns.
        startActivityForResult(intent, 20);
    }

    @Override
    public void onClickTransaction() {
        mContext.sendBroadcast(new Intent(Globparams.GO_TO_TRADE_ACTION));
    }

    /**
     * 进入门店
     */
    @Override
    public void onClickStore() {
        mContext.sendBroadcast(new Intent(Globparams.GO_TO_STORE));
    }

    //点击banner
    @Override
    public void onClickBanner(String url) {
        // Banners open only when the deal-show preference is on and the URL starts with http: or
        // https:; any other URL is ignored without feedback.
        if (PreferenceTools.getDealShow(mContext)) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                MobclickAgent.onEvent(mContext, "banner");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "活动");
                bundle.putInt("mode", WebSettings.LOAD_NO_CACHE);
                gotoActivity(mContext, WebViewActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClickHotPro(ProGroupBean proGroupBean) {
        MobclickAgent.onEvent(mContext, "Kline");
        // The analytics event is logged even when the bean is null and nothing opens.
        if (proGroupBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", proGroupBean);
            gotoActivity(mContext, MarketActivity.class, bundle);
        }
    }

    /**
     * 点击投票
     *
     * @param position
     */
    @Override
    public void onClickVote(boolean isNeedLogin, final String vote, final int position) {
        // position is an index into the adapter's news items, not a list position; it is converted
        // by adding NEWS_LIST_POSITION before redrawing.
        if (isNeedLogin) {
            myApplication.logout(mContext);
        } else {
            try {
                // The id is captured before the request so the callback can check whether the row
                // still holds the same news item after a possible list reload.
                final String newsId = mAdapter.getItem(position).getId();
                JSONObject requestObj = new JSONObject();
                requestObj.put("id", newsId);
                requestObj.put("vote", vote);
                NewsAction newsAction = new NewsAction(mContext);
                newsAction.vote(requestObj, new BaseNetCallBack<ResVoteBean>() {
                    @Override
                    public void onSuccess(ResVoteBean bean) {
                        // If the news list was replaced while the vote was pending, position may
                        // now point to another item, so the update is skipped.
                        if (newsId.equals(mAdapter.getItem(position).getId())) {
                            int up_pence = bean.getResponse().getData().getUp_percent();
                            // The row is redrawn only when the returned percentage differs from
                            // the cached one; for example, news index 2 redraws list row 7.
                            if (up_pence != mAdapter.getItem(position).getUp_percent()) {
                                mAdapter.getItem(position).setUp_percent(bean.getResponse().getData().getUp_percent());
                                refreshListViewPart(position + NEWS_LIST_POSITION);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        // A failed vote reloads page 1 and replaces the news list so the shown
                        // vote state matches the server.
                        getNewsList(1, false, true);

                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickLive() {
        getLiveListInfo();
    }

    private void loadUrl(String url, String title) {
        Bundle bundle = new Bundle();
        // The separator is "&", so the URL is expected to already carry a query string.
        bundle.putString("url", url + "&time=" + FormatUtil.getDataFromTimestamp(System.currentTimeMillis()));
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    private void refreshViewState() {
        // Only empty sections are fetched; hot products that are already loaded just get fresh
        // prices from the cached price map.
        if (mAdapter.isHotProEmpty()) {
            getProGroupList();// 商品列表信息
        } else {
            refreshProPrice();
        }
        if (mAdapter.isRecommendEmpty()) {
            recommendList();
        }
        if (mAdapter.isImageEmpty()) {
            getImageList();//图片列表信息
        }
        if (mAdapter.getmLiveBean() == null) {
            getGuideLive();
        }
        // News is always reloaded from page 1 with isDown set, so the list is replaced on every
        // refresh.
        getNewsList(1, false, true);//新闻列表信息
        if (mAdapter.isProfitEmpty()) {
            getProfitList();//盈利列表
        }
        if (!isIndexLogin) {
            indexLogin();
        }
    }

    private void getImageList() {
        JSONObject requestObj = null;
        try {
            requestObj = new JSONObject();
            requestObj.put("type", "static_img_list");
            UserAction userAction = new UserAction(mContext);
            userAction.getImageList(requestObj, new BaseNetCallBack<ResImageListBean>() {
                @Override
                public void onSuccess(ResImageListBean bean) {
                    // The banner-refresh flag is set on the adapter before the new image list is
                    // handed over.
                    mAdapter.setRefreshBannerImage(true);
                    mAdapter.setImageList(bean.getResponse().getData().getList());
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    completeRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void recommendList() {
        // Builds the three fixed recommendation items locally without a request; completeRefresh
        // is still called so a pull-down can close.
        List<RecommendModel> modelList = new ArrayList<>();
        modelList.clear();
        RecommendModel modelOne = new RecommendModel(R.mipmap.icon_recommend_one, "银茶杯", "0.1kg", "8元/件", "实际价格420元");
        RecommendModel modelTwo = new RecommendModel(R.mipmap.icon_recommend_two, "银餐具", "1kg", "100元/件", "实际价格4200元");
        RecommendModel modelThree = new RecommendModel(R.mipmap.icon_recommend_three, "银茶具", "5kg", "500元/件", "实际价格2.1万元");
        modelList.add(modelOne);
        modelList.add(modelTwo);
        modelList.add(modelThree);
        mAdapter.addRecommendModelList(modelList);
        completeRefresh();
    }

    /**
     * 商品列表
     */
    public void getProGroupList() {
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("app_id", -1);
            GoodsAction goodsAction = new GoodsAction(mContext);
            goodsAction.getGoodsList(requestObj, false, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean bean) {
                    // Replaces the hot-product list; later price broadcasts update these same bean
                    // objects in place.
                    mAdapter.setHotProList(bean.getResponse().getData().getList());
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    completeRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getProfitList() {
        NewsAction newsAction = new NewsAction(mContext);
        JSONObject requestObj = null;
        requestObj = new JSONObject();
        newsAction.getProfitList(requestObj, new BaseNetCallBack<ProfitListBean>() {
            @Override
            public void onSuccess(ProfitListBean bean) {
                mAdapter.setProfitList(bean.getResponse().getData().getList());
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                completeRefresh();
            }
        });
    }

    /**
     * 直播列表
     */
    private void getLiveListInfo() {
    }

    /**
     * 获取直播详情
     */
    private void getGuideLive() {
        LiveAction live = new LiveAction(mContext);
        JSONObject requestObj = new JSONObject();
        live.getGuideLiveInfo(requestObj, new BaseNetCallBack<ResGuideLiveBean>() {
            @Override
            public void onSuccess(ResGuideLiveBean bean) {
                // The whole response bean is given to the adapter; the non-null live bean makes
                // refreshViewState skip this request afterwards.
                mAdapter.setLiveInfo(bean);
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                completeRefresh();
            }
        });
    }

    /**
     * The last news page successfully applied; pull-up asks for pageIndex + 1, so the first
     * pull-up before any load asks for page 1.
     */
    private int pageIndex = 0;
    private final int PAGE_SIZE = 10;

    /**
     * page is 1-based, isAdd appends instead of replacing, and isDown forces replacement in the
     * non-append path.
     */
    private void getNewsList(final int page, final boolean isAdd, final boolean isDown) {
        NewsAction newsAction = new NewsAction(mContext);
        JSONObject requestObj = null;
        try {
            requestObj = new JSONObject();
            requestObj.put("page", page);
            requestObj.put("page_count", PAGE_SIZE);
            newsAction.getNewsList(requestObj, new BaseNetCallBack<NewsListBean>() {
                @Override
                public void onSuccess(NewsListBean bean) {
                    if (bean.getResponse().getData() != null && bean.getResponse().getData().getList() != null) {
                        List<NewsItemBean> newsItemList = bean.getResponse().getData().getList();
                        // Append path: with pageIndex 2 the request is page 3, and pageIndex
                        // becomes 3 only on success, so a failed pull-up retries the same page.
                        if (isAdd) {
                            mAdapter.addNewsList(newsItemList);
                            pageIndex = page;
                        } else {
                            // Outside the append path the list is replaced when isDown is set or
                            // when the response holds more items than mAdapter.getCount() - 2.
                            if (newsItemList.size() > mAdapter.getCount() - 2 || isDown) {
                                mAdapter.setNewsList(newsItemList);//如果看不到点赞数目改变因带来的获取的新闻数据的差异可注释此条：mAdapter.getCount()与list.size()的大小比较
                                pageIndex = page;
                            } else if (newsItemList.size() == mAdapter.getCount() - 2) {
                                for (int i = 0; i < newsItemList.size(); i++) {
                                    if (newsItemList.get(i).getUp_percent() != mAdapter.getItem(i).getUp_percent() || !newsItemList.get(i).getId().equals(mAdapter.getItem(i).getId()) || (newsItemList.get(i).getVote() != null && !newsItemList.get(i).getVote().equals(mAdapter.getItem(i).getVote()))) {
                                        mAdapter.setNewsList(newsItemList);
                                        pageIndex = page;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Runs even when the response carries no data, so the refresh indicator still
                    // closes.
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    completeRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void indexLogin() {
        UserAction userAction = new UserAction(mContext);

        JSONObject requestObj = new JSONObject();
        userAction.indexLogin(requestObj, new BaseNetCallBack<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                isIndexLogin = true;
                completeRefresh();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                completeRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_custom_service://客服
                // The customer-service screen opens only for a logged-in user; otherwise
                // MyApplication.logout is called.
                if (UserUtil.getIsLogin(mContext)) {
                    CustomerUtil.customerService(mContext);
                } else {
                    MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
                    myApplication.logout(mContext);
                }
                break;
            case R.id.iv_custom_mine:
                mContext.sendBroadcast(new Intent(Globparams.GO_TO_MINE_ACTION));
                break;
        }
    }

    /**
     * Inner class holding the fragment; only the price-change action is handled.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Globparams.TCP_PRICE_CHANGE_ACTION:
                    refreshProPrice();
                    break;
            }
        }
    }

    /**
     * Copies the latest price fields from the application's price map into each hot-product bean,
     * then redraws only the hot-product row.
     */
    private void refreshProPrice() {
        if (isVisivle) {
            if (isResume) {
                if (!mAdapter.isHotProEmpty()) {
                    MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
                    // setPriceMap is called before getPriceMap so the map read below is prepared
                    // first.
                    myApplication.setPriceMap();
                    Map<String, LatestProPriceBean> priceMap = myApplication.getPriceMap();
                    for (int i = 0; i < mAdapter.getHotProSize(); i++) {
                        ProGroupBean bean = mAdapter.getHotProItem(i);
                        if (bean != null) {
                            // Each product has its own try block, so a product with no map entry
                            // (a null latestBean) is skipped while the rest still update.
                            try {
                                LatestProPriceBean latestBean = priceMap.get(bean.getPro_code());
                                bean.setLatest_price(latestBean.getLatest_price());
                                bean.setPrice_beginning(latestBean.getPrice_beginning());
                                bean.setPrice_end_lastday(latestBean.getPrice_end_lastday());
                                bean.setHigh_price(latestBean.getHigh_price());
                                bean.setLowwest_price(latestBean.getLowwest_price());
                                bean.setDuring_type(latestBean.getDuring_type());
                                bean.setUpdate_time(latestBean.getUpdate_time());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    refreshListViewPart(HOT_PRO_POSITION);
                }
            }
        }
    }

    /**
     * 刷新指定位置的可见item
     */
    private void refreshListViewPart(int index) {
        // Only a row currently on screen is redrawn; off-screen rows pick up new data the next
        // time they are bound.
        int firstVisiblePosition = lv_home_list.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePosition = lv_home_list.getRefreshableView().getLastVisiblePosition();
        if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
            View view = lv_home_list.getRefreshableView().getChildAt(index - firstVisiblePosition);
            // Child index is offset by the first visible position, and adapter position is index -
            // 1 because the list header occupies position 0; for example, index 7 with first
            // visible 3 rebinds child 4 as adapter item 6, reusing the existing view.
            mAdapter.getView(index - 1, view, lv_home_list.getRefreshableView());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Unlike refreshViewState, pull-down refetches every section whether or not it is empty.
        getProGroupList();//商品列表信息
        recommendList();
        getImageList();//图片列表信息
        getGuideLive();//直播详情
        getNewsList(1, false, true);//新闻列表信息
        getProfitList();//盈利列表
        if (!isIndexLogin) {
            indexLogin();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the page after the last applied one and appends it.
        getNewsList(pageIndex + 1, true, false);
    }

    private void completeRefresh() {
        // Each request callback calls this; it acts only while the indicator is showing, and
        // closing waits 1000 ms so the spinner stays visible briefly.
        if (lv_home_list.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_home_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are handled only while the adapter's isCalendarItem equals 1.
        if (mAdapter.isCalendarItem == 1) {
            // Converts a list position to a news index; for example, position 6 gives news item 1,
            // and positions below 5 (header and fixed rows) are ignored.
            int p = position - NEWS_LIST_POSITION;
            if (p >= 0) {
                Bundle bundle = new Bundle();
                NewsItemBean item = mAdapter.getItem(p);
                bundle.putString("url", NetConstantValue.getNewsInfoUrl(item.getId(), mContext));
                // Items with data_type "3" use their own tag as the page title; all others use the
                // fixed title.
                if ("3".equals(item.getData_type())) {
                    bundle.putString("title", item.getTag());
                } else {
                    bundle.putString("title", "交易机会");
                }
                bundle.putInt("mode", WebSettings.LOAD_NO_CACHE);
                gotoActivity(mContext, WebViewActivity.class, bundle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code or result, reloading the profit section.
        getProfitList();
    }
}
