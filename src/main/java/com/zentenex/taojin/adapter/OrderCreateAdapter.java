/*
 * Shows a list of product groups. Each row has its latest price, the change from the previous
 * day's closing price and that change as a percentage, colored and iconed by direction. One row,
 * mPosition, is the selected row: it gets a colored background, loses its divider, and its bean is
 * reported to the OnOrderClickListener. Tapping a row moves the selection there, reports that
 * row's bean and redraws the list, so the new selection is painted on the next bind. The listener
 * must be set before the list is first drawn, because binding the selected row calls it.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.utils.ArithUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderCreateAdapter extends BaseAdapter {

    private static final String TAG = OrderCreateAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnOrderClickListener mListener;
    private List<ProGroupBean> mModels = new ArrayList<>();;
    /**
     * Index of the selected row, starting at the first row; it is set by setMPosition or by
     * tapping a row.
     */
    private int mPosition = 0;
    /**
     * Counts the listener calls made while binding the selected row; after two of them, only taps
     * reach the listener.
     */
    private int mFlag = 0;

    public OrderCreateAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is cleared first, so passing an empty list empties the adapter. mPosition is kept,
     * so if the new list is shorter than the selected index, no row is drawn as selected.
     */
    public void addAll(List<ProGroupBean> items) {
        mModels.clear();
        mModels.addAll(items);
        notifyDataSetChanged();
    }

    public void setMPosition(int mPosition) {
        this.mPosition = mPosition;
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_order_create, null);

            mHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.listitem_order_create_layout);
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.listitem_order_create_title);
            mHolder.mPrice = (TextView) convertView.findViewById(R.id.listitem_order_create_price);
            mHolder.mSpread = (TextView) convertView.findViewById(R.id.listitem_order_create_spread);
            mHolder.mPercent = (TextView) convertView.findViewById(R.id.listitem_order_create_percent);
            mHolder.mView = convertView.findViewById(R.id.listitem_order_create_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ProGroupBean bean = mModels.get(position);
        if (bean != null) {
            // The title is the first goods entry's name, so each group needs at least one entry in
            // its goods list.
            mHolder.mTitle.setText(bean.getGoods_list().get(0).getPro_name());
            mHolder.mPrice.setText(bean.getLatest_price() + "");
            // Change from the previous day's close: a latest price of 105 and a close of 100 give
            // a spread of 5.
            double spread = ArithUtil.sub(bean.getLatest_price(), bean.getPrice_end_lastday());
            double percentage = 0;
            // A zero previous close leaves the percentage at 0 instead of dividing by zero.
            // Otherwise the absolute spread times 100 is divided by the close, so a spread of 5 on
            // a close of 100 gives 5.
            if (bean.getPrice_end_lastday() != 0) {
                percentage = ArithUtil.div(ArithUtil.mul(Math.abs(spread), 100), bean.getPrice_end_lastday(), 2);
            }
            // A change of exactly zero counts as a rise and gets the plus sign, the rising color
            // and the up icon.
            if (spread >= 0) {
                mHolder.mSpread.setText("+" + spread);
                mHolder.mPercent.setText("+" + percentage + "%");

                mHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.c_f24957));
                mHolder.mSpread.setTextColor(mContext.getResources().getColor(R.color.c_f24957));
                mHolder.mPercent.setTextColor(mContext.getResources().getColor(R.color.c_f24957));
                Drawable rightImage = mContext.getResources().getDrawable(R.mipmap.img_up_red);
                // setCompoundDrawables uses the bounds already on the drawable, so they are set to
                // its own minimum size first.
                rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
                mHolder.mTitle.setCompoundDrawables(null, null, rightImage, null);
            } else {
                // The minus sign is written by hand in front of the absolute value, so a spread of
                // -2.0 shows as -2.0 and not --2.0. The percentage is already built from the
                // absolute spread.
                mHolder.mSpread.setText("-" + Math.abs(spread));
                mHolder.mPercent.setText("-" + percentage + "%");

                mHolder.mPrice.setTextColor(mContext.getResources().getColor(R.color.c_1fb73c));
                mHolder.mSpread.setTextColor(mContext.getResources().getColor(R.color.c_1fb73c));
                mHolder.mPercent.setTextColor(mContext.getResources().getColor(R.color.c_1fb73c));
                Drawable rightImage = mContext.getResources().getDrawable(R.mipmap.img_down_green);
                rightImage.setBounds(0, 0, rightImage.getMinimumWidth(), rightImage.getMinimumHeight());
                mHolder.mTitle.setCompoundDrawables(null, null, rightImage, null);
            }
            // Binding the selected row reports its bean, so the listener learns of the initial
            // selection without a tap.
            if (position == mPosition) {
                if (mFlag < 2){
                    mListener.onOrderClick(bean);
                    mFlag++;
                }

                // The selected row's background follows the same rise/fall split as the text
                // colors above.
                if (spread >= 0) {
                    mHolder.mLayout.setBackgroundResource(R.drawable.bg_answer_red);
                } else {
                    mHolder.mLayout.setBackgroundResource(R.drawable.bg_answer_green);
                }

            } else {
                // Resource 0 clears any highlight left on a recycled row that showed the selected
                // item before.
                mHolder.mLayout.setBackgroundResource(0);
            }

            // The divider is hidden on the last row and on the selected row, and shown on every
            // other row.
            if (position == mModels.size() - 1) {
                mHolder.mView.setVisibility(View.GONE);
            } else {
                if (position == mPosition) {
                    mHolder.mView.setVisibility(View.GONE);
                } else {
                    mHolder.mView.setVisibility(View.VISIBLE);
                }
            }

            // A fresh listener is set on each bind, so it captures this row's position and bean,
            // not those of the item the view showed earlier.
            mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds the visible rows, which repaints both the old
                    // and the new selection.
                    mPosition = position;
                    mListener.onOrderClick(bean);
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Must be called before the list draws, since binding the selected row calls the listener.
     */
    public void setOnOrderClickListener (OnOrderClickListener listener) {
        this.mListener = listener;
    }

    public interface OnOrderClickListener {
        void onOrderClick(ProGroupBean groupBean);
    }

    /**
     * Kept in the row's tag so recycled rows can skip findViewById.
     */
    private class ViewHolder {
        private LinearLayout mLayout;
        private TextView mTitle;
        private TextView mPrice;
        private TextView mSpread;
        private TextView mPercent;
        private View mView;
    }
}
