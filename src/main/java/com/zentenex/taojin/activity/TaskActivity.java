/*
 * Shows the task list from UserAction.getTask in TaskAdapter, reloading it on every resume and on
 * pull-down. Each task's action tap goes to a matching screen, web page or dialog. The share info
 * for the invite page is fetched at creation and kept in shareInfoBean. An invite tap before that
 * info arrives starts another fetch instead of navigating. The WeChat task opens a dialog that is
 * built once and reused. completeRefresh closes the pull indicator one second after each task
 * reply.
 */
package com.zentenex.taojin.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.TaskAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResShareInfoBean;
import com.zentenex.taojin.model.TaskModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONObject;

/**
 * 任务中心
 */
public class TaskActivity extends BaseActivity {
    private static final String TAG = TaskActivity.class.getSimpleName();
    private PullToRefreshListView lv_task_list;
    private boolean isResumeFlag;
    private TaskAdapter mAdapter;
    private Handler mHandler = new Handler();
    /**
     * Built on the first WeChat task tap and reused after that.
     */
    Dialog mNoviceDialog;
    private ResShareInfoBean shareInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the list and adapter before the first startRequest in onResume needs them, since
        // onResume always follows onCreate.
        initData();
        // Fetched here, and again by an invite tap while shareInfoBean is still null. It stays
        // null until this succeeds.
        getShareInfo();
    }

    @Override
    protected int setContentView()
    {
        return R.layout.fragment_task;
    }

    @Override
    protected void findViews()
    {
        lv_task_list = (PullToRefreshListView) findViewById(R.id.lv_task_list);
    }

    @Override
    protected void setListensers()
    {
        lv_task_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                startRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on first show and on every return to this screen, so the task states refresh
        // without a pull.
        startRequest();
    }

    private void initData()
    {
        // PULL_FROM_START allows pull-down only. A refresh reloads the whole task list rather than
        // paging.
        lv_task_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout loadingLayout = lv_task_list.getLoadingLayoutProxy(false, true);
        loadingLayout.setPullLabel("加载更多");
        loadingLayout.setReleaseLabel("放开加载更多");

        mAdapter = new TaskAdapter(this);
        lv_task_list.setAdapter(mAdapter);
        // Adapter rows report taps as action codes, and this listener maps each code to a
        // destination. A code matching none of the branches does nothing.
        mAdapter.setOnClickActionListener(new TaskAdapter.OnClickActionListener() {
            @Override
            public void onClickAction(int action) {
                // action is one of the adapter's action constants.
                if(action==mAdapter.TASK_RECHARGE_ACTION){
                    gotoActivity(TaskActivity.this,BeforeRechargeActivity.class,null);
                }else  if(action==mAdapter.TASK_MINE_ACTION){
                    // The profile task opens the URL from NetConstantValue.getPerfectData in the
                    // web view, with the given title.
                    loadUrl(NetConstantValue.getPerfectData(TaskActivity.this),"完善个人资料");

                }else  if(action==mAdapter.TASK_NEWBIE_ACTION){
                    gotoActivity(TaskActivity.this,AnswerActivity.class,null);
                }else  if(action==mAdapter.TASK_INVITE_ACTION){
                    // shareInfoBean is assigned only in getShareInfo's onSuccess. Until then a tap
                    // asks for it again instead of opening the page.
                    if(shareInfoBean==null){
                        getShareInfo();
                        return;
                    }
                    // The invite page gets the share URL, a title, an isInvite flag and the whole
                    // share bean as a Serializable extra.
                    Bundle bundle = new Bundle();
                    bundle.putString("url",shareInfoBean.getResponse().getData().getUrl());
                    bundle.putString("title","邀请好友");
                    bundle.putBoolean("isInvite",true);
                    bundle.putSerializable("bean",shareInfoBean);
                    gotoActivity(TaskActivity.this,WebViewActivity.class,bundle);
                }else  if(action==mAdapter.TASK_WEIXIN_ACTION){
                    showNoviceDialog();
                }  else  if(action==mAdapter.TASK_REGISTER_ACTION){
                    gotoActivity(TaskActivity.this,AccountActivity.class,null);
                }
            }
        });
    }

    private void showNoviceDialog()
    {
        // Built and wired only once. Later taps reuse the same dialog and its close handler.
        if (mNoviceDialog == null) {
            mNoviceDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_task_weixin, null);
            ImageView closeButton = (ImageView) view.findViewById(R.id.bt_close_register);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoviceDialog.dismiss();
                    mNoviceDialog.cancel();
                }
            });
            mNoviceDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A touch outside the content does not close the dialog.
            mNoviceDialog.setCanceledOnTouchOutside(false);
            mNoviceDialog.getWindow().setGravity(Gravity.CENTER);
        }
        // Keeps repeated taps from showing the dialog a second time while it is already up.
        if (!mNoviceDialog.isShowing()) {
            mNoviceDialog.show();
        }
    }

    private void completeRefresh()
    {
        // Only a pull-started load has an indicator to close. The close follows the reply by one
        // second.
        if (lv_task_list.isRefreshing())
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_task_list.onRefreshComplete();
                }
            }, 1000);
        }
    }

    /**
     * 任务列表
     */
    private void startRequest()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The task request is sent with an empty JSON body.
            new UserAction(this).getTask(jsonObject, new BaseNetCallBack<TaskModel>() {
                @Override
                public void onSuccess(TaskModel model) {
                    // Counts the tasks whose status is 0 and passes that count with the full list.
                    // For example, statuses 0, 1, 0 give a count of 2.
                    int unfinishedCount=0;
                    for(TaskModel.ResponseBean.DataBean.TasksBean bean:model.getResponse().getData().getTasks()
                            ) {
                        if(bean.getStatus()==0){
                            unfinishedCount++;
                        }
                    }
                    mAdapter.addAll(model.getResponse().getData().getTasks(),unfinishedCount);
                    completeRefresh();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode)
                {
                    // On failure the adapter keeps its last rows, and only the indicator is
                    // closed.
                    completeRefresh();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens WebViewActivity with the url and title as extras.
     */
    private void loadUrl(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        gotoActivity(this, WebViewActivity.class, bundle);
    }



    /**
     * 获取邀请页字段
     */
    private void getShareInfo() {

        // Sent with an empty body. A successful reply replaces shareInfoBean, and later invite
        // taps read it.
        new UserAction(this).getShareInfo(new JSONObject(), new BaseNetCallBack<ResShareInfoBean>() {
            @Override
            public void onSuccess(ResShareInfoBean model) {
                shareInfoBean=model;
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
