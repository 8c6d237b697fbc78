/*
 * Shows count labels in a RecyclerView, with one label selected and drawn with the highlight
 * background and text color. The listener receives a one-based count: selecting index 0 reports 1.
 * Both loading data and tapping a label report the current selection, so the listener must be set
 * before addAll.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.utils.DisplayUtil;
import com.zentenex.taojin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderCreateCountAdapter extends RecyclerView.Adapter {

    private static final String TAG = OrderCreateCountAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnCountClickListener mListener;
    private List<String> mModels = new ArrayList<>();
    /**
     * Zero-based index of the highlighted label; addAll does not reset it, so after a reload the
     * same index stays selected.
     */
    private int mPosition = 0;
    private boolean isCountFlag = true;

    public OrderCreateCountAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list and immediately reports the kept selection plus one, for example 1 on the
     * first load.
     */
    public void addAll(List<String> list) {
        mModels.clear();
        mModels.addAll(list);
        mListener.onOrderClick(mPosition + 1);
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight without calling the listener, unlike a tap or addAll.
     */
    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.listitem_order_create_count, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;

        mHolder.mCount.setText(mModels.get(position));
        if (position == mPosition) {
            mHolder.mCount.setTextColor(mContext.getResources().getColor(R.color.c_d4b73d));
            mHolder.mCount.setBackgroundResource(R.drawable.bg_order_count);
        } else {
            mHolder.mCount.setBackgroundResource(R.drawable.bg_order_count_gray);
            mHolder.mCount.setTextColor(mContext.getResources().getColor(R.color.c_9b9b9b));
        }

        // The position is captured at bind time; every change calls notifyDataSetChanged, which
        // rebinds the labels with their current positions.
        mHolder.mCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = position;
                mListener.onOrderClick(mPosition + 1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    public void setOnCountClickListener(OnCountClickListener listener) {
        this.mListener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mCount;

        public ViewHolder(View itemView) {
            super(itemView);

            mCount = (TextView) itemView.findViewById(R.id.listitem_count);

            // Each label gets the screen width minus 125dp, split among at most five labels. This
            // width is set once, when the holder is created, from the item count at that moment.
            // If 125dp is 375px on a 1080px screen, three labels get 235px each and eight labels
            // get 141px each.
            if (getItemCount() < 5) {
                mCount.setWidth((Utils.getWidthPixels(mContext) - DisplayUtil.dip2px(mContext, 125)) / getItemCount());
            } else {
                mCount.setWidth((Utils.getWidthPixels(mContext) - DisplayUtil.dip2px(mContext, 125)) / 5);
            }
        }
    }

    public interface OnCountClickListener {
        void onOrderClick(int count);
    }
}
