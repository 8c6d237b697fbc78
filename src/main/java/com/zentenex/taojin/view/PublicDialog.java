/*
 * Builds and shows the app's common dialogs: a two-button message dialog with or without a success
 * icon, a drop-down market menu, and a price-alert editor for one product. Every dialog is shown
 * inside a try, so a failed show is only printed. The alert editor keeps one list shared by its
 * adapter, its reload step and the caller. Adding, editing and deleting all go to the server and
 * then reload that list, while a one-slot array holds which alert, if any, is being edited.
 */
package com.zentenex.taojin.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.listener.CustomBtnListener;
import com.zentenex.taojin.model.MarketChangeModel;
import com.zentenex.taojin.model.MarketRemindModel;
import com.zentenex.taojin.model.MarketRemindSetModel;
import com.zentenex.taojin.model.ProGroupBean;
import com.zentenex.taojin.model.RemindListModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs shared by several screens. Each method builds its dialog and shows it at once.
 */
public class PublicDialog {

    /** Alert type sent as "type": the price rises to the value, or falls to it. */
    private static final String REMIND_UP = "1";
    private static final String REMIND_DOWN = "2";

    /**
     * Result of a pending-order request, with a success mark. Either button closes the dialog
     * after telling the listener.
     */
    public static void hangSuccessDialog(Activity activity, String leftText, String rightText, String message, CustomBtnListener listener) {
        // The only difference from customCenterDialog is the visible success icon.
        centerDialog(activity, leftText, rightText, message, true, listener);
    }

    /**
     * Question with two answers; right is the confirm button.
     */
    public static void customCenterDialog(Activity activity, String leftText, String rightText, String message, CustomBtnListener listener) {
        centerDialog(activity, leftText, rightText, message, false, listener);
    }

    private static void centerDialog(Activity activity, String leftText, String rightText, String message, boolean showIcon,
                                     final CustomBtnListener listener) {
        // Themed with R.style.dialog; the content is inflated without a parent and set as the
        // whole dialog view.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_public_center, null);
        dialog.setContentView(view);
        view.findViewById(R.id.iv_public_icon).setVisibility(showIcon ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_public_message)).setText(message);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_public_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_public_right);
        tv_left.setText(leftText);
        tv_right.setText(rightText);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener can open another dialog
                // straight away.
                dialog.dismiss();
                if (listener != null) {
                    listener.leftClick();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.rightClick();
                }
            }
        });
        // Taps outside do nothing; the back key can still cancel the dialog, and then neither
        // listener method runs.
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Showing can throw, for example when the activity's window is gone; the error is
            // printed and no dialog appears.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu of the market screen (reminders, landscape, help), dropped below the anchor.
     */
    public static void ChartTopPop(Activity activity, int remindCount, View anchor, ChartTopPop.ItemClickListener listener) {
        // The menu content and item handling come from ChartTopPop; this method only sets focus
        // and outside touch and places the menu under the anchor.
        ChartTopPop pop = new ChartTopPop(activity, remindCount, listener);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        try {
            pop.showAsDropDown(anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Price alerts of one product: lists them, adds one, edits one (tap a row) or deletes one.
     * The list passed in is the caller's and is kept in step with the server after each change.
     */
    public static void marketRemindDialog(final Activity activity, final ProGroupBean group, List<RemindListModel> remindList) {
        // With a null list a fresh one is used, and then the caller sees none of the reloads.
        final List<RemindListModel> list = remindList != null ? remindList : new ArrayList<RemindListModel>();
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_market_remind, null);
        dialog.setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_remind_title);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_remind_price);
        final RadioButton rb_up = (RadioButton) view.findViewById(R.id.rb_remind_up);
        final RadioButton rb_down = (RadioButton) view.findViewById(R.id.rb_remind_down);
        final EditText et_price = (EditText) view.findViewById(R.id.et_remind_price);
        final TextView tv_add = (TextView) view.findViewById(R.id.tv_remind_add);
        final TextView tv_empty = (TextView) view.findViewById(R.id.tv_remind_empty);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_remind_list);

        tv_title.setText("行情提醒 " + group.getPro_name());
        tv_price.setText("最新价 " + group.getLatest_price());
        // New alerts default to the rise type.
        rb_up.setChecked(true);

        // Id of the alert being edited; null while adding.
        final String[] editId = new String[1];
        // One UserAction serves the reload, delete and save requests.
        final UserAction userAction = new UserAction(activity);

        // The adapter reads the same list that reload clears and refills, so a notify is enough to
        // redraw.
        final RemindAdapter adapter = new RemindAdapter(activity, list);
        lv_list.setAdapter(adapter);
        // The empty text follows the list size here and again after each reload.
        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

        // Reloads the product's alerts into the shared list.
        final Runnable reload = new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // Alerts are reloaded for this product's pro_code only.
                    json.put("pro_code", group.getPro_code());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userAction.getMarketRemindData(json, new BaseNetCallBack<MarketRemindModel>() {
                    @Override
                    public void onSuccess(MarketRemindModel model) {
                        // Cleared before the checks, so an answer without a list leaves the dialog
                        // empty rather than stale.
                        list.clear();
                        if (model != null && model.getResponse() != null && model.getResponse().getData() != null
                                && model.getResponse().getData().getList() != null) {
                            list.addAll(model.getResponse().getData().getList());
                        }
                        adapter.notifyDataSetChanged();
                        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    }
                });
            }
        };

        adapter.setListener(new RemindAdapter.RemindListener() {
            @Override
            public void onEdit(RemindListModel item) {
                // Switches the form to edit mode: the next save sends this id.
                editId[0] = item.getId();
                // Any type other than REMIND_DOWN is shown as a rise alert.
                rb_up.setChecked(!REMIND_DOWN.equals(item.getType()));
                rb_down.setChecked(REMIND_DOWN.equals(item.getType()));
                et_price.setText(item.getPrice());
                // Puts the cursor after the loaded price.
                et_price.setSelection(et_price.getText().length());
                tv_add.setText("保存修改");
            }

            @Override
            public void onDelete(RemindListModel item) {
                JSONObject json = new JSONObject();
                try {
                    json.put("id", item.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userAction.delMarketRemindData(json, new BaseNetCallBack<MarketRemindSetModel>() {
                    @Override
                    public void onSuccess(MarketRemindSetModel model) {
                        ToastUtil.showToast(activity, "已删除");
                        // The list is reloaded from the server instead of removing the row
                        // locally.
                        reload.run();
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    }
                });
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "abc" or an empty field fails to parse, becomes 0 and is refused; "-5"
                // is refused as well; "12.50" passes.
                String price = et_price.getText().toString().trim();
                double value;
                try {
                    value = Double.parseDouble(price);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (value <= 0) {
                    ToastUtil.showToast(activity, "请输入提醒价格");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // id is included only while an alert is being edited.
                    if (editId[0] != null) {
                        json.put("id", editId[0]);
                    }
                    json.put("pro_code", group.getPro_code());
                    json.put("type", rb_down.isChecked() ? REMIND_DOWN : REMIND_UP);
                    // The trimmed text is sent, not the parsed number, so "12.50" goes as typed.
                    json.put("price", price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userAction.setMarketRemindData(json, new BaseNetCallBack<MarketChangeModel>() {
                    @Override
                    public void onSuccess(MarketChangeModel model) {
                        ToastUtil.showToast(activity, "设置成功");
                        // After a save the form returns to add mode with an empty price.
                        editId[0] = null;
                        et_price.setText("");
                        tv_add.setText("添加提醒");
                        reload.run();
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    }
                });
            }
        });

        // Besides the back key this button is the only way out, as outside taps are turned off
        // below.
        view.findViewById(R.id.tv_remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of the alert list: tap to edit, "删除" to delete.
     */
    private static class RemindAdapter extends BaseAdapter {
        private Activity mActivity;
        /**
         * Same list object as the dialog's, which changes under the adapter between notifies.
         */
        private List<RemindListModel> mList;
        private RemindListener mListener;

        RemindAdapter(Activity activity, List<RemindListModel> list) {
            mActivity = activity;
            mList = list;
        }

        void setListener(RemindListener listener) {
            mListener = listener;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the text and both listeners are bound again for the item at this
            // position every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_market_remind, parent, false);
            }
            final RemindListModel item = mList.get(position);
            // Type REMIND_DOWN reads as below the price; any other type reads as above it.
            String type = REMIND_DOWN.equals(item.getType()) ? "价格低于 " : "价格高于 ";
            ((TextView) convertView.findViewById(R.id.tv_remind_desc)).setText(type + item.getPrice());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on a row do nothing.
                    if (mListener != null) {
                        mListener.onEdit(item);
                    }
                }
            });
            convertView.findViewById(R.id.tv_remind_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDelete(item);
                    }
                }
            });
            return convertView;
        }

        /**
         * Implemented by marketRemindDialog: onEdit loads the row into the form, onDelete asks the
         * server to delete it and then reloads.
         */
        interface RemindListener {
            void onEdit(RemindListModel item);

            void onDelete(RemindListModel item);
        }
    }
}
