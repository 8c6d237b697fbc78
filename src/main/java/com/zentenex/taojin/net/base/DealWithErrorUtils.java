/*
 * Turns a server error body into user feedback. It shows a toast with the server's message, except
 * for an insufficient-balance message, which it reports back so the caller can show a dialog
 * instead.
 */
package com.zentenex.taojin.net.base;

import android.content.Context;

import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.utils.ToastUtil;

public class DealWithErrorUtils {
    private static final String TAG = DealWithErrorUtils.class.getSimpleName();


    /**
     * 统一处理错误码
     *
     * @param context
     * @param content
     */
    public static boolean dealWithErrorCode(final Context context, String content) {
        boolean isShowDialog = false;
        // Fallback text kept when parsing the body or reading its message throws.
        String err_msg = "请再试一次";
        try {
            ResponseBean mResponseBean = GsonUtil.json2bean(content, ResponseBean.class);
            err_msg = mResponseBean.getResponse().getMessage();
        } catch (Exception e) {

        }
        if (err_msg.contains("余额不足")) {
            isShowDialog = true;
        } else {
            int err_code = GsonUtil.getErrorCode(content);
            showErrorToast(context, err_code, err_msg);
        }
        return isShowDialog;

    }


    private static void showErrorToast(Context context, int err_code, String err_msg) {

        // Code -2 shows no toast. Every other code, including whatever GsonUtil returns for an
        // unparsable body, shows err_msg.
        switch (err_code) {
            case -2:
                break;
            default:
                ToastUtil.showToast(context, err_msg);
                break;


        }

    }
}
