/*
 * Combines a ViewPager of ImageViews with a CirclePageIndicator pinned to the bottom centre, and
 * turns the pages on a timer. setImageResources copies the list, installs a new adapter, binds the
 * indicator and restarts the timer. The listener loads each page's image when the pager creates
 * that page, and it receives taps. mCycleRunnable reposts itself every CYCLE_DELAY on mHandler.
 * Attaching the view starts the timer and detaching stops it.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zentenex.taojin.model.ADInfo;

import java.util.ArrayList;

/**
 * Banner carousel: one page per ADInfo, turning to the next page every few seconds while it is
 * shown, with a dot indicator at the bottom. Loading a page's image and handling a tap are left
 * to the ImageCycleViewListener.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Four seconds between page turns, and also before the first turn after each start.
     */
    private static final long CYCLE_DELAY = 4000L;

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private ArrayList<ADInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;
    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * view, and the runnable runs there.
     */
    private Handler mHandler = new Handler();

    private Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none, nothing turns, but the runnable still reposts itself.
            if (mInfos.size() > 1) {
                // From the last page the modulo goes back to page 0. Example: with 3 pages, page 2
                // is followed by page 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size());
            }
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new CirclePageIndicator(context, null);
        // 8dp of padding around the dots lifts them off the bottom edge.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Shows infos from the first page on. The list is copied, so the caller may refill its own.
     */
    public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
        mListener = listener;
        mInfos = new ArrayList<>(infos);
        // A fresh adapter each time makes the pager rebuild all pages for the new list.
        mViewPager.setAdapter(new CyclePagerAdapter(mInfos));
        // Must come after setAdapter, because setViewPager reads the pager's current item and the
        // indicator counts pages through its adapter.
        mIndicator.setViewPager(mViewPager);
        startCycle();
    }

    private void startCycle() {
        // Removing first keeps only one pending turn when start is called repeatedly, for example
        // on attach and again from setImageResources.
        mHandler.removeCallbacks(mCycleRunnable);
        mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The list recycles its rows; a detached banner stops turning until it is shown again.
        mHandler.removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {

        /**
         * This is the same list object as mInfos at construction. setImageResources replaces
         * mInfos rather than changing it.
         */
        private final ArrayList<ADInfo> mPages;

        CyclePagerAdapter(ArrayList<ADInfo> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ADInfo info = mPages.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is the page index captured when the page was created.
                        mListener.onImageClick(info, position, v);
                    }
                }
            });
            container.addView(imageView);
            if (mListener != null) {
                // Without a listener the page stays empty. The image is requested after the view
                // has been added to the container.
                mListener.displayImage(info.getImg(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }
}
