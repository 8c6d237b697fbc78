/*
 * Loads bank names from the server once and returns the one the user taps as the activity result.
 * The request starts in onCreate, after super.onCreate. The names go into mNames, which is the
 * list the ArrayAdapter from findViews wraps, so refilling it and notifying the adapter redraws
 * the rows. A tap reads that same list by position, so row order and list order always agree.
 */
package com.zentenex.taojin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.ResBankListBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bank picker for BindWithDrawActivity: the server's bank list; a tap returns RESULT_OK with the
 * bank's name in the String extra "name".
 */
public class BankListActivity extends BaseActivity {

    private ListView lv_bank;
    /**
     * Shared by the adapter and the click handler. It is refilled in place and never replaced,
     * because the adapter holds this exact instance.
     */
    private List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBankList();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void findViews() {
        lv_bank = (ListView) findViewById(R.id.lv_bank);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        lv_bank.setAdapter(mAdapter);
    }

    @Override
    protected void setListensers() {
        lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", mNames.get(position));
                setResult(RESULT_OK, data);
                backActivity();
            }
        });
    }

    /**
     * Sends an empty JSON body. On success the old names are cleared first, so a repeated call
     * adds no duplicates. A reply with no data or no list leaves the list empty. A failure changes
     * nothing, so on first load the list stays empty.
     */
    private void getBankList() {
        new UserAction(this).getBankList(new JSONObject(), new BaseNetCallBack<ResBankListBean>() {
            @Override
            public void onSuccess(ResBankListBean bean) {
                mNames.clear();
                if (bean.getResponse().getData() != null && bean.getResponse().getData().getList() != null) {
                    for (ResBankListBean.ResponseBean.DataBean.BankBean bank : bean.getResponse().getData().getList()) {
                        mNames.add(bank.getName());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
