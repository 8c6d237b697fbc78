/*
 * Loads the profit ranking once, right after super.onCreate, and passes the list to the
 * ProfitAdapter created in findViews. The title depends on the stored deal-display setting. A
 * failed request leaves the list empty and shows no message.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.ProfitAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.ProfitListBean;
import com.zentenex.taojin.net.api.NewsAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.view.TitleBar;

import org.json.JSONObject;

/**
 * 盈利榜: the server's profit ranking under a column header. Started for a result by the home
 * tab, which reloads its own profit list on return.
 */
public class ProfitListActivity extends BaseActivity {

    private TitleBar tb_title;
    private ListView lv_profit;
    private ProfitAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getProfitList();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_profit_list;
    }

    @Override
    protected void findViews() {
        tb_title = (TitleBar) findViewById(R.id.tb_title);
        lv_profit = (ListView) findViewById(R.id.lv_profit);
        // The home entry reads "购物达人" when deal display is off; the title follows it.
        tb_title.setTitle(PreferenceTools.getDealShow(this) ? "盈利榜" : "购物达人");
        mAdapter = new ProfitAdapter(this);
        lv_profit.setAdapter(mAdapter);
    }

    @Override
    protected void setListensers() {
    }

    /**
     * Sends an empty JSON body. A reply without data leaves the adapter untouched; otherwise its
     * list is passed through unchanged.
     */
    private void getProfitList() {
        new NewsAction(this).getProfitList(new JSONObject(), new BaseNetCallBack<ProfitListBean>() {
            @Override
            public void onSuccess(ProfitListBean bean) {
                if (bean.getResponse().getData() != null) {
                    mAdapter.setDataSource(bean.getResponse().getData().getList());
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
    }
}
