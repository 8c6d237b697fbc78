/*
 * Holds process-wide state shared by screens and services. Prices move in two steps. The socket
 * thread stores each quote through updateLatestPrice under a lock. The main thread then calls
 * setPriceMap to copy them into a snapshot that getPriceMap and the adapters read without locking.
 * BaseActivity adds and removes itself in the screen list, which logout uses to find a screen for
 * its prompt and clearTempActivityInBackStack uses to close screens. The temporary password and
 * the auto-login flag carry a new registration through to autoLogin.
 */
package com.zentenex.taojin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zentenex.taojin.R;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.AppInfoBean;
import com.zentenex.taojin.model.LatestProPriceBean;
import com.zentenex.taojin.model.ResLoginBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.SysLogoutDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state: the current trading app, the pushed prices, the open screens, the logout
 * prompt and the auto-login after registering.
 */
public class MyApplication extends Application {

    /** Current trading app; "1" until the app list or a screen sets another. */
    private String mAppId = Globparams.APP_ID_YUE;
    private String mAppName = "";

    /** Latest quote per pro_code, written by the socket thread. Guarded by itself. */
    private final Map<String, LatestProPriceBean> mLatestPrices = new HashMap<>();
    /** Snapshot of mLatestPrices taken by setPriceMap, read on the main thread. */
    private volatile Map<String, LatestProPriceBean> mPriceMap = new HashMap<>();

    /** Open BaseActivity screens, oldest first. */
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * The prompt on screen and the screen that shows it; both are null when no prompt is open.
     */
    private SysLogoutDialog mLogoutDialog;
    private Activity mLogoutActivity;

    /**
     * A successful autoLogin clears this flag and the temporary password together.
     */
    private boolean isNeedAutoLogin;
    private String mTempPassword = "";

    // ---- app id / name ----

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        // A null id falls back to the default app instead of storing null.
        this.mAppId = appId == null ? Globparams.APP_ID_YUE : appId;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName == null ? "" : appName;
    }

    /**
     * The current app as a bean, made from the id and name held here.
     */
    public AppInfoBean getAppInfoBean() {
        AppInfoBean bean = new AppInfoBean();
        // A new bean is made on every call, so changing it does not change the id or name held
        // here.
        bean.setApp_id(mAppId);
        bean.setName(mAppName);
        return bean;
    }

    // ---- prices ----

    /**
     * Keeps quote as the latest of its product. Called by SocketService on its own thread.
     */
    public void updateLatestPrice(LatestProPriceBean quote) {
        // Quotes without a product code are dropped, since they could never be looked up.
        if (quote == null || quote.getPro_code() == null) {
            return;
        }
        synchronized (mLatestPrices) {
            mLatestPrices.put(quote.getPro_code(), quote);
        }
    }

    /**
     * Copies the latest pushed quotes into the map that getPriceMap returns.
     */
    public void setPriceMap() {
        Map<String, LatestProPriceBean> copy;
        synchronized (mLatestPrices) {
            // The copy is made under the lock, so a write from the socket thread cannot land
            // mid-copy. The volatile field then swaps in the whole new map, so readers see the old
            // or the new snapshot and never a half-built one.
            copy = new HashMap<>(mLatestPrices);
        }
        mPriceMap = copy;
    }

    /**
     * Quotes keyed by pro_code, as of the last setPriceMap; never null.
     */
    public Map<String, LatestProPriceBean> getPriceMap() {
        return mPriceMap;
    }

    // ---- screens ----

    void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open screen that is not of class keep.
     */
    public void clearTempActivityInBackStack(Class<?> keep) {
        // Loops over a copy so screens removing themselves as they finish cannot change the list
        // under the loop. The class test is exact, so subclasses of keep are finished too.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private Activity getTopActivity() {
        // Searches from the newest screen and skips those already finishing; returns null when
        // none is left.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (!mActivities.get(i).isFinishing()) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    // ---- session ----

    /**
     * The app-level logout flow: prompts the signed-out user to log in again (SysLogoutDialog,
     * whose confirm opens AccountActivity). Only one prompt is shown at a time. The stored user
     * info is cleared by whoever found the session gone, not here.
     */
    public void logout(Context context) {
        // A context that is not an Activity, such as the application, falls back to the newest
        // live screen.
        Activity activity = context instanceof Activity ? (Activity) context : getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An open prompt on a live screen blocks a second one. A prompt left on a finishing screen
        // is replaced by a new one on the current screen.
        if (mLogoutDialog != null && mLogoutDialog.isShowing() && !mLogoutActivity.isFinishing()) {
            return;
        }
        mLogoutActivity = activity;
        mLogoutDialog = new SysLogoutDialog(activity, R.style.dialog, null);
        mLogoutDialog.setOnClickLogoutDialogListener(new SysLogoutDialog.OnClickLogoutDialogListener() {
            // Clearing both fields on dismiss lets the next logout show a new prompt.
            @Override
            public void onDismiss() {
                mLogoutDialog = null;
                mLogoutActivity = null;
            }
        });
        mLogoutDialog.show();
    }

    public boolean isNeedAutoLogin() {
        return isNeedAutoLogin;
    }

    public void setNeedAutoLogin(boolean needAutoLogin) {
        this.isNeedAutoLogin = needAutoLogin;
    }

    /**
     * The password typed at registration, kept for the auto-login; "" when none.
     */
    public String getTempPassword() {
        return mTempPassword;
    }

    public void setTempPassword(String tempPassword) {
        this.mTempPassword = tempPassword == null ? "" : tempPassword;
    }

    /**
     * Logs in with the stored mobile and password, without a loading dialog. On success no
     * auto-login is pending any more; on failure it stays pending (GuideTicketDialog retries
     * with the temporary password).
     */
    public void autoLogin(String password) {
        String mobile = UserUtil.getMoblie(this);
        // A mobile of "0", or a null or empty password, ends the method without a request.
        if ("0".equals(mobile) || password == null || password.isEmpty()) {
            return;
        }
        String pushId = "";
        // If reading the push id fails, the login still goes ahead with an empty push_id.
        try {
            pushId = MiPushClient.getRegId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built inside try because JSONObject.put declares JSONException.
        try {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            json.put("password", password);
            json.put("push_id", pushId);
            new UserAction(this).login(json, false, new BaseNetCallBack<ResLoginBean>() {
                @Override
                public void onSuccess(ResLoginBean bean) {
                    setNeedAutoLogin(false);
                    setTempPassword("");
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
