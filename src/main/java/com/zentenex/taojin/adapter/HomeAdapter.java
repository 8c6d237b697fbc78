/*
 * Drives a home-screen list with four fixed rows followed by a switchable body. Row 0 is a banner
 * and shortcut header and row 1 is a hot-product pager with a rolling profit broadcast; row 2 is a
 * live card and row 3 is a tab bar. Rows from 4 on come either from the news items in mDatas,
 * where each item's data_type picks its layout, or from the recommend models in mRModel; the
 * isCalendarItem flag chooses which. Setters copy incoming data into lists the adapter owns and
 * call notifyDataSetChanged. getView maps each position to a view type and binds it through one
 * inner holder class per type. Clicks are forwarded to HomeListener, and two stored preferences
 * (getDealShow, getMarketShow) decide which sections and shortcuts are visible.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.MainActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.ADInfo;
import com.zentenex.taojin.model.CalendarModel;
import com.zentenex.taojin.model.NewsItemBean;
import com.zentenex.taojin.model.OrderListItemBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ProfitItemBean;
import com.zentenex.taojin.model.RecommendModel;
import com.zentenex.taojin.model.ResGuideLiveBean;
import com.zentenex.taojin.net.base.NetCheck;
import com.zentenex.taojin.net.base.XUtilsManager;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.CirclePageIndicator;
import com.zentenex.taojin.view.ImageCycleView;
import com.zentenex.taojin.view.RollingProfitView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data rows are NewsItemBean objects held in the base class's mDatas. The other home data lives in
 * the fields below, and the inner holders read those fields directly when they bind.
 */
public class HomeAdapter extends CommonAdapter<NewsItemBean> {

    private static final String TAG = HomeAdapter.class.getSimpleName();

    /**
     * Profit entries are not drawn in a row; the header passes this list whole to onClickProfit
     * when its gain shortcut is tapped.
     */
    private List<ProfitItemBean> mProfitList = new ArrayList<>();
    /**
     * Hot products shown by the row-1 pager. The pager adapter receives this same list object, so
     * setHotProList refills it in place rather than replacing it.
     */
    private List<ProGroupBean> mHotProList = new ArrayList<>();
    /**
     * Banner entries for the header row. Entry 0 is also the target of the single-image click.
     */
    private ArrayList<ADInfo> mImageList = new ArrayList<>();

    /**
     * Live data that feeds both the profit broadcast in row 1 and the live card in row 2. It stays
     * null until setLiveInfo is called, and both rows skip their live parts while it is null.
     */
    private ResGuideLiveBean mLiveBean;

    private HomeListener mHomeListener;

    private String mCalendarUrl;                        // 财经日历

    /**
     * These one-shot flags let a redraw from notifyDataSetChanged rebind the banner, broadcast and
     * live image only once per new data, not on every pass. The banner flag is set again only
     * through setRefreshBannerImage; setImageList does not set it.
     */
    private boolean isRefreshBannerImage = true;   // 是否要刷新banner图片
    private boolean isRefreshRolling = true;       // 是否刷新滚动播报
    private boolean isRefreshLiveImage = true;     // 是否刷新直播图片

    private BitmapUtils mBitmaputils;

    /**
     * Data row i is shown at list position i + 4. Every index into mDatas or mRModel therefore
     * subtracts this count.
     */
    private final int FRONT_FIXED_ITEM_COUNT = 4;   // 前面固定的item数目
    /**
     * A value of 1 fills the body from mDatas and 0 fills it from mRModel. The tab clicks in
     * StrategyViewHolder change it at runtime, and getCount and getItemViewType both branch on it.
     */
    public int isCalendarItem = 1;

    /**
     * The starting body depends on the getDealShow preference: true starts on the news list (1)
     * and false starts on the recommend list (0).
     */
    public HomeAdapter(Context context, HomeListener listener) {
        super(context, new ArrayList<NewsItemBean>());
        mHomeListener = listener;
        mBitmaputils = XUtilsManager.getInstance(mContext).getBitmapUtils();

        if (PreferenceTools.getDealShow(mContext)) {
            isCalendarItem = 1;
        }else {
            isCalendarItem = 0;
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public void setProfitList(List<ProfitItemBean> list) {
        mProfitList.clear();
        mProfitList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setHotProList(List<ProGroupBean> list) {
        mHotProList.clear();
        mHotProList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setImageList(ArrayList<ADInfo> imageList) {
        mImageList.clear();
        mImageList.addAll(imageList);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces all news rows. Positions from 4 on are re-indexed from the new list on the next
     * redraw.
     */
    public void setNewsList(List<NewsItemBean> list) {
        mDatas.clear();
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the existing news rows for paging. Earlier rows keep their positions.
     */
    public void addNewsList(List<NewsItemBean> list) {
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the address, with no redraw, because it is read only when the calendar tab is
     * tapped. Null or empty falls back to a built-in default there.
     */
    public void addCalendarUrl(String calendarUrl){
        this.mCalendarUrl = calendarUrl;
    }

    /**
     * Replaces the rows shown when isCalendarItem is 0.
     */
    public void addRecommendModelList(List<RecommendModel> lists) {
        mRModel.clear();
        mRModel.addAll(lists);
        this.notifyDataSetChanged();
    }

    // 设置直播页面信息
    public void setLiveInfo(ResGuideLiveBean bean) {
        isRefreshRolling = true;   // 数据出来则去刷新滚动
        isRefreshLiveImage = true; // 数据出来则去刷新图片
        mLiveBean = bean;
        this.notifyDataSetChanged();
    }
    public ResGuideLiveBean getmLiveBean(){
        return mLiveBean;
    }
    /**
     * Indexes the hot-product list directly, so a position outside 0..getHotProSize()-1 throws
     * IndexOutOfBoundsException.
     */
    public ProGroupBean getHotProItem(int position) {
        return mHotProList.get(position);
    }

    public int getHotProSize() {
        return mHotProList.size();
    }

    public boolean isHotProEmpty() {
        return mHotProList.isEmpty();
    }

    public boolean isProfitEmpty() {
        return mProfitList.isEmpty();
    }

    public boolean isImageEmpty() {
        return mImageList.isEmpty();
    }

    public boolean isRecommendEmpty(){
        return mRModel.isEmpty();
    }


    /**
     * Pass true after setImageList to make the next header bind reload the banner.
     */
    public void setRefreshBannerImage(boolean refreshBannerImage) {
        isRefreshBannerImage = refreshBannerImage;
    }

    @Override
    public int getCount() {
        // Row count is the body's size plus the four fixed rows. For example, 10 news items in
        // news mode, or 10 recommend models in recommend mode, each give 14 rows.
        return (isCalendarItem==1)?(super.getCount() + FRONT_FIXED_ITEM_COUNT):(mRModel.size() + FRONT_FIXED_ITEM_COUNT);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns values 0 through 8, and the list requires each type to be below
        // this count.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 keep their own value as the type (header and hot products). Position 2
        // maps to 5 and position 3 maps to 7, and later positions depend on the body mode.
        if (position >= 2) {
            if (position == 2) {
                position = 5;//直播模块
            } else if (position == 3) {//推荐/攻略切换栏
                position = 7;
            }else {
                if (isCalendarItem == 1) {//攻略显示资讯列表，否则显示推荐列表
                    // In news mode the type is the item's data_type plus one. For example,
                    // position 6 reads mDatas.get(2), and a data_type of "2" gives type 3, the
                    // analyst layout. A non-numeric data_type throws NumberFormatException here.
                    position = Integer.parseInt(mDatas.get(position - FRONT_FIXED_ITEM_COUNT).getData_type()) + 1;
                }else {
                    position = 8;
                }
            }
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case follows the view-holder pattern: inflate and tag on first use, reuse the
        // tagged holder when a view is recycled, then bind. The list recycles views only within
        // one type, which is why the cast from getTag matches the case.
        switch (getItemViewType(position)) {
            case 0: {
                HeadViewHolder headViewHolder;
                if (convertView == null) {
                    headViewHolder = new HeadViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_head, parent, false);
                    headViewHolder.findViews(convertView);
                    convertView.setTag(headViewHolder);
                } else {
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }
                headViewHolder.setData();
                return convertView;
            }
            case 1: {
                HotProViewHolder hotProViewHolder;
                if (convertView == null) {
                    hotProViewHolder = new HotProViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_hot_pro, parent, false);
                    hotProViewHolder.findViews(convertView);
                    convertView.setTag(hotProViewHolder);
                } else {
                    hotProViewHolder = (HotProViewHolder) convertView.getTag();
                }
                hotProViewHolder.setData();
                return convertView;
            }
            case 2: {
                MarketViewHolder marketViewHolder;
                if (convertView == null) {
                    marketViewHolder = new MarketViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_market, parent, false);
                    marketViewHolder.findViews(convertView);
                    convertView.setTag(marketViewHolder);
                } else {
                    marketViewHolder = (MarketViewHolder) convertView.getTag();
                }
                // The second argument is the item's index in mDatas. The holder keeps it and
                // reports it back in vote callbacks.
                marketViewHolder.setData(mDatas.get(position - FRONT_FIXED_ITEM_COUNT), position - FRONT_FIXED_ITEM_COUNT);
                return convertView;
            }

            case 3: {
                AnalystViewHolder analystViewHolder;
                if (convertView == null) {
                    analystViewHolder = new AnalystViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_analyst, parent, false);
                    analystViewHolder.findViews(convertView);
                    convertView.setTag(analystViewHolder);
                } else {
                    analystViewHolder = (AnalystViewHolder) convertView.getTag();
                }
                analystViewHolder.setData(mDatas.get(position - FRONT_FIXED_ITEM_COUNT), position - FRONT_FIXED_ITEM_COUNT);
                return convertView;
            }
            case 4: {
                MessageViewHolder messageViewHolder;
                if (convertView == null) {
                    messageViewHolder = new MessageViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_message, parent, false);
                    messageViewHolder.findViews(convertView);
                    convertView.setTag(messageViewHolder);
                } else {
                    messageViewHolder = (MessageViewHolder) convertView.getTag();
                }
                messageViewHolder.setData(mDatas.get(position - FRONT_FIXED_ITEM_COUNT), position - FRONT_FIXED_ITEM_COUNT);
                return convertView;
            }
            case 5: {
                GuideLiveViewHolder guideLiveViewHolder;
                if (convertView == null) {
                    guideLiveViewHolder = new GuideLiveViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_guide_live, parent, false);
                    guideLiveViewHolder.findViews(convertView);
                    convertView.setTag(guideLiveViewHolder);
                } else {
                    guideLiveViewHolder = (GuideLiveViewHolder) convertView.getTag();
                }
                guideLiveViewHolder.setData();
                return convertView;
            }
            // The calendar case only inflates and holds the view; it then breaks to the final
            // return.
            case 6:
                CalendarViewHolder calendarViewHolder;
                if (convertView == null) {
                    calendarViewHolder = new CalendarViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_calendar, parent, false);
                    calendarViewHolder.findViews(convertView);
                    convertView.setTag(calendarViewHolder);
                } else {
                    calendarViewHolder = (CalendarViewHolder) convertView.getTag();
                }
                break;
            case 7: {
                StrategyViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new StrategyViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_home_strategy, parent, false);
                    viewHolder.findViews(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (StrategyViewHolder) convertView.getTag();
                }
                viewHolder.setData();
                // Falls through to the return after the switch, so the same convertView is
                // returned.
                break;
            }
            case 8: {
                RecommendHolder viewhold;
                if (convertView == null) {
                    viewhold = new RecommendHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend, parent, false);
                    viewhold.findViews(convertView);
                    convertView.setTag(viewhold);
                }else {
                    viewhold = (RecommendHolder) convertView.getTag();
                }
                // In recommend mode, position p shows mRModel.get(p - 4).
                viewhold.setData(mRModel.get(position-FRONT_FIXED_ITEM_COUNT));
                return convertView;
            }

        }
        return convertView;
    }

    /**
     * Binds the header row. It listens both for taps on the banner carousel and for taps on the
     * single image and the four shortcut blocks.
     */
    class HeadViewHolder implements ImageCycleView.ImageCycleViewListener, View.OnClickListener {

        private FrameLayout fl_image;
        private ImageCycleView icv_image;
        private ImageView iv_head;

        private LinearLayout mSchool;
        private LinearLayout mCalendar;
        private LinearLayout mGain;
        private LinearLayout mStore;

        private TextView mGainText;

        /**
         * Click listeners are attached once, when the view is inflated, not on every bind.
         */
        private void findViews(View rootView) {
            fl_image = (FrameLayout) rootView.findViewById(R.id.fl_image);
            icv_image = (ImageCycleView) rootView.findViewById(R.id.icv_image);
            iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
            mSchool = (LinearLayout)rootView.findViewById(R.id.home_head_school);
            mCalendar = (LinearLayout)rootView.findViewById(R.id.home_head_calendar);
            mGain = (LinearLayout) rootView.findViewById(R.id.home_head_gain);
            mStore = (LinearLayout) rootView.findViewById(R.id.home_head_store);
            mGainText = (TextView) rootView.findViewById(R.id.home_head_gain_text);
            iv_head.setOnClickListener(this);
            mSchool.setOnClickListener(this);
            mCalendar.setOnClickListener(this);
            mGain.setOnClickListener(this);
            mStore.setOnClickListener(this);
        }

        private void setData() {
            // Runs only when a refresh is pending and images exist. Two or more images use the
            // cycling view; exactly one is shown as a static image with the carousel hidden. The
            // flag is then cleared, so later redraws leave the banner running.
            if (isRefreshBannerImage && !mImageList.isEmpty()) {
                if (mImageList.size() > 1) {
                    icv_image.setVisibility(View.VISIBLE);
                    iv_head.setVisibility(View.GONE);
                    icv_image.setImageResources(mImageList, this);
                } else {
                    icv_image.setVisibility(View.GONE);
                    iv_head.setVisibility(View.VISIBLE);
                    mBitmaputils.display(iv_head, mImageList.get(0).getImg());
                }
                isRefreshBannerImage = false;
            }

           // If getDealShow is true, the school and calendar shortcuts show and the gain label
           // reads 盈利榜. getMarketShow then shows or hides the banner frame, school and gain blocks
           // together. If getDealShow is false, school and calendar are hidden and the gain label
           // is relabelled.
           if (PreferenceTools.getDealShow(mContext)){
               mSchool.setVisibility(View.VISIBLE);
               mCalendar.setVisibility(View.VISIBLE);
               mGainText.setText("盈利榜");
               if (PreferenceTools.getMarketShow(mContext)){
                   fl_image.setVisibility(View.VISIBLE);
                   mSchool.setVisibility(View.VISIBLE);
                   mGain.setVisibility(View.VISIBLE);
               }else {
                   fl_image.setVisibility(View.GONE);
                   mSchool.setVisibility(View.GONE);
                   mGain.setVisibility(View.GONE);
               }

           }else {
                mSchool.setVisibility(View.GONE);
                mCalendar.setVisibility(View.GONE);
                mGainText.setText("购物达人");

           }

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            mBitmaputils.display(imageView, imageURL);
        }

        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
            mHomeListener.onClickBanner(info.getUrl());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head:
                    // The static image is shown only when the list holds exactly one entry, so
                    // entry 0 is the one that was displayed.
                    mHomeListener.onClickBanner(mImageList.get(0).getUrl());
                    break;
                case R.id.home_head_school:
                    mHomeListener.onClickNewSchool();
                    break;
                case R.id.home_head_calendar:
                    mHomeListener.onClickCalendar();

                    break;
                case R.id.home_head_gain:
                    mHomeListener.onClickProfit(mProfitList);
                    break;
                case R.id.home_head_store:
                    mHomeListener.onClickStore();
                    break;
            }
        }
    }

    /**
     * Binds the hot-product pager row and the rolling profit broadcast above it.
     */
    class HotProViewHolder implements HotProdPagerAdapter.HotProListener, View.OnClickListener {

        public RollingProfitView rpv_brocast;

        private ViewPager vp_hot_prod;

        private CirclePageIndicator cpi_indicator;

        private LinearLayout brocast_linear;

        private ImageView mRight;

        private View mView;

        /**
         * Passed to the pager adapter, and also used as the threshold for showing the page
         * indicator.
         */
        private final int PAGE_SIZE = 3;
        private HotProdPagerAdapter pagerAdapter;
        private void findViews(View rootView) {
            rpv_brocast = (RollingProfitView) rootView.findViewById(R.id.rpv_brocast);
            mView = rootView.findViewById(R.id.brocast_view);
            vp_hot_prod = (ViewPager) rootView.findViewById(R.id.vp_hot_prod);
            brocast_linear = (LinearLayout) rootView.findViewById(R.id.brocast_linear);
            cpi_indicator = (CirclePageIndicator) rootView.findViewById(R.id.cpi_indicator);
            mRight = (ImageView) rootView.findViewById(R.id.brocast_right);
            mRight.setOnClickListener(this);
        }
        private void setData(){
            // The pager adapter is created once per holder. Later binds only hand it the same list
            // again, so the ViewPager keeps its adapter.
            if (pagerAdapter == null) {
                pagerAdapter = new HotProdPagerAdapter(mContext, PAGE_SIZE, mHotProList, this);
                vp_hot_prod.setAdapter(pagerAdapter);
            }else {
                pagerAdapter.setDataSource(mHotProList);
            }
            // The indicator shows only when there are more than 3 products. For example, 4
            // products show it and 3 hide it.
            if (mHotProList.size() > PAGE_SIZE) {
                cpi_indicator.setVisibility(View.VISIBLE);
                cpi_indicator.setViewPager(vp_hot_prod);
            } else {
                cpi_indicator.setVisibility(View.GONE);
            }


            // Loads the broadcast entries at most once per setLiveInfo call, and only when the
            // entry list is non-empty.
            if (mLiveBean != null) {
                List<OrderListItemBean> list = mLiveBean.getResponse().getData().getProfit_broadcast();
                if (isRefreshRolling && list != null && list.size() > 0) {
                    rpv_brocast.setData(list);
                    isRefreshRolling = false;
                }
            }
            // The broadcast strip and its right arrow show only when both preferences are true. In
            // every other case they are hidden and the brocast_view element is shown instead.
            if (PreferenceTools.getDealShow(mContext)){
                    brocast_linear.setVisibility(View.VISIBLE);
                    mRight.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.GONE);
                if (PreferenceTools.getMarketShow(mContext)){
                    brocast_linear.setVisibility(View.VISIBLE);
                    mRight.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.GONE);
                }else{
                    brocast_linear.setVisibility(View.GONE);
                    mRight.setVisibility(View.GONE);
                    mView.setVisibility(View.VISIBLE);

                }
            }else {
                brocast_linear.setVisibility(View.GONE);
                mRight.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onClickPro(ProGroupBean bean) {
            mHomeListener.onClickHotPro(bean);
        }
    }

    /**
     * Callbacks through which the adapter hands user actions to its host.
     */
    public interface HomeListener {
        void onClickBanner(String url);
        void onClickHotPro(ProGroupBean bean);

        void onClickProfit(List<ProfitItemBean> profitList);

        void onClickNewSchool();

    void onClickCalendar();

        void onClickStore();

        /**
         * Fired by the play text on a recommend row.
         */
        void onClickTransaction();

        /**
         * 投票
         *
         * @param needLogin 是否需要登录
         * @param vote      1 看涨 -1 看跌 0 未投票
         * @param position  item 的位置
         */
        void onClickVote(boolean needLogin, String vote, int position);

        //点击直播
        void onClickLive();
    }

    /**
     * Binds news items of type 3 (data_type "2").
     */
    class AnalystViewHolder {
        public TextView tv_pro_name, tv_tag, tv_title, tv_describe, tv_time, tv_from;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        private void findViews(View rootView) {
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_describe = (TextView) rootView.findViewById(R.id.tv_describe);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_from = (TextView) rootView.findViewById(R.id.tv_from);
        }

        private void setData(NewsItemBean bean, int position) {
            try {
                if (bean != null) {
                    String title = bean.getTitle();
                    // The five leading characters are painted with color 0, which is fully
                    // transparent. They take up width but stay invisible, so the visible title
                    // starts further along the line.
                    SpannableStringBuilder span = new SpannableStringBuilder("一一一一一" + title);
                    span.setSpan(new ForegroundColorSpan(0), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title.setText(span);

                    tv_pro_name.setText(bean.getPro_name());

                    // The first matching test wins. A tag containing 多 or 涨 is red even if it also
                    // contains 跌; 空 or 跌 alone gives green; anything else is black.
                    if (bean.getTag().contains("多") || bean.getTag().contains("涨")) {
                        tv_tag.setTextColor(ContextCompat.getColor(mContext, R.color.buy_red));
                    } else if (bean.getTag().contains("空") || bean.getTag().contains("跌")) {
                        tv_tag.setTextColor(ContextCompat.getColor(mContext, R.color.buy_green));
                    } else {
                        tv_tag.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    }
                    tv_tag.setText(bean.getTag());

                    tv_describe.setText(bean.getDescription());

                    tv_from.setText(bean.getAdd_name());
                    // add_time holds seconds and is multiplied by 1000 for Date. For example, "60"
                    // becomes 60000 ms.
                    Date newDate = new Date(Long.parseLong(bean.getAdd_time()) * 1000L);
                    String date = dateFormat.format(newDate);
                    // 判断上一条和这一条是否同一天
                    if (position == 0 || date.equals(dateFormat.format(new Date(Long.valueOf(mDatas.get(position - 1).getAdd_time()) * 1000L)))) {
                    }
                    tv_time.setText(timeFormat.format(newDate));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A non-numeric add_time lands here and the time is blanked. The title, tag and
                // source already set on this bind stay as they are.
                tv_time.setText("");
            }
        }
    }

    /**
     * Binds news items of type 4 (data_type "3").
     */
    class MessageViewHolder {

        public TextView tv_tag, tv_title, tv_time, tv_from;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        private void findViews(View rootView) {
            tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_from = (TextView) rootView.findViewById(R.id.tv_from);
        }

        private void setData(NewsItemBean bean, int position) {
            try {
                if (bean != null) {
                    String title = bean.getTitle();

                    String tag = bean.getTag();

                    // The tag and one separator character are made transparent: the span covers 0
                    // up to tag length + 1. For example, a two-character tag hides the first three
                    // characters, and the tag is shown separately in tv_tag.
                    SpannableStringBuilder span = new SpannableStringBuilder(tag + "一" + title);
                    span.setSpan(new ForegroundColorSpan(0), 0, tag.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title.setText(span);

                    tv_tag.setText(tag);

                    tv_from.setText(bean.getAdd_name());
                    Date newDate = new Date(Long.parseLong(bean.getAdd_time()) * 1000L);
                    String date = dateFormat.format(newDate);
                    // 判断上一条和这一条是否同一天
                    if (position == 0 || date.equals(dateFormat.format(new Date(Long.valueOf(mDatas.get(position - 1).getAdd_time()) * 1000L)))) {
                    }
                    tv_time.setText(timeFormat.format(newDate));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tv_time.setText("");
            }
        }
    }

    /**
     * Binds news items of type 2 (data_type "1"). Each holder keeps a countdown and handles the up
     * and down vote buttons for the item it last bound.
     */
    class MarketViewHolder implements View.OnClickListener {
        public TextView tv_title, tv_describe;
        public TextView tv_hour, tv_minite, tv_second;
        public TextView tv_up_percent, tv_down_percent;
        public View bt_vote_up, bt_vote_down;

        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        private TimeCount timeCount;
        private NewsItemBean itemBean;
        /**
         * This is the item's index in mDatas, not its list position, and it is passed back through
         * onClickVote.
         */
        private int mPosition;

        /**
         * These strings must match the values that getVote returns. setVoteStatus and onClick
         * compare against them exactly.
         */
        private final String NO_VOTE = "0";   // 投票的状态 ， 没投票
        private final String VOTE_UP = "1";   // 投票的状态， 看涨
        private final String VOTE_DOWN = "-1"; // 投票的状态， 看跌

        private void findViews(View rootView) {
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_describe = (TextView) rootView.findViewById(R.id.tv_describe);
            tv_hour = (TextView) rootView.findViewById(R.id.tv_hour);
            tv_minite = (TextView) rootView.findViewById(R.id.tv_minite);
            tv_second = (TextView) rootView.findViewById(R.id.tv_second);
            tv_up_percent = (TextView) rootView.findViewById(R.id.tv_up_percent);
            tv_down_percent = (TextView) rootView.findViewById(R.id.tv_down_percent);
            bt_vote_up = rootView.findViewById(R.id.bt_vote_up);
            bt_vote_down = rootView.findViewById(R.id.bt_vote_down);

            bt_vote_up.setOnClickListener(this);
            bt_vote_down.setOnClickListener(this);
        }

        private void setData(NewsItemBean bean, int position) {
            try {
                if (bean != null) {
                    if (timeCount != null && itemBean != bean) {
                        // A recycled holder bound to another item drops the old countdown.
                        timeCount.cancel();
                        timeCount = null;
                        tv_hour.setVisibility(View.VISIBLE);
                        tv_minite.setVisibility(View.VISIBLE);
                        tv_second.setVisibility(View.VISIBLE);
                    }
                    itemBean = bean;
                    mPosition = position;
                    tv_title.setText(bean.getTitle());
                    tv_describe.setText(bean.getDescription());

                    if (timeCount == null) {
                        // deadline is in seconds and is turned into milliseconds, with a tick once
                        // a second. The countdown is created on the first bind of this holder to
                        // an item, so a redraw of the same item keeps the countdown it started.
                        timeCount = new TimeCount(Long.parseLong(bean.getDeadline()) * 1000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Splits the remaining time into hours, minutes and seconds,
                                // padding each to at least two digits. For example, 3725000 ms is
                                // 3725 s, shown as 01:02:05. Hours are not capped, so 100 hours
                                // shows as "100".
                                String hour = String.valueOf((millisUntilFinished / 1000) / 60 / 60);
                                String minite = String.valueOf(((millisUntilFinished / 1000) % 3600) / 60);
                                String second = String.valueOf((millisUntilFinished / 1000) % 60);
                                tv_hour.setText(hour.length() > 1 ? hour : "0" + hour);
                                tv_minite.setText(minite.length() > 1 ? minite : "0" + minite);
                                tv_second.setText(second.length() > 1 ? second : "0" + second);
                            }

                            @Override
                            public void onFinish() {
                                // INVISIBLE keeps the fields' space in the layout. The next bind
                                // of a different item sets them visible again.
                                tv_hour.setVisibility(View.INVISIBLE);
                                tv_minite.setVisibility(View.INVISIBLE);
                                tv_second.setVisibility(View.INVISIBLE);
                            }
                        };
                        timeCount.start();
                    }

                    // Applies the stored vote so that a recycled view shows this item's state, not
                    // the previous item's.
                    setVoteStatus();

                    tv_up_percent.setText(bean.getUp_percent() + "%");
                    // The down share is derived as 100 minus the up share. For example, up 62
                    // shows 62% and 38%.
                    tv_down_percent.setText((100 - bean.getUp_percent()) + "%");

                    Date newDate = new Date(Long.parseLong(bean.getAdd_time()) * 1000L);
                    String date = dateFormat.format(newDate);
                    // 判断上一条和这一条是否同一天
                    if (position == 0 || date.equals(dateFormat.format(new Date(Long.valueOf(mDatas.get(position - 1).getAdd_time()) * 1000L)))) {
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric deadline or add_time stops the bind at that point, and fields set
                // earlier keep their values.
                e.printStackTrace();
            }
        }

        // 根据 Bean 的 vote 状态设置投票的状态的显示
        private void setVoteStatus() {
            // The side that was voted stays enabled and selected, and the other side is disabled.
            // No vote enables both and selects neither. Any other value leaves the buttons
            // unchanged.
            switch (itemBean.getVote()) {
                case NO_VOTE:
                    bt_vote_up.setEnabled(true);
                    bt_vote_up.setSelected(false);
                    bt_vote_down.setEnabled(true);
                    bt_vote_down.setSelected(false);
                    break;
                case VOTE_UP:
                    bt_vote_up.setEnabled(true);
                    bt_vote_up.setSelected(true);
                    bt_vote_down.setSelected(false);
                    bt_vote_down.setEnabled(false);
                    break;
                case VOTE_DOWN:
                    bt_vote_down.setEnabled(true);
                    bt_vote_down.setSelected(true);
                    bt_vote_up.setSelected(false);
                    bt_vote_up.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onClick(View v) {   // 这里设置需要登陆
            // Three checks run in order. If the user is not logged in, the listener is told a
            // login is needed and the item is left unchanged. If a vote already exists, a toast
            // appears; if there is no network, a different toast appears.
            if (!UserUtil.getIsLogin(mContext)) {
                mHomeListener.onClickVote(true, NO_VOTE, mPosition);
                return;
            } else {
                if (!NO_VOTE.equals(itemBean.getVote())) {
                    ToastUtil.showToast(mContext, "请不要重复操作哦!");
                    return;
                }

                if (!NetCheck.isNetConnected(mContext)) {
                    ToastUtil.showToast(mContext, "请检查网络");
                    return;
                }
            }

            switch (v.getId()) {
                case R.id.bt_vote_up:
                    // The vote is stored on the item and drawn before the listener is called, so
                    // the buttons change at once and a redraw of the row keeps the choice.
                    itemBean.setVote(VOTE_UP);
                    setVoteStatus();
                    mHomeListener.onClickVote(false, VOTE_UP, mPosition);
                    break;

                case R.id.bt_vote_down:
                    itemBean.setVote(VOTE_DOWN);
                    setVoteStatus();
                    mHomeListener.onClickVote(false, VOTE_DOWN, mPosition);
                    break;
            }
        }
    }

    /**
     * Binds the live card in row 2. A tap on the play icon is forwarded to onClickLive.
     */
    class GuideLiveViewHolder implements View.OnClickListener {

        private ImageView liveImage;

        private TextView liveTitle;
        private TextView liveCount;
        private TextView liveContent;
        private ImageView livePlay;

        private void findViews(View rootView) {
            liveImage = (ImageView) rootView.findViewById(R.id.iv_live_image);
            liveTitle = (TextView) rootView.findViewById(R.id.home_live_title);
            liveContent = (TextView) rootView.findViewById(R.id.home_live_content);
            liveCount = (TextView) rootView.findViewById(R.id.home_live_count);
            livePlay = (ImageView) rootView.findViewById(R.id.home_live_play);
            livePlay.setOnClickListener(this);
        }

        private void setData() {
            try {
                // The flag is cleared before the nested getters run. If one of them throws, the
                // exception is only printed, and the card is not filled again until the next
                // setLiveInfo.
                if (mLiveBean != null && isRefreshLiveImage) {
                    liveImage.setImageResource(R.mipmap.img_icon);
                    isRefreshLiveImage = false;
                    liveTitle.setText(mLiveBean.getResponse().getData().getLive().getTitle());
                    liveContent.setText(mLiveBean.getResponse().getData().getLive().getText_live());
                    liveCount.setText(mLiveBean.getResponse().getData().getLive().getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            mHomeListener.onClickLive();
        }
    }

    /**
     * Binds one calendar event: its title, importance stars, the previous, consensus and actual
     * values, an impact label and a publish time.
     */
    class CalendarViewHolder {
        private LinearLayout linear,relatice;
        private TextView expect,title,profit,reality,date,ageValue;
        private RatingBar ratingBar;
        private void findViews(View rootView){
            relatice = (LinearLayout) rootView.findViewById(R.id.calendar_relative);//外边框
            title = (TextView) rootView.findViewById(R.id.calendar_title);
            linear = (LinearLayout) rootView.findViewById(R.id.calendar_linear);//框中三个
            ageValue = (TextView) rootView.findViewById(R.id.calendar_ago_value);
            expect = (TextView) rootView.findViewById(R.id.calendar_expect);
            reality = (TextView) rootView.findViewById(R.id.calendar_reality);
            date = (TextView) rootView.findViewById(R.id.calendar_time);//日期
            profit = (TextView) rootView.findViewById(R.id.calendar_profit);//利多利空
            ratingBar = (RatingBar) rootView.findViewById(R.id.calendar_ratingBar);//重要程度
        }
        private void setData(CalendarModel.ResponseBean.DataBean.ListBean model){
            title.setText(model.getTitle());
            // star must be a numeric string. For example, "4" gives a rating of 4, while a
            // non-numeric value throws NumberFormatException.
            ratingBar.setRating(Integer.parseInt(model.getStar()));
            linear.setVisibility(View.VISIBLE);
            profit.setVisibility(View.VISIBLE);
            ageValue.setText((StringUtils.isEmpty(model.getPrevious()))?"--":model.getPrevious());
            expect.setText((StringUtils.isEmpty(model.getConsensus()))?"--":model.getConsensus());
            reality.setText((StringUtils.isEmpty(model.getActual()))?"--":model.getActual());
            // policy_state 1, 2 and 3 choose a red, green or blue impact label. Any other value
            // hides the label.
            if (model.getPolicy_state() == 1) {
                profit.setText("利多");
                profit.setBackgroundResource(R.drawable.btn_red_telecast_bg);
                profit.setTextColor(mContext.getResources().getColor(R.color.c_ff5353));
            }else if (model.getPolicy_state() == 2){
                profit.setText("利空");
                profit.setBackgroundResource(R.drawable.btn_green_telecast_bg);
                profit.setTextColor(mContext.getResources().getColor(R.color.c_46b97c));
            }else if (model.getPolicy_state() == 3){
                profit.setText("影响较小");
                profit.setBackgroundResource(R.drawable.btn_blue_telecast_bg);
                profit.setTextColor(mContext.getResources().getColor(R.color.c_5182d9));
            }else {
                profit.setVisibility(View.GONE);
            }
            // Events rated 4 stars or more get a red title; for example, "4" is red and "3" uses
            // the normal dark color.
            if (Integer.parseInt(model.getStar()) >=4){
                title.setTextColor(mContext.getResources().getColor(R.color.c_ff5353));
            }else {
                title.setTextColor(mContext.getResources().getColor(R.color.c_333333));
            }
            date.setText((StringUtils.isEmpty(model.getPublish_time()))?"--":model.getPublish_time());

        }
    }

    /**
     * Binds the row-3 tab bar, which switches the list body and also links to the calendar page
     * and to live.
     */
    class StrategyViewHolder {
        private TextView mRecommend;
        private TextView mStrategy;
        private TextView mCalendar;

        private RelativeLayout mRecommendLayout;
        private RelativeLayout mStrategyLayout;
        private RelativeLayout mCalendarLayout;

        private View mRecommendView;
        private View mStrategyView;
        private View mCalendarView;

        private ImageView mCircleIcon;

        private void findViews(View rooView) {
            mRecommend = (TextView) rooView.findViewById(R.id.home_recommend);
            mStrategy = (TextView) rooView.findViewById(R.id.home_strategy);
            mCalendar = (TextView) rooView.findViewById(R.id.home_calendar);

            mRecommendLayout = (RelativeLayout) rooView.findViewById(R.id.home_recommend_linear);
            mStrategyLayout = (RelativeLayout) rooView.findViewById(R.id.home_strategy_linear);
            mCalendarLayout = (RelativeLayout) rooView.findViewById(R.id.home_calendar_linear);

            mRecommendView = rooView.findViewById(R.id.home_recommend_view);
            mStrategyView = rooView.findViewById(R.id.home_strategy_view);
            mCalendarView = rooView.findViewById(R.id.home_calendar_view);

            mCircleIcon = (ImageView)rooView.findViewById(R.id.home_circle_icon);
        }
        private void setData(){
            // Listeners are reattached on every bind. Each tab sets isCalendarItem and redraws,
            // which changes getCount and the types of all rows from 4 on.
            mRecommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        isCalendarItem = 0;
                    notifyDataSetChanged();
                }
            });
            mStrategyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCalendarItem = 1;
                    notifyDataSetChanged();
                }
            });
            mCalendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page address falls back to a built-in default when none was stored.
                    // Opening the page casts mContext to MainActivity, so the adapter must be
                    // built with a MainActivity context or the tap throws ClassCastException.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", StringUtils.isEmpty(mCalendarUrl) ? "http://api.finance-app.example/guess/economic_new" : mCalendarUrl);
                    bundle.putString("title","财经日历");
                    ((MainActivity) mContext).gotoActivity(mContext,WebViewActivity.class,bundle);
                }
            });
            // Goes to live by broadcasting the GO_TO_LIVE_ACTION intent, so whichever receiver
            // handles that action performs the switch.
            mCircleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到直播
                    mContext.sendBroadcast(new Intent(Globparams.GO_TO_LIVE_ACTION));
                }
            });

            // The active tab shows its underline view and the highlight color, and the other tab's
            // underline is INVISIBLE so its space is kept.
            if (isCalendarItem == 1){
                mRecommendView.setVisibility(View.INVISIBLE);
                mStrategyView.setVisibility(View.VISIBLE);
                mRecommend.setTextColor(mContext.getResources().getColor(R.color.c_555555));
                mStrategy.setTextColor(mContext.getResources().getColor(R.color.c_d5bd5d));
            }else if (isCalendarItem == 0){
                mRecommendView.setVisibility(View.VISIBLE);
                mStrategyView.setVisibility(View.INVISIBLE);
                mRecommend.setTextColor(mContext.getResources().getColor(R.color.c_d5bd5d));
                mStrategy.setTextColor(mContext.getResources().getColor(R.color.c_555555));
            }

             // When getDealShow is true, the strategy and calendar tabs show and the recommend tab
             // is hidden; getMarketShow then decides the live icon. When it is false, only the
             // recommend tab shows and the icon is hidden.
             if (PreferenceTools.getDealShow(mContext)){
                 mStrategyLayout.setVisibility(View.VISIBLE);
                 mCalendarLayout.setVisibility(View.VISIBLE);
                 mRecommendLayout.setVisibility(View.GONE);
                 mCircleIcon.setVisibility(View.VISIBLE);
                 if (PreferenceTools.getMarketShow(mContext)){
                     mCircleIcon.setVisibility(View.VISIBLE);
                 }else {
                     mCircleIcon.setVisibility(View.GONE);
                 }
             }else {

                 mStrategyLayout.setVisibility(View.GONE);
                 mCalendarLayout.setVisibility(View.GONE);
                 mRecommendLayout.setVisibility(View.VISIBLE);
                 mCircleIcon.setVisibility(View.GONE);
             }

        }

    }

    /**
     * Instance initializers run before the constructor body, so this list exists before any setter
     * or getView can use it, even though it is declared down here.
     */
    private List<RecommendModel> mRModel=new ArrayList<>();

    /**
     * Binds one recommend row in recommend mode.
     */
    class RecommendHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mCount;
        private TextView mPlay;
        private TextView mQuality;
        private TextView mCenter;
        private void findViews(View rooView) {
            mIcon = (ImageView)rooView.findViewById(R.id.recommend_home_icon);
            mTitle = (TextView)rooView.findViewById(R.id.recommend_home_title);
            mQuality = (TextView)rooView.findViewById(R.id.recommend_home_quality);
            mCount = (TextView)rooView.findViewById(R.id.recommend_home_count);
            mCenter = (TextView)rooView.findViewById(R.id.recommend_home_count_content);
            mPlay = (TextView)rooView.findViewById(R.id.recommend_home_play);

        }
        private void setData(RecommendModel model){
            // getmId is used directly as a drawable resource id.
            mIcon.setImageResource(model.getmId());
            mTitle.setText(model.getmTitle());
            mQuality.setText(model.getmQuality());
            mCount.setText(model.getmCount());
            mCenter.setText("("+model.getmCenter()+")");
            // A fresh listener is set on each bind. Every row forwards to the same
            // onClickTransaction, with no row data.
            mPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHomeListener.onClickTransaction();
                }
            });
        }
    }

}
