/*
 * Lists tasks through BaseAdapter, grouping them under "未完成" and "已完成" headers drawn inside the
 * rows themselves. addAll stores the task list together with unfinishedCount, which setData uses
 * to choose the row that carries the finished header. getView reuses rows through a ViewHolder
 * whose addView looks up the child views once and whose setData binds a task: title, description,
 * an icon loaded with Picasso from the base URL plus the task's image path, an action button shown
 * only for status 0, and an explanation toggled by tapping the row. Action taps either log out
 * when no user is logged in or map the task's type_id to an action code sent to
 * OnClickActionListener.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.TaskModel;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.UserUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private static final String TAG = TaskAdapter.class.getSimpleName();
    private Context mContext;
    private List<TaskModel.ResponseBean.DataBean.TasksBean> mModels = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnClickActionListener mListener;
    /**
     * Number of unfinished tasks from the last addAll. Header placement is right only when the
     * list holds unfinished tasks (status 0) first, then finished ones starting at index
     * unfinishedCount.
     */
    private int unfinishedCount = 0;

    /****
     * 定义各个常量解决点击事件
     */
    public int TASK_RECHARGE_ACTION = 0;  // 充值
    /**
     * With TASK_RECHARGE_ACTION as 0 above, the codes run 0 to 5; they are instance fields, not
     * static constants, so a listener compares against an adapter's fields.
     */
    public int TASK_MINE_ACTION = 1;  // 提币
    public int TASK_NEWBIE_ACTION = 2;   // 完善信息
    public int TASK_INVITE_ACTION = 3; // 邀请好友
    public int TASK_WEIXIN_ACTION = 4; // 关注微信
    public int TASK_REGISTER_ACTION = 5; //分享注册

    public TaskAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /****
     * 增加列表
     *
     * @param lists
     */
    public void addAll(List<TaskModel.ResponseBean.DataBean.TasksBean> lists, int unfinishedCount) {
        // The count is stored before notifying, so the rebind that follows uses the new header
        // position.
        this.unfinishedCount = unfinishedCount;
        // Clear then addAll replaces the task list rather than appending to it.
        mModels.clear();
        mModels.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mHolder = null;
        // A new row gets its holder filled by addView and stored in the tag; a reused row hands
        // its holder back.
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.listitem_task_adapter, null);
            mHolder.addView(view);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }
        // Every bind, new or reused, goes through setData, which sets the header, button and
        // explanation visibilities on every branch so nothing carries over from a recycled row.
        mHolder.setData(mModels.get(position), position);
        return view;
    }

    /**
     * Kept as an inner class so setData can read unfinishedCount, mContext and mListener and call
     * notifyDataSetChanged on the adapter.
     */
    private class ViewHolder {
        private View mView1;
        private LinearLayout mUndoneLinear;
        private ImageView mUndoneIcon;
        private TextView mUndoneText;
        private View mView2;

        private ImageView mIcon;
        private TextView mTitle;
        private TextView mAction;
        private TextView mContent;
        private TextView mExplain;
        private LinearLayout mLinear;

        /****
         * 加载视图
         *
         * @param rootView
         */
        private void addView(View rootView) {
            // mView1, mUndoneLinear and mView2 form the in-row header and are shown or hidden
            // together in setData.
            mView1 = rootView.findViewById(R.id.item_task_view1);
            mUndoneLinear = (LinearLayout) rootView.findViewById(R.id.item_task_undone_linear);
            mUndoneIcon = (ImageView) rootView.findViewById(R.id.item_task_undone_icon);
            mUndoneText = (TextView) rootView.findViewById(R.id.item_task_undone_text);
            mView2 = rootView.findViewById(R.id.item_task_view2);

            mIcon = (ImageView) rootView.findViewById(R.id.item_task_icon);
            mTitle = (TextView) rootView.findViewById(R.id.item_task_title);
            mAction = (TextView) rootView.findViewById(R.id.item_task_action);
            mContent = (TextView) rootView.findViewById(R.id.item_task_content);
            mExplain = (TextView) rootView.findViewById(R.id.item_task_explain);
            mLinear = (LinearLayout) rootView.findViewById(R.id.item_task_listener);
        }

        /****
         * 加载数据
         *
         * @param tasksBean
         */
        private void setData(final TaskModel.ResponseBean.DataBean.TasksBean tasksBean, int position) {
            // Worked case: with unfinishedCount 2 and statuses [0, 0, 1, 1], position 0 gets the
            // "未完成" header, position 1 none, position 2 the "已完成" header, and position 3 none.
            if (tasksBean.getStatus() == 0) {
                if (position == 0) {
                    mView1.setVisibility(View.VISIBLE);
                    mUndoneLinear.setVisibility(View.VISIBLE);
                    mUndoneText.setText("未完成");
                    mUndoneIcon.setImageResource(R.mipmap.icon_task_undone);
                    mView2.setVisibility(View.VISIBLE);
                } else {
                    mView2.setVisibility(View.GONE);
                    mView1.setVisibility(View.GONE);
                    mUndoneLinear.setVisibility(View.GONE);
                }
            } else {
                // With no unfinished tasks the finished tasks start at position 0, so the finished
                // header goes there.
                if (unfinishedCount == 0) {
                    if (position == 0) {
                        mView1.setVisibility(View.VISIBLE);
                        mUndoneLinear.setVisibility(View.VISIBLE);
                        mUndoneText.setText("已完成");
                        mUndoneIcon.setImageResource(R.mipmap.icon_task_complete);
                        mView2.setVisibility(View.VISIBLE);
                    } else {
                        mView2.setVisibility(View.GONE);
                        mView1.setVisibility(View.GONE);
                        mUndoneLinear.setVisibility(View.GONE);
                    }
                } else { // 大于0时只在该位置显示已完成标题
                    // The header shows only on the row whose position equals unfinishedCount. Every
                    // other finished row hides it.
                    if (unfinishedCount == position) {
                        mView1.setVisibility(View.VISIBLE);
                        mUndoneLinear.setVisibility(View.VISIBLE);
                        mUndoneText.setText("已完成");
                        mUndoneIcon.setImageResource(R.mipmap.icon_task_complete);
                        mView2.setVisibility(View.VISIBLE);
                    } else {
                        mView2.setVisibility(View.GONE);
                        mView1.setVisibility(View.GONE);
                        mUndoneLinear.setVisibility(View.GONE);
                    }
                }
            }

            mTitle.setText(tasksBean.getTitle());
            mContent.setText(tasksBean.getDesc());
            // 图标
            Picasso.with(mContext).load(NetConstantValue.getBaseUrl() + tasksBean.getImg_url()).into(mIcon);
            // 按钮状态
            if (tasksBean.getStatus() == 0) {
                // The action button appears only on unfinished tasks; finished tasks show no
                // button.
                mAction.setVisibility(View.VISIBLE);
            } else {
                mAction.setVisibility(View.GONE);
            }
            // Tapping the row flips the flag on the task model itself and redraws the list, so the
            // expanded state lives in the data and survives row recycling.
            mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tasksBean.getFlag()) {
                        tasksBean.setFlag(false);
                    } else {
                        tasksBean.setFlag(true);
                    }
                    notifyDataSetChanged();
                }
            });
            // The explanation shows only when the flag is set and the text is not blank; a blank
            // explanation stays hidden even when expanded.
            if (tasksBean.getFlag()) {
                if (StringUtils.isBlank(tasksBean.getExplain())) { //说明为空时隐藏
                    mExplain.setVisibility(View.GONE);
                } else {  //不为空
                    mExplain.setVisibility(View.VISIBLE);
                    mExplain.setText(tasksBean.getExplain());
                }
            } else {
                mExplain.setVisibility(View.GONE);
            }
            // Each tap first checks login; without it, the application's logout runs with this
            // context and no action code is sent. Otherwise type_id "1" to "6" maps in order to
            // codes 0 to 5, and any other type_id sends nothing.
            mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是登录操作
                    if (!UserUtil.getIsLogin(mContext)) {
                        ((MyApplication) mContext.getApplicationContext()).logout(mContext);
                    } else {
                        // 返回跳出的类型条件
                        // 充值
                        if (tasksBean.getType_id().equals("1")) {
                            mListener.onClickAction(TASK_RECHARGE_ACTION);
                        } else if (tasksBean.getType_id().equals("2")) {
                            mListener.onClickAction(TASK_MINE_ACTION);
                        } else if (tasksBean.getType_id().equals("3")) {
                            mListener.onClickAction(TASK_NEWBIE_ACTION);
                        } else if (tasksBean.getType_id().equals("4")) {
                            mListener.onClickAction(TASK_INVITE_ACTION);
                        } else if (tasksBean.getType_id().equals("5")) {
                            mListener.onClickAction(TASK_WEIXIN_ACTION);
                        } else if (tasksBean.getType_id().equals("6")) {
                            mListener.onClickAction(TASK_REGISTER_ACTION);
                        }
                    }
                }
            });
        }
    }

    /***
     * 设置监听
     *
     * @param listener
     */
    public void setOnClickActionListener(OnClickActionListener listener) {
        // Replaces any earlier listener; only one receives action codes.
        this.mListener = listener;
    }

    /***
     * 点击事件
     */
    public interface OnClickActionListener {
        /**
         * Receives one of the TASK_*_ACTION codes held by the adapter.
         */
        void onClickAction(int action);
    }
}
