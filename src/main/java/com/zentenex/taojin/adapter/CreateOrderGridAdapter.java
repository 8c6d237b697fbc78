/*
 * Fills a grid of product option cells, each a square whose side is a third of the screen width
 * less a margin. What a cell shows depends on a stored preference. With dealing shown, it shows
 * the item's remark and a per-lot unit. Otherwise it shows one character of the remark joined to a
 * fixed item name chosen by grid position, with a per-piece unit. The checked highlight is read
 * from each bean, so the selection lives in the data, not in the views.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.ProInfoItemBean;

import java.util.ArrayList;

public class CreateOrderGridAdapter extends CommonAdapter<ProInfoItemBean> {

    private static final String TAG = CreateOrderGridAdapter.class.getSimpleName();

    class ViewHolder {
        private View rl_border;
        private View view_body;
        private TextView tv_count;
        private TextView tv_price;
        private TextView tv_type;

        private void findViews(View rootView) {
            rl_border = rootView.findViewById(R.id.rl_border);
            view_body = rootView.findViewById(R.id.view_body);
            tv_count = (TextView) rootView.findViewById(R.id.tv_count);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            tv_type = (TextView) rootView.findViewById(R.id.tv_type);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The side is (screen width − 50dp) ÷ 3, rounded by adding 0.5 before the int cast.
            // Example: a screen 1080 px wide at density 3 gives (1080 − 150) ÷ 3 + 0.5 = 310.5, so
            // both width and height become 310 px.
            int width = (int) ((dm.widthPixels - 50 * dm.density) / 3.0 + 0.5);
            // A width of zero or less leaves the layout's own size in place.
            if (width > 0) {
                rl_border.getLayoutParams().width = width;
                rl_border.getLayoutParams().height = width;
            }
        }

        private void setData(ProInfoItemBean bean, int index) {
            if (bean != null) {
                view_body.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
                if (PreferenceTools.getDealShow(mContext)) {
                    tv_count.setText(bean.getRemark());
                    tv_type.setText("元/手");
                }else{
                    // Takes the third character of the remark, so the remark must be at least
                    // three characters long or substring throws.
                    String count = bean.getRemark().substring(2, 3);
                    String name = "茶杯";
                    // Positions beyond 2 fall back to the same name as position 0.
                    if(index == 0){
                        name = "茶杯";
                    }else if(index == 1){
                        name = "餐具";
                    }else if(index == 2){
                        name = "茶具";
                    }
                    tv_count.setText(count + name);
                    tv_type.setText("元/件");
                }
                double price = bean.getUnit_price();
                // Whole prices drop the trailing ".0": 12.0 shows as 12, while 12.5 shows as 12.5.
                if((int)price == price){
                    tv_price.setText((int)bean.getUnit_price() + "");
                }else{
                    tv_price.setText(bean.getUnit_price() + "");
                }
            }
        }
    }

    public CreateOrderGridAdapter(Context context) {
        super(context, new ArrayList<ProInfoItemBean>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_create_order_grid_view, parent, false);
            // The cell size is set once when the view is created, not each time it is reused.
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(mDatas.get(position), position);
        return convertView;
    }

}
