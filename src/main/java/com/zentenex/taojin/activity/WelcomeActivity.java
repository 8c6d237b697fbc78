/*
 * On each resume it asks the server for app-init switches and stores them through PreferenceTools.
 * It then shows either a three-page guide or a start image before opening MainActivity. Control
 * runs initApp, then its success callback, then findViews and setListensers, then loadViewPager or
 * getIndexActivity. If the request fails, a dialog offers Wi-Fi settings or exit. On the guide's
 * last page a 3-second task and countdown start, and a left swipe there, that task or the button
 * all lead to onClick, which records the guide as seen and opens MainActivity. mHandler carries
 * both the delayed jumps and the guide task, so onDestroy clears everything on it.
 */
package com.zentenex.taojin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.cache.preference.PreferenceTools;
import com.zentenex.taojin.model.AppInitModel;
import com.zentenex.taojin.model.ResIndexActivityBean;
import com.zentenex.taojin.net.api.TradeAction;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.net.base.XUtilsManager;
import com.zentenex.taojin.utils.TimeCount;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.view.BuildDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = WelcomeActivity.class.getSimpleName();

	private ViewPager vp_welcome;
	private Button bt_welcome;
	private ImageView iv_image;
	private TextView tv_time;

	/**
	 * Countdown drawn into tv_time on the last guide page; a new one is made by each
	 * startTimerTask and stopped by stopTimerTask.
	 */
	private TimeCount mTimeCount;

	/**
	 * The guide's pages in order; it stays empty when the start image is shown instead, which
	 * initApp uses to tell whether the guide is already built.
	 */
	private List<View> mViewList = new ArrayList<>();
	private Handler mHandler = new Handler();

	/**
	 * Number of guide pages; PAGE_SIZE - 1, that is 2, is the last page's index, checked by the
	 * swipe listener and by mTimerTask.
	 */
	private final int PAGE_SIZE = 3;

	/**
	 * Set by the gotoMain runnable so that it opens MainActivity at most once.
	 */
	private boolean isGo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}
	
	@Override
	protected void onDestroy() {
		// A closed splash must not open MainActivity or press the guide's button later.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calling initApp here rather than in onCreate repeats the init request every time the
		// activity comes back to the foreground.
		initApp();
	}

	/**
	 * Fetches the start image. On success it shows the image and schedules MainActivity after 3000
	 * ms. On failure it opens MainActivity at once and finishes.
	 */
	private void getIndexActivity(){
		JSONObject params = new JSONObject();
		new TradeAction(this).getIndexActivity(params, new BaseNetCallBack<ResIndexActivityBean>() {
			@Override
			public void onSuccess(ResIndexActivityBean bean) {
				iv_image.setVisibility(View.VISIBLE);
				BitmapUtils mBitmapUtils = XUtilsManager.getInstance(WelcomeActivity.this).getBitmapUtils();
				mBitmapUtils.display(iv_image,bean.getResponse().getData().getStart_img());
				gotoMain(3000);
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * The runnable is posted on mHandler, so a jump still pending when the activity is destroyed
	 * is dropped by onDestroy.
	 */
	private void gotoMain(long time) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isGo) {
					isGo = true;
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					finish();
				}
			}
		}, time);
	}
	
	/**
	 * Binds only the pager and the start image; bt_welcome and tv_time live on the third guide
	 * page and are bound in loadViewPager.
	 */
	protected void findViews() {

		vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
		iv_image = (ImageView) findViewById(R.id.iv_image);
	}

	protected void setListensers() {
		vp_welcome.addOnPageChangeListener(this);
		// Returning false leaves the swipe to the ViewPager. The listener only compares the x of
		// the down and up events: down at x1 = 600 and up at x2 = 200 gives -400 < 0, a leftward
		// swipe, which on page index 2 stops the timer and presses the button.
		vp_welcome.setOnTouchListener(new View.OnTouchListener() {
			float x1 = 0;
			float x2 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();

					// 最后一张向左滑动
					if (vp_welcome.getCurrentItem() == (PAGE_SIZE - 1)
							&& (x2 - x1) < 0) {
						stopTimerTask();
						bt_welcome.performClick();
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 停止轮播图任务
	 */
	private void stopTimerTask() {
		// mTimeCount is null until the last page has been selected once, hence the check.
		mHandler.removeCallbacks(mTimerTask);
		if (mTimeCount != null) {
			mTimeCount.finishTimeCount();
		}
	}

	/**
	 * 启动轮播图任务
	 */
	private void startTimerTask() {
		// Stopping first keeps only one mTimerTask pending and one countdown running when page 2
		// is selected again.
		stopTimerTask();
		mHandler.postDelayed(mTimerTask, 3000);
		mTimeCount = new TimeCount(tv_time, 3000, 1000, "0");
		mTimeCount.start();
	}

	/**
	 * Runs 3000 ms after the last page is selected and presses the button only if the pager is
	 * still on that page.
	 */
	private Runnable mTimerTask = new Runnable() {
		
		@Override
		public void run() {
			if (vp_welcome.getCurrentItem() == (PAGE_SIZE-1)) {
				bt_welcome.performClick();
			}
		}
	};
	/**
	 * Inflates the three guide pages; only the third has the button and countdown, and the
	 * button's clicks go to onClick. An offscreen limit of 2 keeps all three pages attached from
	 * any position.
	 */
	private void loadViewPager() {
		vp_welcome.setVisibility(View.VISIBLE);

		LayoutInflater inflater = LayoutInflater.from(this);
		mViewList.add(inflater.inflate(R.layout.view_welcome_fir, null));
		mViewList.add(inflater.inflate(R.layout.view_welcome_sec, null));

		View view = inflater.inflate(R.layout.view_welcome_thi, null);
		bt_welcome = (Button) view.findViewById(R.id.bt_welcome);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		bt_welcome.setOnClickListener(this);
		mViewList.add(view);
		vp_welcome.setOffscreenPageLimit(2);
		vp_welcome.setAdapter(new MyViewPagerAdapter());
	}


	/**
	 * Serves the views held in mViewList. instantiateItem returns the view itself as the page key,
	 * so isViewFromObject compares by identity, and destroyItem removes the view from the
	 * container while the list keeps it for reuse.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		// Marking the guide as seen makes later launches take the start-image path in initApp.
		UserUtil.setIsWelcomeShowed(this, true);
		stopTimerTask();
		startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Pages 0 and 1 cancel the timer and page 2, the last, starts it, so the countdown runs
		// only while the last page is shown.
		switch (index) {
		case 0:
			stopTimerTask();
			break;

		case 1:
			stopTimerTask();
			break;

		case 2:
			startTimerTask();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * A Facade value of "1" hides dealing and leaves the market flag unchanged. Any other value
	 * shows dealing, and then a Trade value of "0" hides the market while any other value shows
	 * it. For example, Facade "0" with Trade "0" gives dealing shown and market hidden, which
	 * leads to the start image. An exception thrown while sending the request is only printed.
	 */
	private void initApp() {
		// 获取灰度发布
		try {
			new UserAction(this).getAppInit(
					new JSONObject(),
					new BaseNetCallBack<AppInitModel>() {

						@Override
						public void onSuccess(AppInitModel bean) {
							if(bean.getResponse().getData().getSwitcher().getFacade().equals("1")){
								PreferenceTools.updateDealShow(WelcomeActivity.this, false);
							}else{
								PreferenceTools.updateDealShow(WelcomeActivity.this, true);
								if(bean.getResponse().getData().getSwitcher().getTrade().equals("0")){  //关闭
									PreferenceTools.updateMarketShow(WelcomeActivity.this, false);
								}else{  //开放
									PreferenceTools.updateMarketShow(WelcomeActivity.this, true);
								}
							}

							// A resume while the guide shows keeps its pages and listeners.
							if (!mViewList.isEmpty()) {
								return;
							}
							findViews();
							setListensers();
							// The guide appears only when dealing and the market are both shown
							// and the user has neither seen the guide nor logged in. Every other
							// case shows the start image from getIndexActivity.
							if(PreferenceTools.getDealShow(WelcomeActivity.this)){
								if(PreferenceTools.getMarketShow(WelcomeActivity.this)){
									if(UserUtil.getIsWelcomeShowed(WelcomeActivity.this) || UserUtil.getIsLogin(WelcomeActivity.this)){
										iv_image.setVisibility(View.VISIBLE);
										getIndexActivity();
									}else {
										UserUtil.setNeedGuideTrade(WelcomeActivity.this,true);
										loadViewPager();
									}
								}else{
									iv_image.setVisibility(View.VISIBLE);
									getIndexActivity();
								}
							}else{
								iv_image.setVisibility(View.VISIBLE);
								getIndexActivity();
							}
						}

						@Override
						public void onFailure(String url,
								NetBase.ErrorType errorType, int errorCode) {
							// iv_image is bound only in findViews, so this call has to come first
							// on the failure path as well.
							findViews();
							iv_image.setVisibility(View.VISIBLE);
							initDialogWifi();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The left-button callback finishes the activity and kills the process; the right-button
	 * callback opens the Wi-Fi settings screen. The dialog can be dismissed, which leaves the
	 * start image on screen until the next resume sends the request again.
	 */
	private void initDialogWifi() {
		BuildDialog builder = new BuildDialog();
		builder.setOnDialogTwoListener(new BuildDialog.DialogTwoListener() {
			@Override
			public void onLeftBtnClick() {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
			@Override
			public void onRightBtnClick() {
				android.content.Intent intent = null;
				// 判断手机系统的版本 即API大于10 就是3.0或以上版本
				if (android.os.Build.VERSION.SDK_INT > 10) {
					intent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			}
		});
		builder.buildTwoBtnDialogProperty(this, "网络连接不可用,是否进行设置?", "设置", "退出")
				.setCancelable(true);
	}
}
