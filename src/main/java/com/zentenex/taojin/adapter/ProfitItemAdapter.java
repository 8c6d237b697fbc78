/*
 * Exposes a list of strings to an AdapterView through BaseAdapter. addAll replaces the whole
 * backing list and notifies observers, getCount and getItem read that same list, and the position
 * doubles as the item id. getView inflates the profit row layout when no recycled view is passed
 * in, and looks up the row's child views once into a ViewHolder stored as the view's tag so a
 * reused view can hand the same holder back.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentenex.taojin.R;

import java.util.ArrayList;
import java.util.List;

public class ProfitItemAdapter extends BaseAdapter {
    private static final String TAG = ProfitItemAdapter.class.getSimpleName();
    private Context mContext;
    private List<String> models = new ArrayList<>();
    private LayoutInflater mInflater;

    public ProfitItemAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /****
     * 添加全部
     *
     * @param lists
     */
    public void addAll(List<String> lists) {
        // Clearing first makes addAll a replace rather than an append: passing three strings after
        // five leaves a count of three, not eight.
        models.clear();
        models.addAll(lists);
        // Observers are told only after both list changes, so the next getCount and getView calls
        // see the new contents together.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its children are looked up here; on reuse the holder is read back from the tag instead.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.listitem_profit_item, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.mIcon = view.findViewById(R.id.item_profit_icon);
            mHolder.mLabel = (TextView) view.findViewById(R.id.item_profit_label);
            mHolder.mTitle = (TextView) view.findViewById(R.id.item_profit_title);
            mHolder.mOpenPrice = (TextView) view.findViewById(R.id.item_profit_open_price);
            mHolder.mOpenTime = (TextView) view.findViewById(R.id.item_profit_open_time);
            mHolder.mClosePrice = (TextView) view.findViewById(R.id.item_profit_close_price);
            mHolder.mCloseTime = (TextView) view.findViewById(R.id.item_profit_close_time);
            mHolder.mCloseType = (TextView) view.findViewById(R.id.item_profit_close_type);
            view.setTag(mHolder);
        } else {
            view = convertView;
            ViewHolder mHolder = (ViewHolder) view.getTag();
        }
        return null;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind; mIcon is kept as a plain View.
     */
    private class ViewHolder {
        private View mIcon;
        private TextView mLabel;
        private TextView mTitle;
        private TextView mOpenPrice;
        private TextView mOpenTime;
        private TextView mClosePrice;
        private TextView mCloseTime;
        private TextView mCloseType;
    }
}
