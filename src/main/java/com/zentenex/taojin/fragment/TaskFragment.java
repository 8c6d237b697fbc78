/*
 * Lists the user's tasks in a pull-to-refresh list and routes each task's action button to a
 * matching screen or dialog. When the fragment is both resumed and visible, it requests the task
 * list and, separately, the invite share data, which is cached in shareInfoBean. A pull-down
 * reloads only the task list. Each task-list response, success or failure, ends the refresh
 * indicator through completeRefresh after a one-second delay. The invite action depends on the
 * share data having arrived, and a tap before that does nothing.
 */
package com.zentenex.taojin.fragment;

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
import com.zentenex.taojin.activity.AccountActivity;
import com.zentenex.taojin.activity.AnswerActivity;
import com.zentenex.taojin.activity.BeforeRechargeActivity;
import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.adapter.TaskAdapter;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResShareInfoBean;
import com.zentenex.taojin.model.TaskModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;

import org.json.JSONObject;

/*
  * 任务
*/
public class TaskFragment extends BaseFragment {

    private static final String TAG = TaskFragment.class.getSimpleName();
    private PullToRefreshListView lv_task_list;
    private TaskAdapter mAdapter;
    private boolean isResumeFlag;
    Dialog mNoviceDialog;
    private ResShareInfoBean shareInfoBean;
    /**
     * Created when the fragment object is constructed and used only to delay the end of the
     * refresh indicator.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void initVariable() {
        // Only pull-down is enabled, which matches onPullUpToRefresh being empty. The labels set
        // below apply to the end (pull-up) loading layout, selected by the arguments false, true.
        lv_task_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout endLabelsr = lv_task_list.getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");
        mAdapter = new TaskAdapter(mContext);
        lv_task_list.setAdapter(mAdapter);

        mAdapter.setOnClickActionListener(new TaskAdapter.OnClickActionListener() {
            @Override
            public void onClickAction(int action) {
                // The action code from the adapter is matched against the adapter's constants.
                // Each branch opens a single screen or dialog, and an unknown code does nothing.
                if(action== mAdapter.TASK_RECHARGE_ACTION){
                 //充值
                    gotoActivity(mContext, BeforeRechargeActivity.class, null);
                }else if(action== mAdapter.TASK_MINE_ACTION){
                  //完善个人资料
                    loadUrl(NetConstantValue.getPerfectData(mContext), "完善个人资料");
                }else if(action== mAdapter.TASK_NEWBIE_ACTION){
                  //新手答题
                    gotoActivity(mContext, AnswerActivity.class, null);
                }else if(action== mAdapter.TASK_INVITE_ACTION){
                   //邀请好友
                    if (shareInfoBean == null) {
                        // shareInfoBean is null until getShareInfo first succeeds, so an invite
                        // tap made before then is ignored.
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", shareInfoBean.getResponse().getData().getUrl());
                    bundle.putString("title", "邀请好友");
                    bundle.putBoolean("isInvite", true);
                    // Besides the url and title, the whole share response is passed as a
                    // Serializable under "bean", along with the isInvite flag.
                    bundle.putSerializable("bean",shareInfoBean);
                    gotoActivity(mContext, WebViewActivity.class, bundle);
                }else if(action== mAdapter.TASK_WEIXIN_ACTION){
                   //微信弹框
                    showNoviceDialog();
                }else if(action== mAdapter.TASK_REGISTER_ACTION){
                  //账号管理
                    gotoActivity(mContext, AccountActivity.class, null);
                }

            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_task;
    }

    @Override
    protected void findViews(View rootView) {
        lv_task_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_task_list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The task list and the share info are requested together. Pull-down, by contrast,
        // refreshes only the task list.
        if (isVisibleToUser && isResumeFlag){
            startRequest();
            getShareInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumeFlag = true;
        if (getUserVisibleHint()){
            startRequest();
            getShareInfo();
        }
    }

    @Override
    protected void setListensers() {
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

    private void showNoviceDialog(){
        // The dialog is built once on first use and then reused. Its close button dismisses it,
        // and tapping outside it does not close it.
        if (mNoviceDialog==null){
            mNoviceDialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_weixin, null);
            ImageView textViewNo = (ImageView) view.findViewById(R.id.bt_close_register);
            textViewNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoviceDialog.dismiss();
                    mNoviceDialog.cancel();
                }
            });
            mNoviceDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mNoviceDialog.setCanceledOnTouchOutside(false);
            mNoviceDialog.getWindow().setGravity(Gravity.CENTER);
        }
        // Prevents calling show again while the dialog is already on screen.
        if (!mNoviceDialog.isShowing()){
            mNoviceDialog.show();
        }
    }

    /**
     * 刷新页面的显示
     */
    private void completeRefresh() {
        // Loads started from onResume or a visibility change do not put the list into the
        // refreshing state, so in those cases there is nothing to complete.
        if (lv_task_list.isRefreshing()) {
            // Keeps the refresh indicator visible for 1000 ms after the response before it is
            // closed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_task_list.onRefreshComplete();
                }
            }, 1 * 1000);
        }
    }

    /*
    获得任务列表
    * */
    private void startRequest(){

        try {
            JSONObject jsonObject=new JSONObject();
            new UserAction(mContext).getTask(jsonObject,new BaseNetCallBack<TaskModel>() {
                @Override
                public void onSuccess(TaskModel model) {
                   // Counts the tasks with status 0. For example, statuses 0, 1 and 0 give a count
                   // of 2, which is passed to the adapter along with the full list.
                   int unfinishedCount=0;
                   //统计状态为0的任务数
                    for (TaskModel.ResponseBean.DataBean.TasksBean bean:model.getResponse().getData().getTasks()){
                        if (bean.getStatus()==0){
                            unfinishedCount++;
                        }
                    }
                    mAdapter.addAll(model.getResponse().getData().getTasks(),unfinishedCount);
                    completeRefresh();
                }

                @Override
                public void onFailure(String errStr, NetBase.ErrorType errorType, int errorCode) {
                    // On failure the current list is left as it is, and only the refresh indicator
                    // is ended.
                    completeRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开网页
     */
    private void loadUrl(String url, String title) {
        // Opens the web screen with a url and a title. The same two keys are used by the invite
        // branch.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    /*
    * 邀请好友的请求，异步返回最终数据
    * */
    private void getShareInfo(){
        new UserAction(mContext).getShareInfo(new JSONObject(),new BaseNetCallBack<ResShareInfoBean>(){

            @Override
            public void onSuccess(ResShareInfoBean bean) {
                // On failure nothing changes, so shareInfoBean keeps the value from the last
                // success, or null if there has been none.
                shareInfoBean=bean;
            }

            @Override
            public void onFailure(String errStr, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }
}
