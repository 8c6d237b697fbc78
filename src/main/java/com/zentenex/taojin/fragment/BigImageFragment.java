/*
 * Builds one page of a full-screen picture viewer. The static factories pack the page position,
 * the page total, the source kind and either a Uri or a URL into the fragment's arguments.
 * onCreateView reads them back to fill the counter line and to load the picture with Picasso. The
 * arguments are the page's only state; the framework keeps a fragment's arguments when it
 * recreates the fragment, so a rebuilt page shows the same picture. A tap anywhere on the page
 * ends the hosting activity.
 */
package com.zentenex.taojin.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zentenex.taojin.R;

/**
 * 大图预览: one page of BigImageActivity, a full-screen picture with "i/n" under it. isBitNew 0
 * shows a picked local picture (Uri), any other value a network picture (URL). A tap closes the
 * viewer.
 */
public class BigImageFragment extends Fragment {

    /**
     * Argument keys; the factories and onCreateView must use the same strings, or the view finds
     * nothing under them.
     */
    private static final String KEY_INDEX = "index";
    private static final String KEY_COUNT = "count";
    private static final String KEY_URI = "uri";
    private static final String KEY_URL = "url";
    private static final String KEY_BIT_NEW = "bitnew";

    /**
     * Stores only the Uri and never a URL, so a page made here loads a picture only when isBitNew
     * is 0.
     */
    public static BigImageFragment newInstanceBitmap(int index, int count, Uri uri, int isBitNew) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        return newInstance(index, count, isBitNew, args);
    }

    /**
     * Stores only the URL; with isBitNew 0 the view would look under KEY_URI, where nothing was
     * stored.
     */
    public static BigImageFragment newInstanceUrl(int index, int count, String url, int isBitNew) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        return newInstance(index, count, isBitNew, args);
    }

    /**
     * Shared tail of both factories: it adds the common values to the bundle the caller filled and
     * attaches that bundle before the fragment is handed out. index is zero-based; onCreateView
     * adds one for display.
     */
    private static BigImageFragment newInstance(int index, int count, int isBitNew, Bundle args) {
        args.putInt(KEY_INDEX, index);
        args.putInt(KEY_COUNT, count);
        args.putInt(KEY_BIT_NEW, isBitNew);
        BigImageFragment fragment = new BigImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_big_image, container, false);
        ImageView image = (ImageView) root.findViewById(R.id.big_image_view);
        TextView index = (TextView) root.findViewById(R.id.big_image_index);

        Bundle args = getArguments();
        // Pages count from 1 for the reader: the first of three shows "1/3".
        index.setText((args.getInt(KEY_INDEX) + 1) + "/" + args.getInt(KEY_COUNT));
        // Only isBitNew 0 takes the Uri branch; every other value, 1 or -5 alike, takes the URL
        // branch.
        if (args.getInt(KEY_BIT_NEW) == 0) {
            Uri uri = args.getParcelable(KEY_URI);
            // fit() sizes the picture to the ImageView's measured bounds, and centerInside() keeps
            // the whole picture visible without cropping.
            Picasso.with(getActivity()).load(uri).fit().centerInside().into(image);
        } else {
            String url = args.getString(KEY_URL);
            // An empty address would make Picasso throw, so such a page stays black.
            if (url != null && url.trim().length() > 0) {
                Picasso.with(getActivity()).load(url).fit().centerInside().into(image);
            }
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes the whole viewer, not just this page.
                getActivity().finish();
            }
        });
        return root;
    }
}
