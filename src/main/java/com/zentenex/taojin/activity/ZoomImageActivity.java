/*
 * Shows one image full screen in a ZoomImageView. The status bar is hidden before the layout is
 * set, and then the URL passed in the "image_url" extra is loaded by Picasso into the view.
 */
package com.zentenex.taojin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentenex.taojin.R;
import com.zentenex.taojin.view.ZoomImageView;
import com.squareup.picasso.Picasso;

public class ZoomImageActivity extends Activity {

    private static final String TAG = ZoomImageActivity.class.getSimpleName();

    private ZoomImageView mZoomImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is set on the decor view before super.onCreate, so the window opens without the
        // status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        mZoomImage = (ZoomImageView) findViewById(R.id.zoom_image);

        initData();
    }

    private void initData() {
        String path = getIntent().getStringExtra("image_url");
        Picasso.with(this).load(path).into(mZoomImage);
    }

}
