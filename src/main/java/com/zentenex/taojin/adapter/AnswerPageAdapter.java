/*
 * Builds one page per quiz question, with a progress bar, the question, two choices, up to three
 * explanations and a next or submit button. Tapping a choice checks it against the question's
 * answer field, colours that choice green or red, greys the other choice and records in a per-page
 * flag whether it was right. The button does something only when the latest choice was right: it
 * calls onClickNext with the next index, or onRequest on the last page. addAll replaces the
 * questions, and getItemPosition then makes every page rebuild. The listener has to be set before
 * a correct choice's button is pressed.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.AnswerIndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题的适配器
 */
public class AnswerPageAdapter extends PagerAdapter{

    private static final String TAG = AnswerPageAdapter.class.getSimpleName();



    /**
     * Questions in page order; a page's position is its index here.
     */
    private List<AnswerIndexModel.ResponseBean.DataBeanX.DataBean> models = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mInflater;

    public AnswerPageAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 添加数据
     */
    public void addAll(List<AnswerIndexModel.ResponseBean.DataBeanX.DataBean> lists) {

        // Clearing first makes addAll replace the questions instead of appending to them.
        models.clear();
        models.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages already built show the old questions, so addAll has every page built anew.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.listitem_answer_oage, null);

        TextView mCount = (TextView) view.findViewById(R.id.item_answer_count);
        TextView mCountLeft = (TextView) view.findViewById(R.id.item_answer_count_left);
        TextView mCountRight = (TextView) view.findViewById(R.id.item_answer_count_right);
        TextView mTitleNumber = (TextView) view.findViewById(R.id.item_answer_title_number);
        TextView mTitle = (TextView) view.findViewById(R.id.item_answer_title);
        RelativeLayout mYesLayout = (RelativeLayout) view.findViewById(R.id.item_answer_yes_layout);
        final TextView mYesContent = (TextView) view.findViewById(R.id.item_answer_yes_content);
        final ImageView mYesIcon = (ImageView) view.findViewById(R.id.item_answer_yes_icon);
        RelativeLayout mNoLayout = (RelativeLayout) view.findViewById(R.id.item_answer_no_layout);
        final TextView mNoContent = (TextView) view.findViewById(R.id.item_answer_no_content);
        final ImageView mNoIcon = (ImageView) view.findViewById(R.id.item_answer_no_icon);
        TextView mContent1 = (TextView) view.findViewById(R.id.item_answer_content1);
        TextView mContent2 = (TextView) view.findViewById(R.id.item_answer_content2);
        TextView mContent3 = (TextView) view.findViewById(R.id.item_answer_content3);
        TextView mNext = (TextView) view.findViewById(R.id.item_answer_next);

        final AnswerIndexModel.ResponseBean.DataBeanX.DataBean dataBean = models.get(position);

        // Position 2 of 5 questions shows "3/5".
        mCount.setText((position+1)+"/"+models.size());
        // The two weights split the progress bar: for position 2 of 5 the left part gets weight 3
        // and the right part weight 2, so the left fills three fifths. On the last page the right
        // weight is 0 and the left fills the whole bar.
        mCountLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT,position+1));
        mCountRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT,models.size()-(position+1)));

        mTitleNumber.setText(String.valueOf(position+1));
        mTitle.setText(dataBean.getQuestion());

        mYesContent.setText(dataBean.getAnswer1());
        mNoContent.setText(dataBean.getAnswer2());

        // A one-element array lets the click listeners below change it. It belongs to this page
        // alone and starts false, so the button does nothing until a correct choice is made.
        final boolean[] isFlag = {false};

        // At most three explanations are shown and later entries are ignored.
        for(int i=0;i<dataBean.getExplain().size();i++){
            if(i == 0){
                mContent1.setText(dataBean.getExplain().get(i));
            }else if(i == 1){
                mContent2.setText(dataBean.getExplain().get(i));
            }else if(i == 2){
                mContent3.setText(dataBean.getExplain().get(i));
            }
        }

        // Only the last index shows the submit label; every other page shows the next-question
        // label.
        if(models.size()-1 == position) {
            mNext.setText("提交");
        } else {
            mNext.setText("下一题");
        }


        mYesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //yes 是否是正确答案

                if(dataBean.getAnswer().equals("1")){
                    isFlag[0] = true;
                    mYesLayout.setBackgroundResource(R.drawable.bg_answer_green);
                    mYesContent.setTextColor(mContext.getResources().getColor(R.color.c_1fb73c));
                    mYesIcon.setImageResource(R.mipmap.icon_answer_yes);
                    mYesIcon.setVisibility(View.VISIBLE);

                    mNoLayout.setBackgroundResource(R.drawable.bg_answer_gray_null);
                    mNoContent.setTextColor(mContext.getResources().getColor(R.color.c_848999));
                    mNoIcon.setVisibility(View.GONE);
                }else{
                    // A wrong pick clears the flag, so a correct choice made earlier no longer
                    // lets the button move on.
                    isFlag[0] = false;
                    mYesLayout.setBackgroundResource(R.drawable.bg_answer_red);
                    mYesContent.setTextColor(mContext.getResources().getColor(R.color.c_f24957));
                    mYesIcon.setImageResource(R.mipmap.icon_answer_no);
                    mYesIcon.setVisibility(View.VISIBLE);

                    mNoLayout.setBackgroundResource(R.drawable.bg_answer_gray_null);
                    mNoContent.setTextColor(mContext.getResources().getColor(R.color.c_848999));
                    mNoIcon.setVisibility(View.GONE);
                }
            }
        });

        mNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //no 是否是正确答案

                if(dataBean.getAnswer().equals("1")){
                    isFlag[0] = false;
                    mNoLayout.setBackgroundResource(R.drawable.bg_answer_red);
                    mNoContent.setTextColor(mContext.getResources().getColor(R.color.c_f24957));
                    mNoIcon.setImageResource(R.mipmap.icon_answer_no);
                    mNoIcon.setVisibility(View.VISIBLE);

                    mYesLayout.setBackgroundResource(R.drawable.bg_answer_gray_null);
                    mYesContent.setTextColor(mContext.getResources().getColor(R.color.c_848999));
                    mYesIcon.setVisibility(View.GONE);
                }else{
                    isFlag[0] = true;
                    mNoLayout.setBackgroundResource(R.drawable.bg_answer_green);
                    mNoContent.setTextColor(mContext.getResources().getColor(R.color.c_1fb73c));
                    mNoIcon.setImageResource(R.mipmap.icon_answer_yes);
                    mNoIcon.setVisibility(View.VISIBLE);

                    mYesLayout.setBackgroundResource(R.drawable.bg_answer_gray_null);
                    mYesContent.setTextColor(mContext.getResources().getColor(R.color.c_848999));
                    mYesIcon.setVisibility(View.GONE);
                }

            }
        });


        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With 5 questions, position 4 calls onRequest and position 1 calls
                // onClickNext(2). When the latest choice was wrong the press is ignored.
                if(isFlag[0]){
                    if(position+1 == models.size()){
                        mListener.onRequest();
                    }else{
                        mListener.onClickNext(position+1);  // 下一题
                    }
                }
            }
        });

        // The view is also returned as the page key, which matches the identity check in
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Receives the button presses: onClickNext gets the index of the following page and onRequest
     * comes from the last page.
     */
    public interface OnClickItemNextListener {
        /**
         * 下一题
         */
        public void onClickNext(int position);

        /**
         * 请求
         */
        public void onRequest();
    }
    private OnClickItemNextListener mListener;

    public void setOnClickItemNextListener(OnClickItemNextListener listener) {
        this.mListener = listener;
    }


}
