/*
 * Edits the user's self-select product list on one screen. onCreate fills mMyList and mAppList
 * from JSON intent extras and selects the first app, which loads that app's products into
 * mProList. Both lists share one row adapter class, whose button either removes a product from
 * mMyList or adds one to it, matching products by pro_code. Every change refreshes both lists, so
 * a product row switches to 已添加 as soon as it is added. Saving refuses an empty list and otherwise
 * sends the codes in list order.
 */
package com.zentenex.taojin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CommonAdapter;
import com.zentenex.taojin.adapter.HoriaontalAppListAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.AppInfoBean;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.ResProGroupListBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.GoodsAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.view.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑自选: the self-select list (app id "0") from the market tab's "list" extra, with a delete
 * per row, and the products of each app in "appList" to add from. Saving sends the whole list
 * through GoodsAction.setMyPro and returns RESULT_OK; the market tab reloads on any return.
 */
public class SetMyMarketActivity extends BaseActivity {

    private ListView lv_my_list;
    private HorizontalListView lv_app_list;
    private ListView lv_pro_list;
    private Button bt_save;

    /**
     * The working copy that save sends. Both adapters read it to decide each row's button.
     */
    private List<ProGroupBean> mMyList = new ArrayList<>();
    private List<AppInfoBean> mAppList = new ArrayList<>();
    /**
     * Products of the app tab currently chosen.
     */
    private List<ProGroupBean> mProList = new ArrayList<>();
    private ProAdapter mMyAdapter;
    private ProAdapter mProAdapter;
    private HoriaontalAppListAdapter mAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String list = getIntent().getStringExtra("list");
        if (!StringUtils.isEmpty(list)) {
            // Parsed as an array, then copied into the mutable list so that rows can be added and
            // removed.
            mMyList.addAll(Arrays.asList(GsonUtil.json2bean(list, ProGroupBean[].class)));
        }
        String appList = getIntent().getStringExtra("appList");
        if (!StringUtils.isEmpty(appList)) {
            for (AppInfoBean app : GsonUtil.json2bean(appList, AppInfoBean[].class)) {
                // The self-select list itself is what is being edited, so it is not offered.
                if (!"0".equals(app.getApp_id())) {
                    mAppList.add(app);
                }
            }
        }
        // The adapters exist at this point, so findViews must already have run inside
        // super.onCreate. They are notified because the lists were filled after the adapters were
        // built.
        mMyAdapter.notifyDataSetChanged();
        mAppAdapter.notifyDataSetChanged();
        // With no other apps, nothing is selected and the product list stays empty.
        if (!mAppList.isEmpty()) {
            selectApp(0);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_set_my_market;
    }

    @Override
    protected void findViews() {
        lv_my_list = (ListView) findViewById(R.id.lv_my_list);
        lv_app_list = (HorizontalListView) findViewById(R.id.lv_app_list);
        lv_pro_list = (ListView) findViewById(R.id.lv_pro_list);
        bt_save = (Button) findViewById(R.id.bt_save);

        mMyAdapter = new ProAdapter(this, mMyList, true);
        lv_my_list.setAdapter(mMyAdapter);
        mProAdapter = new ProAdapter(this, mProList, false);
        lv_pro_list.setAdapter(mProAdapter);
        mAppAdapter = new HoriaontalAppListAdapter(this, mAppList);
        lv_app_list.setAdapter(mAppAdapter);
    }

    @Override
    protected void setListensers() {
        mAppAdapter.setOnClickItemListener(new HoriaontalAppListAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                selectApp(position);
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Stores the tab's app id in the adapter before requesting, because getProList compares each
     * reply against it.
     */
    private void selectApp(int position) {
        String appId = mAppList.get(position).getApp_id();
        mAppAdapter.setAppId(appId);
        mAppAdapter.setPositionAdapter(position);
        getProList(appId);
    }

    private void getProList(final String appId) {
        try {
            JSONObject params = new JSONObject();
            params.put("app_id", appId);
            new GoodsAction(this).getMarketList(params, false, new BaseNetCallBack<ResProGroupListBean>() {
                @Override
                public void onSuccess(ResProGroupListBean bean) {
                    // A late reply for a tab no longer chosen is dropped.
                    if (appId.equals(mAppAdapter.getAppId())) {
                        mProAdapter.setDataSource(bean.getResponse().getData().getList());
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by pro_code rather than by object, because the intent's list and the server's
     * products are separate objects. Returns the first match, or -1 when there is none.
     */
    private int indexOfMine(ProGroupBean bean) {
        for (int i = 0; i < mMyList.size(); i++) {
            if (mMyList.get(i).getPro_code().equals(bean.getPro_code())) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        // An empty self-select list would leave the market tab without its "add" entry.
        if (mMyList.isEmpty()) {
            ToastUtil.showToast(this, "请至少保留一个自选品种");
            return;
        }
        try {
            JSONArray codes = new JSONArray();
            for (ProGroupBean bean : mMyList) {
                // Only the codes are sent, in the current list order; products added later go to
                // the end.
                codes.put(bean.getPro_code());
            }
            JSONObject params = new JSONObject();
            params.put("pro_codes", codes);
            new GoodsAction(this).setMyPro(params, true, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean bean) {
                    ToastUtil.showToast(mContext, bean.getResponse().getMessage());
                    // RESULT_OK is set only after the server accepts the save; leaving without
                    // saving sets no result.
                    setResult(RESULT_OK);
                    backActivity();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of either list: the self-select rows offer "删除", the product rows "添加" (or show
     * "已添加" for a product already in the list).
     */
    private class ProAdapter extends CommonAdapter<ProGroupBean> {

        /**
         * True for the self-select list, false for an app's product list.
         */
        private final boolean isMine;

        ProAdapter(Context context, List<ProGroupBean> datas, boolean isMine) {
            super(context, datas);
            this.isMine = isMine;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field and the click listener are set again on each call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_set_my_market, parent, false);
            }
            final ProGroupBean bean = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getPro_name());
            ((TextView) convertView.findViewById(R.id.tv_code)).setText(bean.getPro_code());
            TextView tv_action = (TextView) convertView.findViewById(R.id.tv_action);
            // Always true for a self-select row, since that row comes from mMyList itself.
            final boolean added = indexOfMine(bean) >= 0;
            tv_action.setText(isMine ? "删除" : added ? "已添加" : "添加");
            // Example: a product already chosen shows 已添加, disabled and in c_999999. A product not
            // yet chosen shows 添加, enabled and in c_d4b73d.
            tv_action.setEnabled(isMine || !added);
            tv_action.setTextColor(ContextCompat.getColor(mContext, tv_action.isEnabled() ? R.color.c_d4b73d : R.color.c_999999));
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMine) {
                        // The index is looked up at click time because positions shift after
                        // earlier removals.
                        mMyList.remove(indexOfMine(bean));
                    } else {
                        mMyList.add(bean);
                    }
                    // Both lists are notified, because removing a product here re-enables 添加 on
                    // its product row.
                    mMyAdapter.notifyDataSetChanged();
                    mProAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
