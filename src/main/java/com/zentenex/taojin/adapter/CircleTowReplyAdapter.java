/*
 * Shows the second-level replies of a post as a list of single text rows. addAllTwoCircle replaces
 * the whole backing list and triggers a redraw. getView then builds each row from a reply bean:
 * the replier's nickname and the pid value are coloured as HTML and placed before the
 * Base64-decoded reply body. Tapping a row passes the reply's id and nickname to the listener set
 * through setOnReplyTwoItemClickListener.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.InvitationAllReplyModel;

import java.util.ArrayList;
import java.util.List;

public class CircleTowReplyAdapter extends BaseAdapter {

    private static final String TAG = CircleTowReplyAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Owned by the adapter: callers' lists are copied in rather than kept, so later changes to a
     * caller's list are not shown until addAllTwoCircle runs again.
     */
    private List<InvitationAllReplyModel.ResponseBean.DataBean.ReplyBean.TwoReplyBean> mTwoCircleModel = new ArrayList<>();
    private LayoutInflater mInflater;

    public CircleTowReplyAdapter(Context context){
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces rather than appends, because the old entries are cleared first; a null argument
     * fails inside addAll.
     */
    public void addAllTwoCircle(List<InvitationAllReplyModel.ResponseBean.DataBean.ReplyBean.TwoReplyBean> lists){
        mTwoCircleModel.clear();
        mTwoCircleModel.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTwoCircleModel.size();
    }

    @Override
    public Object getItem(int position) {
        return mTwoCircleModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Rows are inflated once and then reused through the holder stored as the view tag, so
            // every shown value must be set again on each call.
            convertView = mInflater.inflate(R.layout.listitem_circle_two_reply, null);
            mHolder = new ViewHolder();
            mHolder.mContent = (TextView) convertView.findViewById(R.id.item_circle_two_reply);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final InvitationAllReplyModel.ResponseBean.DataBean.ReplyBean.TwoReplyBean twoReplyBean = mTwoCircleModel.get(position);

        // A null entry still takes a position in getCount, but its row is hidden with GONE.
        if (twoReplyBean != null){
            convertView.setVisibility(View.VISIBLE);
            String userName = "<font color='#5182d9'>" + twoReplyBean.getNickname()
                    + "</font> \u56de\u590d <font color='#5182d9'>" + twoReplyBean.getPid() + "</font>:";
            // The reply text is Base64 with no line wrapping, and bad input makes decode throw
            // IllegalArgumentException. The bytes become a String in the platform default charset,
            // and that text is joined to the coloured prefix and parsed as HTML as a whole.
            String content = new String(Base64.decode(twoReplyBean.getReply(), Base64.NO_WRAP));
            mHolder.mContent.setText(Html.fromHtml(userName + content));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so a listener must be set before any row is
                    // clicked.
                    mListener.onTwoItenClick(String.valueOf(twoReplyBean.getId()), twoReplyBean.getNickname());
                }
            });
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mContent;
    }

    private OnReplyTwoItemClickListener mListener;

    public void setOnReplyTwoItemClickListener(OnReplyTwoItemClickListener listener){
        mListener = listener;
    }

    public interface OnReplyTwoItemClickListener{
        void onTwoItenClick(String circleId, String name);
    }

}
