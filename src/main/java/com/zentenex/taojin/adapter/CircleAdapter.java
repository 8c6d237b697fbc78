/*
 * Binds a list of feed posts to list rows, each showing avatar, nickname, time, a follow button,
 * Base64-decoded text, an image grid, a comment count and a like count. Each recycled row's holder
 * owns a nested CircleImageAdapter for its grid. Every bind reattaches all click handlers, so each
 * callback carries the current post and position. Clicks are only forwarded to
 * OnItemImgNewClickListener. The caller then calls updateLike or updateAttention, which change the
 * in-memory models and redraw. That listener must be set before any row is clicked, because it is
 * called without a null check.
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
import android.widget.Toast;

import com.focus.common.client.widget.ExpandableTextView;
import com.zentenex.taojin.R;
import com.zentenex.taojin.model.InvitationIndexModel;
import com.zentenex.taojin.utils.ListUtils;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.TimeUtils;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.CircleImageTransformation;
import com.zentenex.taojin.view.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseAdapter {

    private static final String TAG = CircleAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemImgNewClickListener mListener;
    /**
     * Backing rows. addAll replaces them and addMove appends to them. getCount, getItem and both
     * update methods index into this list by adapter position.
     */
    private List<InvitationIndexModel.ResponseBean.DataBeanX.ListBean> models = new ArrayList<>();

    public CircleAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears and refills the rows, then redraws. An empty list leaves the feed empty.
     */
    public void addAll(List<InvitationIndexModel.ResponseBean.DataBeanX.ListBean> lists) {
        models.clear();
        models.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without clearing, so the positions of rows already shown do
     * not change.
     */
    public void addMove(List<InvitationIndexModel.ResponseBean.DataBeanX.ListBean> lists) {
        models.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not the post.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // Views are inflated and looked up only for a new row. A recycled row reuses its tagged
        // holder, so setData must overwrite every field an earlier bind may have set.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_circle, null);
            mHolder.findView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.setData(models.get(position), position);
        return convertView;
    }

    public void setOnItemImgNewClickListener(OnItemImgNewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Row callbacks. onLikeLayout and onAttention receive the adapter position, so the caller can
     * hand it back to updateLike or updateAttention.
     */
    public interface OnItemImgNewClickListener {
        void onLayout(InvitationIndexModel.ResponseBean.DataBeanX.ListBean infoBean);

        void onNetWorkImage(int position, List<String> imageModels);

        void onAttention(String uId, int position);

        void onLikeLayout(String id, int position);
    }

    private class ViewHolder {
        private LinearLayout mLayout;
        private ImageView mIcon;
        private TextView mName;
        private TextView mTime;
        private TextView mAttention;
        private ExpandableTextView mContent;
        private NoScrollGridView mImgGrid;
        private TextView mComment;
        private TextView mLike;
        /**
         * One image adapter per holder, so a recycled row refills the same grid adapter instead of
         * creating a new one.
         */
        private CircleImageAdapter mImageAdapter;
        private ImageView mLikeImg;
        private LinearLayout mLikeLayout;

        private void findView(View rootView) {
            mLayout = (LinearLayout) rootView.findViewById(R.id.item_circle_linear);
            mIcon = (ImageView) rootView.findViewById(R.id.item_circle_nameicon);
            mName = (TextView) rootView.findViewById(R.id.item_circle_name);
            mTime = (TextView) rootView.findViewById(R.id.item_circle_time);
            mAttention = (TextView) rootView.findViewById(R.id.item_circle_attention);
            mContent = (ExpandableTextView) rootView.findViewById(R.id.item_circle_content);
            mImgGrid = (NoScrollGridView) rootView.findViewById(R.id.item_circle_imggrid);
            mComment = (TextView) rootView.findViewById(R.id.item_circle_comment);
            mLikeLayout = (LinearLayout) rootView.findViewById(R.id.item_circle_like_layout);
            mLikeImg = (ImageView) rootView.findViewById(R.id.item_circle_like_img);
            mLike = (TextView) rootView.findViewById(R.id.item_circle_like);

            mImageAdapter = new CircleImageAdapter(mContext);
        }

        private void setData(final InvitationIndexModel.ResponseBean.DataBeanX.ListBean infoBean, final int position) {

            final InvitationIndexModel.ResponseBean.DataBeanX.ListBean.DataBean dataBean = infoBean.getData();

            // With no avatar URL, any pending Picasso load is cancelled before the placeholder is
            // set. Otherwise an earlier request for this recycled row could still arrive and show
            // another user's picture.
            if (!StringUtils.isEmpty(dataBean.getImage())) {
                Picasso.with(mContext)
                        .load(dataBean.getImage())
                        .placeholder(R.mipmap.img_header)
                        .transform(new CircleImageTransformation())
                        .into(mIcon);
            } else {
                Picasso.with(mContext).cancelRequest(mIcon);
                mIcon.setImageResource(R.mipmap.img_header);
            }

            mName.setText(dataBean.getNickname());
            // The add time is in seconds. Appending three zeros makes it milliseconds before
            // formatting, e.g. "1500000000" becomes 1500000000000. A non-numeric value makes
            // Long.parseLong throw.
            mTime.setText(TimeUtils.getTimeM_D_HM(Long.parseLong(dataBean.getAdd_time() + "000")));

            // The follow button is hidden on the signed-in user's own posts. For others, attention
            // 0 shows the yellow follow style and any other value shows the grey followed style.
            if (dataBean.getUid().equals(UserUtil.getUid(mContext))) {
                mAttention.setVisibility(View.GONE);
            } else {
                mAttention.setVisibility(View.VISIBLE);
                if (infoBean.getAttention() == 0) {
                    mAttention.setText("关注");
                    mAttention.setTextColor(mContext.getResources().getColor(R.color.white));
                    mAttention.setBackgroundResource(R.drawable.bg_mine_yellow_shade);
                } else {
                    mAttention.setText("已关注");
                    mAttention.setTextColor(mContext.getResources().getColor(R.color.c_f0eff4));
                    mAttention.setBackgroundResource(R.drawable.bg_answer_gray_null);
                }
            }


            // Empty content hides the text view. Otherwise the content is unpadded Base64 and is
            // decoded to bytes, then turned into a String with the platform default charset.
            if (dataBean.getContent().length() == 0) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                String s = new String(Base64.decode(dataBean.getContent(), Base64.NO_PADDING));
                mContent.setContent("" + s);
            }


            mComment.setText(infoBean.getCount());
            // Is_like holds the like total as a string, which updateLike parses. In_like, checked
            // next, is the current user's own like flag.
            mLike.setText(infoBean.getIs_like());

            // In_like 0 shows the like icon; any other value shows the like_default icon.
            if (infoBean.getIn_like() == 0) {
                mLikeImg.setImageResource(R.mipmap.like);
            } else {
                mLikeImg.setImageResource(R.mipmap.like_default);
            }

            // The grid adapter is attached again on every bind. A post with no images only hides
            // the grid.
            mImgGrid.setAdapter(mImageAdapter);
            if (!ListUtils.isEmpty(infoBean.getImg())) {
                mImgGrid.setVisibility(View.VISIBLE);
                mImageAdapter.addImageAll(infoBean.getImg());
            } else {
                mImgGrid.setVisibility(View.GONE);
            }

            // Tapping a real picture forwards its index and the full URL list. Tapping a blank
            // padding cell opens the post, the same as tapping the row.
            mImageAdapter.setOnItemImgNewClickListener(new CircleImageAdapter.OnItemImgNewClickListener() {
                @Override
                public void onNetWorkImage(int postion, List<String> imageModels) {
                    mListener.onNetWorkImage(postion, imageModels);
                }

                @Override
                public void onNetNullImage() {
                    mListener.onLayout(infoBean);
                }
            });

            // Likes are keyed by the post id, while follows below are keyed by the author's uid.
            mLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onLikeLayout(String.valueOf(dataBean.getId()), position);
                }
            });

            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onLayout(infoBean);
                }
            });

            mAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAttention(dataBean.getUid(), position);
                }
            });
        }
    }


    /**
     * 点赞刷新
     *
     * @param position
     */
    public void updateLike(int position) {
        // position must be a valid index into models, or get throws.
        InvitationIndexModel.ResponseBean.DataBeanX.ListBean infoBean = models.get(position);

        // Flips the user's like flag and moves the total one step the same way. For example,
        // In_like 0 with Is_like "4" becomes 1 and "5". A non-numeric total throws
        // NumberFormatException.
        if (infoBean.getIn_like() == 0) {
            infoBean.setIn_like(1);
            infoBean.setIs_like(String.valueOf(Integer.parseInt(infoBean.getIs_like()) + 1));
            Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
        } else {
            infoBean.setIn_like(0);
            infoBean.setIs_like(String.valueOf(Integer.parseInt(infoBean.getIs_like()) - 1));
            Toast.makeText(mContext, "取消点赞", Toast.LENGTH_SHORT).show();
        }

        notifyDataSetChanged();
    }

    /**
     * 关注刷新
     *
     * @param position
     */

    public void updateAttention(int position, String uid) {
        InvitationIndexModel.ResponseBean.DataBeanX.ListBean dataListBean = models.get(position);

        // The toast text is chosen from the tapped row's state before the toggle below changes it.
        if (dataListBean.getAttention() == 0) {
            Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "取消关注", Toast.LENGTH_SHORT).show();
        }

        // Every post by the same uid is toggled, not just the tapped one, so all of that author's
        // follow buttons change together. For example, that author's posts at positions 0, 2 and 5
        // all flip. uid must be non-null, since equals is called on it.
        for (int i = 0; i < models.size(); i++) {
            InvitationIndexModel.ResponseBean.DataBeanX.ListBean listBean = models.get(i);
            if (uid.equals(listBean.getData().getUid())){
                if (listBean.getAttention() == 0){
                    listBean.setAttention(1);
                }else{
                    listBean.setAttention(0);
                }
            }
        }

        notifyDataSetChanged();
    }
}
