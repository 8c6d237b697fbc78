/*
 * Hosts a WebView that loads a page given by the launching Intent, passes calls from that page
 * back into the app, and can open a share dialog when the user taps the page. onCreate reads the
 * flags, share data, URL, title and cache mode. initWebView then sets up the settings, the clients
 * and the jsToAndroid bridge before loadFaqUrl makes the first load. Progress reported by the
 * WebChromeClient decides whether the page or the refresh panel is shown, and the refresh button
 * reloads through the same method. A short tap detected in onTouch opens the share dialog, and a
 * successful share may report back to the server and show its message.
 */
package com.zentenex.taojin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.ResShareInfoBean;
import com.zentenex.taojin.model.ResShareResultBean;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.net.base.NetCheck;
import com.zentenex.taojin.utils.LogUtil;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.DialogBuilder;
import com.zentenex.taojin.view.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, TitleBar.TitleBarListener, View.OnTouchListener {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    private WebView wv_web;
    private String mUrl;
    private TitleBar tb_title;
    private View ll_inviation_refresh;
    private View btn_refresh;
    private Handler mHandler = new Handler();
    private ProgressBar pb_loading;
    /**
     * Set from the "isClick" extra; it enables the tap-to-share dialog and, after a successful
     * share, the server report in getShareResult.
     */
    private boolean isClickAble = false;//是否打开分享弹框
    private ResShareInfoBean shareInfoBean;
    /**
     * Set from the "isInvite" extra; it enables the tap-to-share dialog only, with no server
     * report after sharing.
     */
    private boolean isInviteFlag = false;
    private ClipboardManager cmb;//文本复制
    /**
     * onTouch需要
     */
    long timestart;
    /**
     * x and y hold the ACTION_DOWN coordinates, compared on ACTION_UP with timestart to tell a tap
     * from a drag.
     */
    float x;
    float y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Either flag also loads the serialized share data under "bean", which showShare depends
        // on; both flags read the same key, so setting both yields the same object.
        if (extras.getBoolean("isClick")) {
            isClickAble = true;
            shareInfoBean = (ResShareInfoBean) extras.getSerializable("bean");
        }
        if (extras.getBoolean("isInvite")) {//是否为邀请有礼
            isInviteFlag = true;
            shareInfoBean = (ResShareInfoBean) extras.getSerializable("bean");
        }
        mUrl = extras.getString("url");
        tb_title.setTitle(extras.getString("title"));
        // The "mode" extra is compared with WebSettings.LOAD_NO_CACHE; any other value, including
        // the 0 that getInt returns when the extra is absent, keeps the default cache mode.
        initWebView(extras.getInt("mode") == WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 初始化WebView
     *
     * @param isNoCache 是否不用缓存
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(boolean isNoCache) {
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setJavaScriptEnabled(true);//加载js
        webSettings.setBlockNetworkImage(false);//不阻止加载网络图片
        if (isNoCache) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources inside an https page are blocked by default; this
            // setting lets them load.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//允许混合内容
        }

        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("ret", url);
                view.loadUrl(url);
                return true;//在当前WebView中打开链接
            }
        });
        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_loading.setProgress(newProgress);
                // At 100 percent the network is checked again. If it has dropped, the refresh
                // panel replaces the page; otherwise the WebView, which loadFaqUrl hid, becomes
                // visible.
                if (newProgress == 100) {
                    if (!NetCheck.isNetConnected(mContext)) {
                        ll_inviation_refresh.setVisibility(View.VISIBLE);
                        pb_loading.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, "请检查网络");
                    } else {
                        wv_web.setVisibility(View.VISIBLE);
                        // The progress bar is hidden half a second later, after the page has
                        // already become visible.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pb_loading.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                }
            }
        });


        // The bridge is added only on API 17 and above, where only @JavascriptInterface methods
        // are exposed; on older devices the page finds no jsToAndroid object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wv_web.addJavascriptInterface(new Object() {
                //直播
                @JavascriptInterface
                public void directToLive() {
                    // The live, trade, store and task methods follow one pattern: they broadcast
                    // an action for whichever receiver handles that destination, then pass
                    // MainActivity.class to MyApplication.clearTempActivityInBackStack.
                    Intent intent = new Intent(Globparams.GO_TO_LIVE_ACTION);
                    sendBroadcast(intent);
                    /**
                     * 清空
                     */
                    ((MyApplication) getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                }

                //交易
                @JavascriptInterface
                public void directToTrade() {
                    Intent intent = new Intent(Globparams.GO_TO_TRADE_ACTION);
                    sendBroadcast(intent);
                    /**
                     * 清空
                     */
                    ((MyApplication) getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                }

                //充值
                @JavascriptInterface
                public void directToRecharge() {
                    // When the stored login flag is off, MyApplication.logout takes over instead
                    // of opening the recharge screen; BeforeRechargeActivity is started with no
                    // extras.
                    if (!UserUtil.getIsLogin(WebViewActivity.this)) {//登陆过期
                        /**
                         * 重新登陆
                         */
                        ((MyApplication) getApplicationContext()).logout(WebViewActivity.this);
                    } else {
                        gotoActivity(WebViewActivity.this, BeforeRechargeActivity.class, null);//充值列表
                    }
                }

                //精选优质
                @JavascriptInterface
                public void directToSelect() {
                    sendBroadcast(new Intent(Globparams.GO_TO_STORE));
                    ((MyApplication) getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                }

                @JavascriptInterface
                public void directToBack() {
                    /**
                     * 返回到任务界面
                     */
                    sendBroadcast(new Intent(Globparams.GO_TO_TASK));
                    ((MyApplication) getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                }
            }, "jsToAndroid");
        }
        // The first load comes last, so the settings, clients and bridge set above already apply
        // to it.
        loadFaqUrl();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void findViews() {
        wv_web = (WebView) findViewById(R.id.wv_web);
        tb_title = (TitleBar) findViewById(R.id.tb_title);
        ll_inviation_refresh = findViewById(R.id.ll_inviation_refresh);
        btn_refresh = findViewById(R.id.btn_refresh);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    protected void setListensers() {
        btn_refresh.setOnClickListener(this);
        tb_title.setTieleBarListener(this);
        wv_web.setOnTouchListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when that history is empty does backActivity
        // run, and the event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_web.canGoBack()) {
                wv_web.goBack();//返回前一个页面
                return true;
            }
            backActivity();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isExtendsBaseOnKeyDown() {
        return false;
    }

    /**
     * Only btn_refresh is registered with this listener, so every click is a retry of the page
     * load.
     */
    @Override
    public void onClick(View v) {
        loadFaqUrl();
    }

    /**
     * Hides the page, the refresh panel and the progress bar first so their states never overlap.
     * Offline, it shows only the refresh panel and a toast, then returns. Online, it shows the
     * progress bar and loads mUrl, and onProgressChanged later reveals the page.
     */
    private void loadFaqUrl() {
        wv_web.setVisibility(View.GONE);
        ll_inviation_refresh.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        if (!NetCheck.isNetConnected(mContext)) {//如果没有联网
            ll_inviation_refresh.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, "请检查网络");
            return;
        }
        pb_loading.setVisibility(View.VISIBLE);
        wv_web.loadUrl(mUrl);//加载html页面
        LogUtil.d("ret", "WebViewActivity--" + mUrl);
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public boolean onClickBack() {
        // Returns false after stepping back within the page, and returns true only when the
        // WebView has no history left.
        if (wv_web.canGoBack()) {
            wv_web.goBack();//返回前一个页面
        } else {
            return true;
        }
        return false;
    }

    /**
     * 分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (isClickAble) {
                getShareResult();
            }
            Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebViewActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    //分享弹框
    private void showShare() {
        // Requires shareInfoBean, which onCreate sets whenever either share flag is on. The WeChat
        // and Moments buttons reuse one ShareAction and one UMWeb built from share_url, with
        // content as the title and head_img as the thumbnail; only the platform and the text
        // differ.
        DialogBuilder builder = new DialogBuilder();
        final ShareAction sa = new ShareAction(this);
        UMImage image = new UMImage(this, shareInfoBean.getResponse().getData().getHead_img());

        final UMWeb web = new UMWeb(shareInfoBean.getResponse().getData().getShare_url());
        web.setTitle(shareInfoBean.getResponse().getData().getContent());//标题
        web.setThumb(image);

        /**
         * 分享弹框
         */
        builder.setDialogShare(new DialogBuilder.DialogShare() {
            @Override
            public void onWeiXin() {
                sa.setPlatform(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform);
                sa.setCallback(umShareListener);
                sa.withText("分享微信");
                sa.withMedia(web);
                sa.share();
            }

            @Override
            public void onFriend() {
                sa.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform);
                sa.setCallback(umShareListener);
                sa.withText("分享朋友圈");
                sa.withMedia(web);
                sa.share();
            }

            @Override
            public void onCopyLink() {
                // Copy link puts the plain share_url on the clipboard instead of sending it to a
                // platform.
                cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(shareInfoBean.getResponse().getData().getShare_url());
                Toast.makeText(WebViewActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDialogError() {

            }
        });
        Dialog dialog = builder.shareDialog(this);//弹框

        // The dialog is made non-cancelable after the builder creates it, so the back key does not
        // close it.
        dialog.setCancelable(false);
    }

    /**
     * 分享成功后调用接口
     */
    private void getShareResult() {
        // The request body is an empty JSON object; on success the server's message is shown
        // through showDialog, and failures are ignored.
        JSONObject jsonObject = new JSONObject();
        UserAction userAction = new UserAction(mContext);
        userAction.getShareResult(jsonObject, new BaseNetCallBack<ResShareResultBean>() {
            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }

            @Override
            public void onSuccess(ResShareResultBean bean) {
                showDialog(bean.getResponse().getMessage());
            }
        });
    }

    /**
     * Shows a centered notice titled for a successful share, with the given text. Back and outside
     * touches are both disabled, so only the confirm button closes it. Any exception while
     * building it is printed instead of thrown.
     */
    public void showDialog(String content) {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.dialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_notifation, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);//点击空白处不可取消
            dialog.setCancelable(false);//取消不可
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            TextView tv_dialog_confirm = (TextView) layout.findViewById(R.id.tv_dialog_confirm);
            TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tv_content.setText(content);
            tv_title.setText("分享成功");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Detects a tap: ACTION_DOWN stores the position and time, and ACTION_UP counts a tap only
        // if both axes moved less than 10 pixels within 1000 ms. For example, down at (100, 200)
        // and up at (105, 208) after 300 ms is a tap, while up at (100, 215) has moved 15 on y and
        // is not.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                timestart = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                //如果这个过程移动距离不超过10，小于10就是没移动
                if(Math.abs(event.getX()-x)<10&&Math.abs(event.getY()-y)<10&&(System
                        .currentTimeMillis() - timestart) < 1000)
                    if (isClickAble) {
                        showShare();
                    }
                if(Math.abs(event.getX()-x)<10&&Math.abs(event.getY()-y)<10&&(System
                        .currentTimeMillis() - timestart) < 1000)
                    if (isInviteFlag) {
                        showShare();
                    }
                break;
        }
        // Returning false leaves the event to the WebView, so scrolling and link clicks still work
        // alongside the tap check.
        return false;
    }
}
