/*
 * Shows a fixed layout with no views to look up and no listeners, so findViews and setListensers
 * do nothing.
 */
package com.zentenex.taojin.activity;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;

/**
 * 积分规则: how points and growth are earned and what points buy, as fixed text.
 */
public class StoreRuleActivity extends BaseActivity {

    @Override
    protected int setContentView() {
        return R.layout.activity_store_rule;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListensers() {

    }
}
