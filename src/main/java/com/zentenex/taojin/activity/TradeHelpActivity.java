/*
 * Shows a help text fetched from the server. onCreate reads the "type" and "title" extras, sends
 * the type as JSON through UserAction.getTradeHelpContent, and the success callback renders the
 * returned HTML into tv_content while the title bar shows the given title.
 */
package com.zentenex.taojin.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.ResHtmlContentBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.view.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeHelpActivity extends BaseActivity {

    private TextView tv_content;
    private TitleBar tb_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // tb_title and tv_content are assigned in findViews, so they are used here only after
        // super.onCreate has run; both extras come from the launching Intent.
        getContent(extras.getString("type"));
        tb_title.setTitle(extras.getString("title"));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_trade_help;
    }

    @Override
    protected void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tb_title = (TitleBar) findViewById(R.id.tb_title);
    }

    @Override
    protected void setListensers() {

    }

    /**
     * 获取说明内容
     */
    private void getContent(String type) {
        try {

            JSONObject js = new JSONObject();
            js.put("type",type);
            new UserAction(TradeHelpActivity.this).getTradeHelpContent(js, new BaseNetCallBack<ResHtmlContentBean>() {
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }

                @Override
                public void onSuccess(ResHtmlContentBean bean) {
                    // Html.fromHtml turns the markup in the response's content field into styled
                    // text; the failure callback is empty, so on error the view stays as it was.
                    tv_content.setText(Html.fromHtml(bean.getResponse().getData().getContent()));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
