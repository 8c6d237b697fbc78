/*
 * Opens WebViewActivity with the backend's service URL and a fixed title, passed in the "url" and
 * "title" extras.
 */
package com.zentenex.taojin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentenex.taojin.activity.WebViewActivity;
import com.zentenex.taojin.constant.NetConstantValue;

/**
 * 在线客服: opens the service page of the backend in the app's web view.
 */
public class CustomerUtil {

    public static void customerService(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetConstantValue.getServiceUrl(context));
        bundle.putString("title", "在线客服");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        // A context that is not an activity, such as the application, can only start an activity
        // into a new task, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
