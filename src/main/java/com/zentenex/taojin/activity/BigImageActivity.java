/*
 * Shows a full-screen pager of images, with one BigImageFragment per image, built from the
 * launching intent. The extra "bitnew" picks the source: 0 reads a list of Uris under
 * "image_bitmap_uri", and any other value reads a list of strings under "img_new_url". Each
 * fragment gets its index, the list size, its item and the flag. The pager then opens at the index
 * given in "image_pager_count".
 */
package com.zentenex.taojin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.BigImageAdapter;
import com.zentenex.taojin.fragment.BigImageFragment;
import com.zentenex.taojin.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends FragmentActivity {

	private BigImageAdapter mAdapter;
	private NoScrollViewPager mViewPager;
	private List<BigImageFragment> fragmentList;

	/**
	 * 0 selects the Uri list and any other value selects the string list; it is also passed to
	 * every fragment.
	 */
	private int isBitNew = 0;
	private static final String TAG = BigImageActivity.class.getSimpleName();
	private int mCount = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the title bar is removed and
		// the window made full screen before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_big_image);
		// initView must run first, because initData sets the adapter on the pager that initView
		// finds.
		initView();
		initData();
	}

	private void initView() {
		mViewPager = (NoScrollViewPager) findViewById(R.id.big_image_pager);
	}


	private void initData() {
		fragmentList = new ArrayList<>();
		Intent intent = getIntent();
		isBitNew = intent.getIntExtra("bitnew", 0);
		mCount = intent.getIntExtra("image_pager_count", 0);
		// Both branches clear the list and then add fragments in list order, so a fragment's index
		// matches its page position.
		if (isBitNew == 0) {
			List<Uri> imageUri = intent
					.getParcelableArrayListExtra("image_bitmap_uri");
			fragmentList.clear();
			for (int i = 0; i < imageUri.size(); i++) {
				BigImageFragment fragment = new BigImageFragment();
				fragment = fragment.newInstanceBitmap(i, imageUri.size(),
						imageUri.get(i), isBitNew);
				fragmentList.add(fragment);
			}
		} else {
			newModels = (List<String>) intent
					.getSerializableExtra("img_new_url");
			fragmentList.clear();
			for (int i = 0; i < newModels.size(); i++) {
				BigImageFragment fragment = new BigImageFragment();
				fragment = fragment.newInstanceUrl(i, newModels.size(),
						newModels.get(i), isBitNew);
				fragmentList.add(fragment);
			}
		}

		mAdapter = new BigImageAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(mAdapter);
		// With no "image_pager_count" extra this is 0, the first page.
		mViewPager.setCurrentItem(mCount);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						mViewPager.setCurrentItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

	private List<String> newModels = new ArrayList<>();

}
