package com.zentenex.taojin.market;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Steps shared by the market tests: a new logged-in user, and what a list or tab row shows. */
class MarketSteps {

    private static int sNext = (int) (System.currentTimeMillis() % 10000000);

    /**
     * Registers a new user through UserAction, as the register form does, with the SMS code the
     * stand-in puts in its reply.
     */
    static void newUser(Activity activity) throws Exception {
        final String mobile = "137" + String.format("%08d", ++sNext);
        JSONObject body = new JSONObject().put("token", "").put("data", new JSONObject().put("mobile", mobile));
        HttpURLConnection conn = (HttpURLConnection) new URL(NetConstantValue.getBaseUrl() + "api/code").openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        String reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        String code = new JSONObject(reply).getJSONObject("response").getJSONObject("data").getString("code");

        JSONObject form = new JSONObject().put("mobile", mobile).put("code", code).put("trade_password", "pass1234");
        new UserAction(activity).register(form, new BaseNetCallBack<ResLoginBean>() {
            @Override
            public void onSuccess(ResLoginBean bean) {
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
        Backend.waitFor(() -> UserUtil.getIsLogin(activity));
    }

    /** The names shown by the quote rows of a list (list position 0 is the pull label). */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The tab of a horizontal list that shows text. */
    static View tab(View horizontalList, String text) {
        ViewGroup row = (ViewGroup) ((ViewGroup) horizontalList).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tab = (TextView) row.getChildAt(i).findViewById(R.id.tv_name);
            if (text.equals(tab.getText().toString())) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + text);
    }
}
