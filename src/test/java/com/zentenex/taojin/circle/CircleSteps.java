package com.zentenex.taojin.circle;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CircleAdapter;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.fragment.CircleFragment;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.CallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Steps of the community tests: a new user, and the circle list as DiscoverFragment shows it.
 */
final class CircleSteps {

    private static int count = (int) (System.currentTimeMillis() % 100000);

    /**
     * Registers a fresh user the way RegisterView does (SMS code, then register), leaving the
     * session stored and the login flag set.
     */
    static void newUser(final Activity activity) throws Exception {
        final String mobile = String.format("1375%07d", ++count);
        final String[] code = new String[1];
        final JSONObject codeJson = new JSONObject().put("mobile", mobile).put("push_id", "");
        // The stand-in puts the SMS code in the reply's data, which ResponseBean does not keep.
        new UserAction(activity) {
            {
                getDataFromServerByPost(NetConstantValue.getCodeUrl(), codeJson, false, true, new CallBack() {
                    @Override
                    public void onSuccess(String content, String dataUrl) {
                        code[0] = JsonParser.parseString(content).getAsJsonObject().getAsJsonObject("response")
                                .getAsJsonObject("data").get("code").getAsString();
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    }
                });
            }
        };
        Backend.waitFor(() -> code[0] != null);
        JSONObject json = new JSONObject().put("mobile", mobile).put("code", code[0])
                .put("trade_password", "123456").put("push_id", "");
        new UserAction(activity).register(json, new BaseNetCallBack<ResLoginBean>() {
            @Override
            public void onSuccess(ResLoginBean bean) {
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }
        });
        Backend.waitFor(() -> UserUtil.getIsLogin(activity));
    }

    /**
     * CircleFragment in a plain FragmentActivity, made visible the way DiscoverFragment's pager
     * does, once page 1 has arrived.
     */
    static ListView circleList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircleFragment fragment = new CircleFragment();
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.circle_frag_list))
                .getRefreshableView();
        Backend.waitFor(() -> adapter(list).getCount() > 0);
        return list;
    }

    static CircleAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CircleAdapter) adapter;
    }

    /** The row of the listed post whose text is content. */
    static View row(ListView list, String content) {
        CircleAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            InvitationIndexModel.ResponseBean.DataBeanX.ListBean post =
                    (InvitationIndexModel.ResponseBean.DataBeanX.ListBean) adapter.getItem(i);
            if (content.equals(new String(Base64.decode(post.getData().getContent(), Base64.NO_PADDING)))) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("not listed: " + content);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
