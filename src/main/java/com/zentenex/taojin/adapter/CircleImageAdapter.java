/*
 * Feeds an image grid whose pictures are each a third of the screen width. It runs in two modes,
 * picked by whichever fill method ran last. The local mode shows Bitmaps picked for a new post and
 * appends an add cell while fewer than six are chosen. The remote mode shows image URLs padded
 * with blank cells. uriAndUrl decides which list getCount, getItem and getView read. Local taps go
 * to OnItemImageClickListener and remote taps to OnItemImgNewClickListener, so the listener for
 * the active mode must be set before cells are tapped.
 */
package com.zentenex.taojin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.utils.ListUtils;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAdapter extends BaseAdapter {
    private static final String TAG = CircleImageAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Bitmap> bitmapModels = new ArrayList<>();
    private List<String> imageModels = new ArrayList<>();
    private OnItemImageClickListener mListener;
    private OnItemImgNewClickListener mNewListener;
    private int uriAndUrl = 0; //0  本地图片 Bitmap     1  图片是NetWork url

    public CircleImageAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Switches to local mode and replaces the bitmaps. The URL list is left as it was.
     */
    public void addAll(List<Bitmap> imageLists) {
        this.uriAndUrl = 0;
        bitmapModels.clear();
        bitmapModels.addAll(imageLists);
        notifyDataSetChanged();
    }

    /**
     * Switches to remote mode and replaces the URLs. The bitmap list is left as it was.
     */
    public void addImageAll(List<String> imageLists) {
        this.uriAndUrl = 1;
        imageModels.clear();
        imageModels.addAll(imageLists);
        notifyDataSetChanged();
    }

    /**
     * 本地图片：图片数加一个添加格，最多6格
     * 网络图片：不足3张补满3格，否则补满6格
     */
    @Override
    public int getCount() {
        // Worked cases. Local: 0 bitmaps give 1 cell (only the add cell), 4 give 5 and 6 give 6.
        // Remote: 2 URLs give 3 cells, 3 give 3, 4 give 6 and 9 give 6, so remote mode never shows
        // more than six cells.
        return uriAndUrl == 0 ? (bitmapModels.size() == 6 ? bitmapModels.size() : bitmapModels.size() + 1) : (imageModels.size() > 3 ? imageModels.size() + (6 - imageModels.size()) : imageModels.size() + (3 - imageModels.size()));
    }

    @Override
    public Object getItem(int position) {
        // A remote padding cell, past the last URL, returns null.
        return uriAndUrl == 0 ? bitmapModels.get(position) : position < imageModels.size() ? imageModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_circle_image, null);
            mHolder.findView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        if (uriAndUrl == 0) {
            //本地图片模式
            if (bitmapModels.size() != 6) {
                // The add cell sits at index size, right after the last bitmap. Once six are
                // chosen it no longer exists.
                if (bitmapModels.size() == position) {
                    mHolder.setCameraData();
                } else {
                    mHolder.setFileData(bitmapModels.get(position), position);
                }
            } else {
                mHolder.setFileData(bitmapModels.get(position), position);
            }

        } else {
            // 网络图片模式
            if (imageModels.size() > position) {
                // Indices past the URL list are padding cells.
                mHolder.setNetworkData(imageModels.get(position), position);
            } else {
                mHolder.setNetNullData();
            }
        }
        return convertView;
    }

    public void setOnItemImgNewClickListener(OnItemImgNewClickListener listener) {
        this.mNewListener = listener;
    }

    public interface OnItemImgNewClickListener {

        void onNetWorkImage(int postion, List<String> imageModels);

        void onNetNullImage();
    }

    public void setOnItemImageClickListener(OnItemImageClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemImageClickListener {
        void onAddCamera();

        void onFileImage(int position);

        void onErrorPosition(int position);
    }

    class ViewHolder {
        private RelativeLayout mImageLayout;
        private RelativeLayout mAddLayout;
        private ImageView mCircleImg;
        private ImageView mErrorImg;
        private TextView mAddCount;

        private void findView(View rootView) {
            mImageLayout = (RelativeLayout) rootView.findViewById(R.id.item_circle_icon_layout);
            mAddLayout = (RelativeLayout) rootView.findViewById(R.id.item_circle_add_layout);
            mCircleImg = (ImageView) rootView.findViewById(R.id.circle_image_icon);
            mErrorImg = (ImageView) rootView.findViewById(R.id.circle_image_error);
            mAddCount = (TextView) rootView.findViewById(R.id.item_circle_count);

            // The width is set only when a cell is inflated, to one third of the screen width.
            // Recycled cells keep it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCircleImg.getLayoutParams();
            params.width = Utils.getWidthPixels(mContext) / 3;
            mCircleImg.setLayoutParams(params);
        }

        /**
         * The remove badge and the picture both report the cell position, which equals the
         * bitmap's index in bitmapModels.
         */
        private void setFileData(Bitmap bean, final int position) {
            mImageLayout.setVisibility(View.VISIBLE);
            mAddLayout.setVisibility(View.GONE);
            mErrorImg.setVisibility(View.VISIBLE);
            mCircleImg.setImageBitmap(bean);

            mErrorImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onErrorPosition(position);
                }
            });

            mCircleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFileImage(position);
                }
            });
        }

        private void setCameraData() {
            mImageLayout.setVisibility(View.GONE);
            mAddLayout.setVisibility(View.VISIBLE);

            // The counter reads e.g. "2/6" after two pictures and is hidden when none are chosen.
            if (bitmapModels.size() == 0) {
                mAddCount.setVisibility(View.GONE);
            } else {
                mAddCount.setVisibility(View.VISIBLE);
                mAddCount.setText(bitmapModels.size() + "/6");
            }

            mAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAddCamera();
                }
            });
        }

        private void setNetworkData(String bean, final int position) {
            mImageLayout.setVisibility(View.VISIBLE);
            mAddLayout.setVisibility(View.GONE);
            mErrorImg.setVisibility(View.GONE);

            // An empty URL hides the image view instead of starting a load.
            if (!StringUtils.isEmpty(bean)) {
                mCircleImg.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(bean)
                        .into(mCircleImg);
            } else {
                mCircleImg.setVisibility(View.GONE);
            }

            mCircleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tapped index together with the whole URL list, e.g. index 1 of
                    // three URLs.
                    if (!ListUtils.isEmpty(imageModels)) {
                        mNewListener.onNetWorkImage(position, imageModels);
                    }
                }
            });
        }

        /**
         * Padding cell: it is visible but empty, and a tap reports onNetNullImage with no
         * position.
         */
        private void setNetNullData() {
            mImageLayout.setVisibility(View.VISIBLE);
            mAddLayout.setVisibility(View.GONE);
            mErrorImg.setVisibility(View.GONE);
            // A reused cell drops the picture and any load of the image it showed before.
            Picasso.with(mContext).cancelRequest(mCircleImg);
            mCircleImg.setImageDrawable(null);
            mCircleImg.setVisibility(View.VISIBLE);
            mCircleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNewListener.onNetNullImage();
                }
            });
        }
    }

}
