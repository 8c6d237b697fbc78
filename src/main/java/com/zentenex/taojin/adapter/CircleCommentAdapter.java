/*
 * Binds reply rows in one of two modes, chosen by whichever fill method ran last. The preview mode
 * shows at most three of a post's replies as nickname plus text. The full mode lists replies with
 * avatar, time, text and a nested list of sub-replies. Each row carries both layouts, and the
 * holder shows one and hides the other. Preview taps call OnItemClickStartListener and full-mode
 * taps call OnReplyItemClickListener. Whichever matches the mode must be set before rows are
 * tapped.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.InvitationAllReplyModel;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.utils.ListUtils;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.TimeUtils;
import com.zentenex.taojin.view.CircleImageTransformation;
import com.zentenex.taojin.view.NoScrollListview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复  评论adapter
 */
public class CircleCommentAdapter extends BaseAdapter {

    private static final String TAG = CircleCommentAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnReplyItemClickListener mListener;
    private OnItemClickStartListener mStartListener;
    /**
     * The preview mode's replies, filled by addAllOneCircle.
     */
    private List<InvitationIndexModel.ResponseBean.DataBeanX.ListBean.ReplyBean> mOneCircleModel = new ArrayList<>();
    /**
     * The full mode's replies, filled by addAllTwoCircle.
     */
    private List<InvitationAllReplyModel.ResponseBean.DataBean.ReplyBean> mTwoCircleModel = new ArrayList<>();
    /**
     * 0 means every read uses mOneCircleModel and 1 means mTwoCircleModel. Calling the other fill
     * method switches the whole list.
     */
    private int isCommentSecondLevel = 0;

    public CircleCommentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Switches to preview mode and replaces its list. The full-mode list keeps its contents but is
     * no longer read.
     */
    public void addAllOneCircle(List<InvitationIndexModel.ResponseBean.DataBeanX.ListBean.ReplyBean> lists) {
        isCommentSecondLevel = 0;
        mOneCircleModel.clear();
        mOneCircleModel.addAll(lists);
        notifyDataSetChanged();
    }

    public void addAllTwoCircle(List<InvitationAllReplyModel.ResponseBean.DataBean.ReplyBean> lists) {
        isCommentSecondLevel = 1;
        mTwoCircleModel.clear();
        mTwoCircleModel.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // In preview mode the count is the full number of replies even though getView shows only
        // the first three. For example, 5 replies give 5 rows, with rows 3 and 4 hidden.
        return isCommentSecondLevel == 0 ? mOneCircleModel.size() : mTwoCircleModel.size();
    }

    @Override
    public Object getItem(int position) {
        return isCommentSecondLevel == 0 ? mOneCircleModel.get(position) : mTwoCircleModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_circle_comment, null);
            mHolder = new ViewHolder();
            mHolder.findView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }


        if (isCommentSecondLevel == 0) {

            // Rows past index 2 and null entries are hidden rather than removed from the count.
            if (position < 3) {
                InvitationIndexModel.ResponseBean.DataBeanX.ListBean.ReplyBean replyBean = mOneCircleModel.get(position);
                if (replyBean != null) {
                    convertView.setVisibility(View.VISIBLE);
                    mHolder.setOneData(replyBean);
                } else {
                    convertView.setVisibility(View.GONE);
                }
            } else {
                convertView.setVisibility(View.GONE);
            }
        } else {
            // Visibility is reset here because a recycled row may have been hidden while in
            // preview mode.
            convertView.setVisibility(View.VISIBLE);
            mHolder.setTwoData(mTwoCircleModel.get(position));
        }

        return convertView;
    }

    public void setOnReplyItemClickListener(OnReplyItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the id and nickname of the top-level reply being answered.
     */
    public interface OnReplyItemClickListener {
        void onOneItenClick(String pid, String pname);
    }

    public void setOnItemClickStartListener(OnItemClickStartListener listener) {
        this.mStartListener = listener;
    }

    public interface OnItemClickStartListener {
        void onItemClick();
    }

    private class ViewHolder {
        private LinearLayout mLinear1;
        private LinearLayout mLinear2;
        private TextView mOneName;
        private TextView mOneContent;

        private ImageView mIcon;
        private TextView mName;
        private TextView mTime;
        private TextView mContent;
        private NoScrollListview mList;
        /**
         * Each holder owns one nested adapter for sub-replies. It is attached once in findView and
         * refilled on each full-mode bind.
         */
        private CircleTowReplyAdapter mTwoReplyAdapter;

        private void findView(View roomView) {
            mLinear1 = (LinearLayout) roomView.findViewById(R.id.item_circle_comment_linear1);
            mLinear2 = (LinearLayout) roomView.findViewById(R.id.item_circle_comment_linear2);

            mOneName = (TextView) roomView.findViewById(R.id.item_circle_one_comment_name);
            mOneContent = (TextView) roomView.findViewById(R.id.item_circle_one_comment_content);

            mIcon = (ImageView) roomView.findViewById(R.id.item_circle_comment_nameicon);
            mName = (TextView) roomView.findViewById(R.id.item_circle_comment_name);
            mTime = (TextView) roomView.findViewById(R.id.item_circle_comment_time);
            mContent = (TextView) roomView.findViewById(R.id.item_circle_comment_content);
            mList = (NoScrollListview) roomView.findViewById(R.id.item_circle_comment_name_item);

            mTwoReplyAdapter = new CircleTowReplyAdapter(mContext);
            mList.setAdapter(mTwoReplyAdapter);
        }

        /**
         * Preview layout: the nickname with a colon, then the Base64-decoded reply. A tap calls
         * the start listener with no arguments.
         */
        private void setOneData(final InvitationIndexModel.ResponseBean.DataBeanX.ListBean.ReplyBean replyBean) {
            mLinear1.setVisibility(View.GONE);
            mLinear2.setVisibility(View.VISIBLE);
            mOneName.setText(replyBean.getNickname() + ": ");
            String s = new String(Base64.decode(replyBean.getReply(), Base64.NO_PADDING));
            mOneContent.setText("" + s);

            mLinear2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartListener.onItemClick();
                }
            });
        }

        private void setTwoData(final InvitationAllReplyModel.ResponseBean.DataBean.ReplyBean replyBean) {
            mLinear1.setVisibility(View.VISIBLE);
            mLinear2.setVisibility(View.GONE);

            // Cancelling first stops a load started for this recycled row's previous reply from
            // landing after the placeholder is set.
            if (StringUtils.isNotEmpty(replyBean.getImg())) {
                Picasso.with(mContext)
                        .load(replyBean.getImg())
                        .placeholder(R.mipmap.img_header)
                        .transform(new CircleImageTransformation())
                        .into(mIcon);
            } else {
                Picasso.with(mContext).cancelRequest(mIcon);
                mIcon.setImageResource(R.mipmap.img_header);
            }

            mName.setText(replyBean.getNickname());
            // Seconds become milliseconds by appending three zeros, e.g. "1500000000" becomes
            // 1500000000000. A non-numeric value throws.
            mTime.setText(TimeUtils.getTimeM_D_HM(Long.parseLong(replyBean.getReply_time() + "000")));
            String s = new String(Base64.decode(replyBean.getReply(), Base64.NO_PADDING));
            mContent.setText("" + s);

            // An empty or missing sub-reply list only hides the nested list.
            if (ListUtils.isEmpty(replyBean.getTwo_reply())) {
                mList.setVisibility(View.GONE);
            } else {
                mList.setVisibility(View.VISIBLE);
                mTwoReplyAdapter.addAllTwoCircle(replyBean.getTwo_reply());
            }

            // Tapping any sub-reply answers this top-level reply. The pid and pname from the
            // nested adapter are ignored, and this reply's own id and nickname are sent instead.
            mTwoReplyAdapter.setOnReplyTwoItemClickListener(new CircleTowReplyAdapter.OnReplyTwoItemClickListener() {
                @Override
                public void onTwoItenClick(String pid, String pname) {
                    mListener.onOneItenClick(String.valueOf(replyBean.getId()), replyBean.getNickname());
                }
            });


            mLinear1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onOneItenClick(String.valueOf(replyBean.getId()), replyBean.getNickname());
                }
            });
        }
    }
}
