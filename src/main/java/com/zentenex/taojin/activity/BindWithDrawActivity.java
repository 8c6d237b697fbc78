/*
 * Lets the user withdraw balance to a bank card, binding a new card first when none is on file or
 * the user chooses to replace it. On resume it fetches the card list: the first card fills the
 * saved-card row, and if there is none, or the fetch fails with an ERROR, the new-card form is
 * shown instead. Submit runs checkAmount, then a dialog collects the trade password and an SMS
 * code. submit either withdraws with the stored card id or binds the entered card and then
 * withdraws with the id that comes back. Typing an amount updates the fee shown, and server errors
 * open a dialog linking to help.
 */
package com.zentenex.taojin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.BankCardBean;
import com.zentenex.taojin.model.ResBankCardListBean;
import com.zentenex.taojin.model.ResCardIdBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.model.SmsCodeModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.net.base.NetCheck;
import com.zentenex.taojin.utils.ArithUtil;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.PrompDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWithDrawActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private TextView tv_card, tv_replace_card, tv_account_balance, tv_poundage, tv_bank_name, tv_total;
    private Button btn_submit, btn_refresh;
    private View rl_bank, ll_my_card, ll_new_card, bt_question, ll_question, view_panel, iv_top, ll_inviation_refresh, ll_body;
    private EditText et_amount, et_card_no, et_name, et_code;

    private TextView te_button;

    /**
     * The first card from the last successful card-list fetch; only its id, bank name and card
     * number are read.
     */
    private BankCardBean mCard;

    /**
     * Card id used for withdrawal, set from the fetched card or from the bind response; null or
     * empty sends checkAmount and submit down the new-card path.
     */
    private String mCardId;
    /**
     * Trade password from the dialog, stored on confirm just before submit reads it.
     */
    private String mPassword;

    /**
     * Set to true only by tapping replace card and never cleared in this class, so every later
     * submit binds a new card even when mCardId is set.
     */
    private boolean isReplaceCard;
    /**
     * Set only after a successful card-list fetch, so onResume fetches again after a failure or
     * while offline.
     */
    private boolean isGetCard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the available balance once at creation; tv_total copies the same value into the
        // amount field.
        tv_account_balance.setText(UserUtil.getAvailableBalance(this));
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("吉提现");
        super.onPause();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void findViews() {
        rl_bank = findViewById(R.id.rl_bank);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_poundage = (TextView) findViewById(R.id.tv_poundage);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_name = (EditText) findViewById(R.id.et_name);
        ll_inviation_refresh = findViewById(R.id.ll_inviation_refresh);
        ll_body = findViewById(R.id.ll_body);
        ll_my_card = findViewById(R.id.ll_my_card);
        ll_new_card = findViewById(R.id.ll_new_card);
        bt_question = findViewById(R.id.bt_question);
        view_panel = findViewById(R.id.view_panel);
        ll_question = findViewById(R.id.ll_question);
        iv_top = findViewById(R.id.iv_top);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_replace_card = (TextView) findViewById(R.id.tv_replace_card);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
    }

    @Override
    protected void setListensers() {
        tv_replace_card.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        tv_total.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        bt_question.setOnClickListener(this);
        view_panel.setOnClickListener(this);
        et_amount.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Validation and the password dialog both happen in inputPwd.
            case R.id.btn_submit:
                inputPwd();
                break;
            // Switching to the new-card form also sets isReplaceCard, so checkAmount and submit
            // treat the input as a card to bind.
            case R.id.tv_replace_card:
                ll_my_card.setVisibility(View.GONE);
                ll_new_card.setVisibility(View.VISIBLE);
                isReplaceCard = true;
                break;
            case R.id.tv_total:
                // setText fires the TextWatcher, so the fee for the full balance is shown right
                // away.
                et_amount.setText(UserUtil.getAvailableBalance(mContext));
                break;
            case R.id.bt_question:
                view_panel.setVisibility(View.VISIBLE);
                iv_top.setVisibility(View.VISIBLE);
                ll_question.setVisibility(View.VISIBLE);

                break;
            case R.id.rl_bank:
                // The chosen bank comes back through onActivityResult as the "name" extra.
                startActivityForResult(new Intent(this, BankListActivity.class), 20);
                break;
            case R.id.btn_refresh:
                // Hides the offline retry row before fetching again; getMyCard shows it again if
                // there is still no network.
                ll_inviation_refresh.setVisibility(View.GONE);
                getMyCard();
                break;
            case R.id.view_panel:
                view_panel.setVisibility(View.GONE);
                iv_top.setVisibility(View.GONE);
                ll_question.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("吉提现");
        super.onResume();
        if (!isGetCard) {
            getMyCard();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one with no data, leaves the current bank label unchanged.
        if (data != null && resultCode == RESULT_OK) {
            tv_bank_name.setText(data.getStringExtra("name"));
        }
    }

    private void getMyCard() {
        // Offline, no request is made and only the refresh row is shown; the rest of the form
        // keeps its visibility.
        if (NetCheck.isNetConnected(mContext)) {
            UserAction mUserAction = new UserAction(this);
            mUserAction.getMyBankCardList(new JSONObject(), new BaseNetCallBack<ResBankCardListBean>() {

                @Override
                public void onSuccess(ResBankCardListBean bean) {
                    // Only the first card in the list is used. Its label is the bank name plus the
                    // last four characters of the card number, so a number ending in 4321 shows as
                    // Name(4321).
                    if (bean.getResponse().getData() != null && bean.getResponse().getData().getList() != null
                            && bean.getResponse().getData().getList().size() > 0) {
                        mCard = bean.getResponse().getData().getList().get(0);
                        mCardId = mCard.getCard_id();
                        tv_card.setText(mCard.getBank_name() + "(" + (mCard.getCard_no()
                                .substring(mCard.getCard_no().length() - 4) + ")"));
                        ll_body.setVisibility(View.VISIBLE);
                        ll_my_card.setVisibility(View.VISIBLE);
                        ll_new_card.setVisibility(View.GONE);
                        btn_submit.setVisibility(View.VISIBLE);

                    } else {
                        useNewCard();
                    }
                    // Set even when the list is empty, so an account with no cards is not fetched
                    // again on each resume.
                    isGetCard = true;
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // Other error types change no visibility.
                    if (errorType == NetBase.ErrorType.ERROR) {
                        useNewCard();
                    }
                }
            });
        } else {
            //无网络时显示刷新按钮
            ll_inviation_refresh.setVisibility(View.VISIBLE);
        }

    }

    private int mCurrentProvince = -1;
    private ArrayList<String> mProList = new ArrayList<>();

    private void inputPwd() {
        // checkAmount returns false when the input passes, so the dialog opens only then; a failed
        // check has already shown a toast or the minimum-amount dialog.
        if (!checkAmount()) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_trade_password, null);
            dialog.setContentView(view);

            final EditText et_password = (EditText) view.findViewById(R.id.et_password);

            // et_code and te_button are fields because smsCode and the confirm handler read them
            // after this method returns; each new dialog replaces them.
            et_code = (EditText) view.findViewById(R.id.code);
            te_button = (TextView) view.findViewById(R.id.button);
            te_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smsCode();
                }
            });

            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPassword = et_password.getText().toString().trim();
                    // The password and the SMS code must both be non-empty after trimming, and the
                    // dialog stays open until they are.
                    if (mPassword.length() == 0) {
                        ToastUtil.showToast(mContext, "密码不能为空");
                    } else if (et_code.getText().toString().trim().length() == 0) {
                        ToastUtil.showToast(mContext, "验证码不能为空");
                    } else {
                        dialog.dismiss();
                        // The trimmed code is passed on, and bindCard reuses it for the withdrawal
                        // that follows the bind.
                        submit(et_code.getText().toString().trim());
                    }
                }
            });
            dialog.show();

        }
    }

    private void smsCode() {
        // The countdown on the button starts before the request and is not stopped if the request
        // fails.
        new TimeCount(te_button, 60 * 1000, 1000,"再次获取").start();
        UserAction mAction = new UserAction(this);
        // An empty JSON body is sent; on success, focus moves to the code field.
        mAction.getSmsCode(new JSONObject(), new BaseNetCallBack<SmsCodeModel>() {
            @Override
            public void onSuccess(SmsCodeModel bean) {
                et_code.requestFocus();
                ToastUtil.showToast(mContext, "验证码发送成功");
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    private void submit(String smsCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same test as in checkAmount: a stored card id with no replacement withdraws
            // directly, and anything else binds the entered card first.
            if (mCardId != null && !mCardId.equals("") && !isReplaceCard) {
                jsonObject.put("amount", et_amount.getText().toString());
                jsonObject.put("card_id", mCardId);
                jsonObject.put("password", mPassword);
                jsonObject.put("sms_code", smsCode);
                withdraw(jsonObject);

            } else {
                // The bank label text, as set from BankListActivity, is sent as the bank name.
                jsonObject.put("bank_name", tv_bank_name.getText().toString().trim());
                jsonObject.put("card_user_name", et_name.getText().toString().trim());
                jsonObject.put("card_no", et_card_no.getText().toString().trim());
                if (mCardId != null && !mCardId.equals("") && !isReplaceCard) {
                    jsonObject.put("card_id", mCardId);
                }
                bindCard(jsonObject, smsCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void withdraw(JSONObject jsonObject) {
        UserAction mUserAction = new UserAction(this);
        // On success the user is told the request awaits review and the screen is left through
        // backActivity; only ERROR-type failures show the server message.
        mUserAction.withdraw(jsonObject, new BaseNetCallBack<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                ToastUtil.showToast(mContext, "提交成功，等待审核");
                backActivity();
            }

            @Override
            public void onFailure(String result, NetBase.ErrorType errorType, int errorCode) {
                if (errorType == NetBase.ErrorType.ERROR) {
                    showErrorDialog(result);
                }
            }
        });
    }

    private void bindCard(JSONObject jsonObject, final String smsCode) {
        UserAction mUserAction = new UserAction(this);
        mUserAction.bindBankCard(jsonObject, new BaseNetCallBack<ResCardIdBean>() {
            @Override
            public void onSuccess(ResCardIdBean bean) {
                // The id from the bind response is stored and used in the withdrawal built below,
                // with the same amount, password and SMS code as the bind step.
                mCardId = bean.getResponse().getData().getCard_id();
                try {
                    JSONObject json = new JSONObject();
                    json.put("amount", et_amount.getText().toString());
                    json.put("card_id", mCardId);
                    json.put("password", mPassword);
                    json.put("sms_code", smsCode);

                    UserAction mUserAction = new UserAction(BindWithDrawActivity.this);
                    mUserAction.withdraw(json, new BaseNetCallBack<ResponseBean>() {
                        @Override
                        public void onSuccess(ResponseBean bean) {
                            ToastUtil.showToast(mContext, "提交成功，等待审核");
                            backActivity();
                        }

                        @Override
                        public void onFailure(String result, NetBase.ErrorType errorType, int errorCode) {
                            if (errorType == NetBase.ErrorType.ERROR) {
                                showErrorDialog(result);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed bind sends no withdrawal; the request itself shows the error.
            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * 不能用就用新卡
     */
    private void useNewCard() {
        // Shows the body with the new-card fields in place of the saved-card row; called when no
        // card is listed or the fetch fails with an ERROR.
        ll_body.setVisibility(View.VISIBLE);
        ll_my_card.setVisibility(View.GONE);
        ll_new_card.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);
    }

    private void showErrorDialog(String result) {
        String errorMsg = "";
        try {
            // The failure body is parsed as a ResponseBean. Any exception, for example text that
            // is not JSON or a missing response object, leaves errorMsg empty, and then no dialog
            // is shown.
            ResponseBean mResponseBean = GsonUtil.json2bean(result, ResponseBean.class);
            errorMsg = mResponseBean.getResponse().getMessage();
        } catch (Exception e) {
        }
        if (!errorMsg.equals("")) {
            final PrompDialog dialog = new PrompDialog(mContext, "", errorMsg, "");
            dialog.setListener(new PrompDialog.PrompDialogListener() {
                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    // Confirm opens the withdrawal help page for type 4 with the application's app
                    // id and closes the dialog; cancel does nothing.
                    bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=4&app_id=" + ((MyApplication) getApplication()).getAppId());
                    bundle.putString("title", "提现问题");
                    gotoActivity(mContext, WebViewActivity.class, bundle);
                    dialog.cancel();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    private boolean checkAmount() {
        // true means a check failed and false means the input may proceed; inputPwd continues only
        // on false.
        boolean result = true;
        String amountStr = et_amount.getText().toString();
        // Empty text or a lone "." counts as no amount entered.
        if (amountStr.equals("") || amountStr.equals(".")) {
            ToastUtil.showToast(mContext, "请输入提现金额");
        } else if (Double.parseDouble(amountStr) < 12) {
            final PrompDialog dialog = new PrompDialog(this);
            dialog.setListener(new PrompDialog.PrompDialogListener() {
                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=4&app_id=" + ((MyApplication) getApplication()).getAppId());
                    bundle.putString("title", "提现问题");
                    gotoActivity(mContext, WebViewActivity.class, bundle);
                    dialog.cancel();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            // With no bound card id, or when replacing the card, a new card needs a chosen bank, a
            // card number and a holder name. The bank label still containing "请选择" means no bank
            // was picked.
            if (mCardId == null || mCardId.equals("") || isReplaceCard) {
                if (tv_bank_name.getText().toString().trim().contains("请选择")) {
                    ToastUtil.showToast(mContext, "请选择银行");
                } else if (et_card_no.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入银行卡号");
                } else if (et_name.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入持卡人姓名");
                } else {
                    result = false;
                }
            } else {
                // With a stored card and no replacement, no card fields are checked.
                result = false;
            }
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A lone "." is not an amount yet.
        if (s.length() > 0 && !s.toString().equals(".")) {
            double amount = Double.parseDouble(s.toString());
            // Going over the available balance only shows a toast, and the fee is still computed.
            if (amount > Double.parseDouble(UserUtil.getAvailableBalance(mContext))) {
                ToastUtil.showToast(mContext, "超出您的可提现金额");
            }
            double poundage;
            // Fee tiers: up to and including 300 is a flat 3, above 300 up to and including 3000
            // is ArithUtil.div(amount, 100, 1), and above 3000 is a flat 30. So 250 gives 3, 300
            // gives 3 and 5000 gives 30.
            if (amount <= 300) {
                poundage = 3;
            } else if (amount <= 3000) {
                poundage = ArithUtil.div(amount, 100d, 1);
            } else {
                poundage = 30;
            }
            // Shown as the double's string form, such as 3.0; clearing the text leaves the last
            // fee in place, because empty input skips this block.
            tv_poundage.setText(poundage + "");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
