/*
 * Binds recharge amount models into rows built from one layout through BaseQuickAdapter, which
 * calls convert for each row it binds. Each row shows the amount on a radio button that is checked
 * only when getDefaultX is 1, and an icon shown only when getCmd is the string "1". Clicks on the
 * button are forwarded as the row's layout position to the listener set through setItemRbClick.
 */
package com.zentenex.taojin.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentenex.taojin.R;
import com.zentenex.taojin.listener.ItemChildClicklistener;
import com.zentenex.taojin.model.ReAmountsModel;

import java.util.List;

public class RechangeMoneyAdapter extends BaseQuickAdapter<ReAmountsModel, BaseViewHolder> {
    private ItemChildClicklistener listener;

    public RechangeMoneyAdapter(@Nullable List<ReAmountsModel> data) {
        super(R.layout.item_recharge_moey, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ReAmountsModel item) {
        final RadioButton rbMoney = (RadioButton) helper.getView(R.id.rb_money);
        ImageView image = (ImageView) helper.getView(R.id.rb_icon);
        rbMoney.setTextColor(mContext.getResources().getColorStateList(R.color.radio_textcolor_blue_selector));

        // Concatenating with an empty string converts the amount to a String before it reaches
        // setText.
        rbMoney.setText(item.getAmount() + "");

        // Checked state is set on both branches because rows are recycled; a row checked for a
        // default amount must be unchecked when rebound to a non-default one.
        if (item.getDefaultX() == 1) {
            rbMoney.setChecked(true);
        } else {
            rbMoney.setChecked(false);
        }
        // A null cmd is treated like any value other than "1" and hides the icon.
        if (item.getCmd() != null) {
            if (item.getCmd().equals("1")) {
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            image.setVisibility(View.GONE);
        }

        // The listener field and the position are read when the click happens, so a listener set
        // after binding still receives clicks, and with none set the click is ignored.
        rbMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.childClickListener(helper.getLayoutPosition());
            }
        });
    }

    public void setItemRbClick(ItemChildClicklistener listener) {
        this.listener = listener;
    }
}
