/*
 * Shows a paged list of posts in a pull-to-refresh list and loads page 1 only once the fragment is
 * both resumed and visible to the user; pull-up appends later pages. The field mPage is shared by
 * every loader path: pull-down, becoming visible and resuming reset it to 1, pull-up raises it,
 * and a failed page request lowers it back. Item callbacks open images or a single post, while
 * like and follow requests go out only for a logged-in user and otherwise call the application's
 * logout. Posting first asks the server for permission and on failure offers trading or recharging
 * in a two-button dialog.
 */
package com.zentenex.taojin.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.BigImageActivity;
import com.zentenex.taojin.activity.CircleActivity;
import com.zentenex.taojin.activity.PostingActivity;
import com.zentenex.taojin.adapter.CircleAdapter;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.model.InvitationIsAttentionModel;
import com.zentenex.taojin.model.InvitationIslikeModel;
import com.zentenex.taojin.model.InvitationOauthModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.BuildDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment extends BaseFragment {
    private static final String TAG = CircleFragment.class.getSimpleName();
    private PullToRefreshListView mListView;
    private Handler mHandler = new Handler();
    private CircleAdapter mAdapter;
    /**
     * Last page asked for, 1-based, sent to the server as the string value of "offset".
     */
    private int mPage=1;
    private View mOrder;
    /**
     * Tracks the visibility hint; together with isResume it decides whether a first-page load may
     * start, and both must be true.
     */
    private boolean isVisible;
    private boolean isResume;
    private TextView mCreate;
    private TextView mTask;
    private TextView mCircle;

    @Override
    protected void initVariable() {
        // BOTH turns on pull-down (reload page 1) and pull-up (next page), handled by the
        // OnRefreshListener2 set in setListensers.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
         // The proxy arguments select only the end (pull-up) loading layout, so these labels
         // change the footer and the header keeps the library defaults.
         ILoadingLayout endLabelsr = mListView
                .getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");

        mAdapter = new CircleAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemImgNewClickListener(new CircleAdapter.OnItemImgNewClickListener() {
            @Override
            public void onNetWorkImage(int position, List<String> imageUrls) {
                Intent intent = new Intent(mContext, BigImageActivity.class);
                intent.putExtra("bitnew", 1);
                // The tapped image's index, so the pager can open at that picture of the post's
                // image list.
                intent.putExtra("image_pager_count", position);
                intent.putExtra("img_new_url", (Serializable) imageUrls);
                mContext.startActivity(intent);
            }

            @Override
            public void onLayout(InvitationIndexModel.ResponseBean.DataBeanX.ListBean dateBean) {
                Intent intent = new Intent(mContext, CircleActivity.class);
                intent.putExtra("circle_single", dateBean);
                mContext.startActivity(intent);
            }

            @Override
            public void onLikeLayout(String circleId, int position) {
                // No request is sent for a user who is not logged in; the application's logout is
                // called instead, and onAttention below follows the same rule.
                if (!UserUtil.getIsLogin(mContext)) {
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    startRequestLike(circleId, position);
                }

            }

            @Override
            public void onAttention(String userId, int position) {
                if (!UserUtil.getIsLogin(mContext)) {
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    startRequestAttention(userId, position);
                }
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void findViews(View mParentView) {
        mListView = (PullToRefreshListView) mParentView.findViewById(R.id.circle_frag_list);
        mOrder = mParentView.findViewById(R.id.circle_frag_order);
        mCreate =(TextView) mParentView.findViewById(R.id.circle_frag_create);
        mTask = (TextView) mParentView.findViewById(R.id.circle_frag_task);
        mCircle = (TextView) mParentView.findViewById(R.id.circle_frag_circle);
    }

    @Override
    protected void setListensers() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Page "1" makes the success handler pass the list to addAll, not addMove, so a
                // pull-down goes through the first-page path.
                mPage=1;
                startInvitationStart( String.valueOf(mPage));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page counter moves forward before the request is sent. Two pull-ups with no
                // refresh in between ask for pages 2 and then 3; a failed one is asked again.
                mPage = mPage + 1;
                startInvitationStart(String.valueOf(mPage));

            }
        });
        mCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserUtil.getIsLogin(mContext)) {
                    ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                } else {
                    getInvitationOauth();
                }
            }
        });

        mCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only sends the broadcast; any receiver registered for this action
                // does the switching, and the task button below works the same way.
                mContext.sendBroadcast(new Intent(Globparams.GO_TO_TRADE_ACTION));
            }
        });

        mTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.sendBroadcast(new Intent(Globparams.TO_MY_ORDER_ACTION));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A first-page load starts here only if the fragment is already resumed; when the hint
        // arrives before onResume, onResume does the load instead, so one becoming-visible leads
        // to one request.
        if (isVisibleToUser) {
            isVisible = true;
            if (isResume) {
                mPage = 1;
                startInvitationStart( String.valueOf(mPage));
            }
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Reloads page 1 each time the fragment returns to the foreground while visible, so mPage
        // restarts at 1 and earlier pull-ups are dropped.
        if (isVisible) {
            mPage = 1;
            startInvitationStart( String.valueOf(mPage));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a visibility change while paused does not start a request; onResume
        // starts one when the fragment comes back.
        isResume = false;
    }


    /**
     * The same page string is both the request offset and the key that picks between the
     * first-page and append paths; it is compared as text to "1", so an offset of "01" would take
     * the append path.
     */
    private void startInvitationStart(final String page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offset", page);
            new UserAction(mContext).getInvitationIndex(
                    jsonObject, new BaseNetCallBack<InvitationIndexModel>() {
                        @Override
                        public void onSuccess(InvitationIndexModel model) {
                            completeRefresh();
                            // A non-empty list always hides the placeholder, whichever page it
                            // came from.
                            if (model.getResponse().getData().getList().size() > 0) {
                                mOrder.setVisibility(View.GONE);
                                 if (page.equals("1")) {
                            mAdapter.addAll(model.getResponse().getData().getList());
                        } else {
                            mAdapter.addMove(model.getResponse().getData().getList());
                        }
                            } else {
                                // empty first page shows the placeholder view
                                if (page.equals("1")) {
                            mOrder.setVisibility(View.VISIBLE);
                        }else{
                            // An empty later page means no more posts; the placeholder stays
                            // hidden so the items already shown remain visible, and mPage keeps
                            // the page that came back empty.
                            mOrder.setVisibility(View.GONE);
                        }
                            }
                         
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                            // Every failure shows the placeholder, even while paging over items
                            // already loaded. A failed pull-up gives its page back, so the next
                            // pull-up asks for it again.
                            completeRefresh();
                            mOrder.setVisibility(View.VISIBLE);
                            if (!page.equals("1")) {
                                mPage = Integer.parseInt(page) - 1;
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    private void startRequestLike(String circleId, final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", circleId);
            new UserAction(mContext).getInvitationIslike(jsonObject, new BaseNetCallBack<InvitationIslikeModel>() {
                @Override
                public void onSuccess(InvitationIslikeModel model) {
                    // The adapter changes the like state at this position only after the server
                    // confirms; a failure leaves the row as it was.
                    mAdapter.updateLike(position);
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void completeRefresh() {
        // Only a pull started by the user puts the list into refreshing, so loads from onResume or
        // the visibility hint skip the delayed completion.
        if (mListView.isRefreshing()) {
            // mHandler is created with the fragment, so the Runnable runs on that thread's looper;
            // the indicator is dismissed 1000 ms after the response arrives, not at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private void startRequestAttention(final String userId, final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("aid", userId);
            new UserAction(mContext).getInvitationIsAttention(jsonObject, new BaseNetCallBack<InvitationIsAttentionModel>() {
                @Override
                public void onSuccess(InvitationIsAttentionModel model) {
                    // Both the row position and the followed user's id go to the adapter, and only
                    // after the server accepts the request.
                    mAdapter.updateAttention(position, userId);

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getInvitationOauth(){
        // Sends an empty JSON object; success is taken as permission to post and opens the posting
        // screen, while any failure, a network error included, shows the permission dialog.
        new UserAction(mContext).getInvitationOauth(new JSONObject(), new BaseNetCallBack<InvitationOauthModel>() {
            @Override
            public void onSuccess(InvitationOauthModel model) {
                gotoActivity(mContext, PostingActivity.class, null);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                setDialog();
            }
        });
    }
    private void setDialog() {

        // The dialog tells the user they lack permission and need a cash trade above 100 to post;
        // one button goes to recharge and one to trade.
        BuildDialog builder = new BuildDialog();
        builder.setOnDialogTwoListener(new BuildDialog.DialogTwoListener() {
            @Override
            public void onLeftBtnClick() {
                // The left button broadcasts the same trade action as mCreate, and the right
                // button opens the recharge screen.
                mContext.sendBroadcast(new Intent(Globparams.GO_TO_TRADE_ACTION));

            }
            @Override
            public void onRightBtnClick() {
                gotoActivity(mContext, BeforeRechargeActivity.class, null);
            }
        });
        // setCancelable(true) lets the user dismiss the dialog without choosing either button.
        builder.buildTwoBtnDialogProperty(mContext,
                "您暂时没有权限，现金交易100元以上即可发贴哦```", "去充值", "去交易").setCancelable(true);

    }
}
