/*
 * Base class for API classes that send JSON requests through HttpUtils and report results to a
 * CallBack. POST bodies are wrapped in an envelope that holds the client, token, user, device and
 * version fields. The one exception is the access-token URL, whose body is sent as given. When a
 * POST reply is not judged a success by GsonUtil and carries code 400–403 or 500, the stored user
 * is cleared and a fresh access token is fetched. The request is then replayed or the user is
 * logged out. Other error codes go to DealWithErrorUtils. GET requests skip the envelope and the
 * token handling.
 */
package com.zentenex.taojin.net.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.zentenex.taojin.R;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.ResAccessTokenBean;
import com.zentenex.taojin.net.api.AccessToken;
import com.zentenex.taojin.utils.LogUtil;
import com.zentenex.taojin.utils.ToastUtil;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.utils.Utils;
import com.zentenex.taojin.utils.ViewUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetBase {
	/**
	 * ERROR is a server reply that is not a success, NO_NETWORK means no connection was found
	 * before sending, and FAILED means the HTTP call itself failed.
	 */
	public enum ErrorType {
		ERROR, NO_NETWORK, FAILED
	};

	@SuppressWarnings("unused")
	private static final String TAG = NetBase.class.getSimpleName();
	/**
	 * Set once in init() from XUtilsManager. Both send methods go through it.
	 */
	private HttpUtils mHttpUtils;
	/**
	 * Must be an Activity whenever a loading dialog is requested, because it is cast for
	 * createLoadingDialog.
	 */
	protected Context mContext;

	public NetBase(Context context) {
		this.mContext = context;
		init();
	}

	private void init() {
		XUtilsManager mXUtilsManager = XUtilsManager.getInstance(mContext);
		mHttpUtils = mXUtilsManager.getHttpUtils();
	}

	/**
	 * The caller's data goes under "data". app_id is copied from data when data holds a non-empty
	 * app_id; otherwise it comes from MyApplication. A JSONException is only printed, so the
	 * envelope returned may be partly filled.
	 */
	private JSONObject getRequestJson(JSONObject data) {

		JSONObject json = new JSONObject();
		try {
			json.put("client_id", NetConstantValue.CLIENTID);
			json.put("token", UserUtil.getToken(mContext));
			json.put("user_id", UserUtil.getUid(mContext));
			json.put("uuid", Utils.getUUID(mContext));
			json.put("version", getVersion());
			json.put("device", Utils.getDevice(mContext));
			if (!data.optString("app_id").isEmpty()) {
				json.put("app_id", data.optString("app_id"));
			} else {
				json.put("app_id", ((MyApplication) mContext
						.getApplicationContext()).getAppId());
			}

			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns the app's versionName, or "Fail" if the package lookup throws.
	 */
	private String getVersion() {
		// 获取packagemanager的实例
		String version = "Fail";
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// getPackageName()是你当前类的包名
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Counts failed token fetches in a row; a fetched token or a give-up starts it again at 0.
	 */
	int repeatCount = 0;

	protected void getDataFromServerByPost(final String dataUrl,
			JSONObject reqjson, boolean isshowDialog,
			final boolean isNotNeedLogin, final CallBack callBack) {
		// Same request with no view to disable while it runs.
		getDataFromServerByPost(dataUrl, reqjson, null, isshowDialog,
				isNotNeedLogin, callBack);
	}

	/**
	 * 发送请求
	 * 
	 * @param reqjson
	 *            需要传送的json
	 * @param view
	 *            在请求前将该View的监听解除，请求结束后回复
	 * @param isshowDialog
	 *            当前请求时候弹出加载页面
	 * @param isNotNeedLogin
	 *            当前不需要检查是否过期
	 * @param callBack
	 *            回复当前数据的回调
	 */

	protected void getDataFromServerByPost(final String dataUrl,
			JSONObject reqjson, final View view, boolean isshowDialog,
			final boolean isNotNeedLogin, final CallBack callBack) {
		// With no connection, the callback gets NO_NETWORK and -1000 at once, no dialog is opened,
		// and the view is re-enabled.
		if (!NetCheck.isNetConnected(mContext)) {
			ToastUtil.showToast(mContext, R.string.check_network);
			callBack.onFailure("", ErrorType.NO_NETWORK,-1000);
			if (view != null) {
				view.setEnabled(true);
			}
			return;
		}
		// 是否显示弹窗
		if (isshowDialog) {
			String loadText = mContext.getResources().getText(R.string.loading)
					.toString();
			ViewUtil.createLoadingDialog((Activity) mContext, loadText, false);
		}
		StringEntity mStringEntity = null;
		JSONObject json;
		// accessToken 不需要添加
		if (dataUrl.equals(NetConstantValue.getAccessUrl())) {
			json = reqjson;
		} else {
			json = getRequestJson(reqjson);
		}

		try {
			LogUtil.i("ret", "url = " + dataUrl + ";  json = " + json);
			// If the encoding throws, the error is reported through MobclickAgent and
			// mStringEntity stays null.
			mStringEntity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			MobclickAgent.reportError(mContext, LogUtil.getException(e1));
			e1.printStackTrace();
		}

		final RequestParams mRequestParams = new RequestParams();
		mRequestParams.setBodyEntity(mStringEntity);

		mHttpUtils.send(HttpRequest.HttpMethod.POST, dataUrl, mRequestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Disabled when the request starts. Each outcome path below enables it
						// again.
						if (view != null) {
							view.setEnabled(false);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (view != null) {
								view.setEnabled(true);
							}
							String result = responseInfo.result;
							LogUtil.i("ret", "url = " + dataUrl
									+ ";  result = " + result);
							// The callback runs before the loading dialog is closed.
							if (GsonUtil.isSuccess(result)) {
								callBack.onSuccess(result, dataUrl);
								ViewUtil.cancelLoadingDialog();
							} else {
								int dataErrorCode = GsonUtil.getErrorCode(result);
								// These codes are handled as a session problem. The dialog is left
								// open here; getAccess or the replayed request closes it.
								if (dataErrorCode == 400
										|| dataErrorCode == 401
										|| dataErrorCode == 402
										|| dataErrorCode == 403
										|| dataErrorCode == 500) {
									UserUtil.clearUserInfo(mContext);
									getAccess(dataUrl, reqjson, view,
											isNotNeedLogin, callBack, dataErrorCode, result);
								} else {
									// -2 tells the caller that an insufficient-balance message was
									// found and no toast was shown. Otherwise the server's own
									// code is passed on.
									boolean isDialog = DealWithErrorUtils
											.dealWithErrorCode(mContext, result);
									if (isDialog) {
										callBack.onFailure(result,
												ErrorType.ERROR, -2);
									} else {
										callBack.onFailure(result,
												ErrorType.ERROR, GsonUtil
														.getErrorCode(result));
									}
									ViewUtil.cancelLoadingDialog();
								}
							}
						} catch (Exception e2) {
							// Any exception in the success path, including one thrown by the
							// caller's onSuccess, ends here with the raw body passed to onFailure.
							// DealWithErrorUtils is then called with an empty body.
							try {
								String errstr = responseInfo.result;
								callBack.onFailure(errstr,
										ErrorType.ERROR, GsonUtil.getErrorCode(errstr));
								DealWithErrorUtils.dealWithErrorCode(mContext,
										"");
								MobclickAgent.reportError(mContext, LogUtil
										.getException(e2));
								e2.printStackTrace();
								ViewUtil.cancelLoadingDialog();
							} catch (Exception e) {
								// A failure inside the error handling still closes the dialog.
								ViewUtil.cancelLoadingDialog();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							if (view != null) {
								view.setEnabled(true);
							}
							LogUtil.i("ret", "failed: url = " + dataUrl
									+ " ; m = " + msg);
							callBack.onFailure("", ErrorType.FAILED, -1000);
							// For the access-token URL no generic error toast is raised here.
							if (!dataUrl.equals(NetConstantValue.getAccessUrl())) {
								DealWithErrorUtils.dealWithErrorCode(mContext,
										"");
							}
							ViewUtil.cancelLoadingDialog();
						} catch (Exception e) {
							ViewUtil.cancelLoadingDialog();
							e.printStackTrace();
						}
						
					}
				});

	}

	/**
	 * 以GET方式发送请求
	 * 
	 * @param dataUrl
	 * @param reqjson
	 * @param view
	 * @param isshowDialog
	 * @param noCache
	 *            为true时不使用缓存
	 * @param callBack
	 */
	protected void getDataFromServerByGet(final String dataUrl,
			JSONObject reqjson, final View view, boolean isshowDialog,
			boolean noCache, final CallBack callBack) {
		if (!NetCheck.isNetConnected(mContext)) {
			ToastUtil.showToast(mContext, R.string.check_network);
			callBack.onFailure("", ErrorType.NO_NETWORK, -1000);
			if (view != null) {
				view.setEnabled(true);
			}
			return;
		}
		// 是否显示弹窗
		if (isshowDialog) {
			String loadText = mContext.getResources().getText(R.string.loading)
					.toString();
			ViewUtil.createLoadingDialog((Activity) mContext, loadText, false);
		}
		StringEntity mStringEntity = null;

		try {
			LogUtil.i("ret", "url = " + dataUrl + ";  json = " + reqjson);
			// GET sends reqjson as the body without the envelope.
			mStringEntity = new StringEntity(reqjson.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			MobclickAgent.reportError(mContext, LogUtil.getException(e1));
			e1.printStackTrace();
		}

		final RequestParams mRequestParams = new RequestParams();
		mRequestParams.setBodyEntity(mStringEntity);
		if (noCache) {
			// Sets cache expiry 0 on mHttpUtils just before sending, so this GET is not answered
			// from cache.
			mHttpUtils.configCurrentHttpCacheExpiry(0);
		}
		mHttpUtils.send(HttpRequest.HttpMethod.GET, dataUrl, mRequestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (view != null) {
							view.setEnabled(false);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (view != null) {
								view.setEnabled(true);
							}
							String result = responseInfo.result;
							LogUtil.i("ret", "url = " + dataUrl
									+ ";  result = " + result);
							// GET replies are not checked with GsonUtil. Every body reaches
							// onSuccess, including server error replies.
							callBack.onSuccess(result, dataUrl);
							ViewUtil.cancelLoadingDialog();
						} catch (Exception e2) {
							try {
								String errstr = responseInfo.result;
								// Uses -1, where POST passes the parsed error code.
								callBack.onFailure(errstr, ErrorType.ERROR, -1);
								MobclickAgent.reportError(mContext, LogUtil.getException(e2));
								ViewUtil.cancelLoadingDialog();
								e2.printStackTrace();
							} catch (Exception e) {
								ViewUtil.cancelLoadingDialog();
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							if (view != null) {
								view.setEnabled(true);
							}
							LogUtil.i("ret", "failed: url = " + dataUrl
									+ " ; m = " + msg);
							// GET failures raise no generic error toast, unlike POST.
							callBack.onFailure("", ErrorType.FAILED, -1000);
							ViewUtil.cancelLoadingDialog();
						} catch (Exception e) {
							ViewUtil.cancelLoadingDialog();
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Fetches a new access token after a session error, then either replays the original POST or
	 * ends the session. repeatCount is shared by the whole NetBase instance, so overlapping token
	 * fetches from different requests count against the same limit. dataErrorCode and result are
	 * passed along to each retry unchanged.
	 */
	private void getAccess(final String dataUrl, final JSONObject reqjson,
			final View view, final boolean isNotNeedLogin,
			final CallBack callBack, final int dataErrorCode, final String result) {
		AccessToken mAccessToken = new AccessToken(mContext);
		mAccessToken
				.getAccessToken(new BaseNetCallBack<ResAccessTokenBean>() {

					@Override
					public void onSuccess(ResAccessTokenBean bean) {
						repeatCount = 0;
						// The new token is stored before the replay, so getRequestJson builds a
						// fresh envelope that carries it around the original unwrapped reqjson.
						UserUtil.setUserInfo(mContext, bean);
						if (isNotNeedLogin) {
							// The replay shows no new dialog; the one still open is closed by the
							// replay's own handling. isNotNeedLogin is passed as false, so a
							// second session error on the replay leads to logout rather than
							// another token fetch.
							getDataFromServerByPost(dataUrl, reqjson, view,
									false, false, callBack);
						} else {
							callBack.onLogout();
							ViewUtil.cancelLoadingDialog();
							// Skipped for the logout URL itself, so a failing logout request does
							// not call logout again.
							if (!dataUrl.equals(NetConstantValue.getLogoutUrl())) {
								((MyApplication) mContext
										.getApplicationContext()).logout(mContext);
							}

						}

					}

					@Override
					public void onFailure(String url, ErrorType errorType,
							int errorCode) {
						// Post-increment: with repeatCount at 0, 1 and 2 the token is requested
						// again, and at 3 it gives up. That makes four token attempts in all for
						// one session error.
						if (repeatCount++ < 3) {
							getAccess(dataUrl, reqjson, view, isNotNeedLogin,
									callBack, dataErrorCode, result);
						} else {
							repeatCount = 0;
							callBack.onLogout();
							ViewUtil.cancelLoadingDialog();
							// Requests that did not need login only get a service-failure toast.
							// The others log the user out unless this was the logout call.
							if (isNotNeedLogin) {
								ToastUtil
										.showToast(
												mContext,
												mContext.getResources()
														.getString(
																R.string.servicefaile));
							} else {
								if (!dataUrl
										.equals(NetConstantValue.getLogoutUrl())) {
									((MyApplication) mContext.getApplicationContext())
											.logout(mContext);
								}

							}
						}
					}

				});

	}

}
