/*
 * Shows a form for writing a text post with up to six images, then publishes it. Tapping the add
 * cell in the grid requests camera and storage permissions through PermissionHelper. It then
 * offers camera or gallery, and each returned image is decoded on a worker thread and appended to
 * two index-aligned lists of Uris and bitmaps. Publishing with images first asks the server for an
 * upload token and one name per image. The images are then uploaded one after another by
 * uploadPic, driven by mImageCount, before startInvitation sends the Base64 text and the name
 * list.
 */
package com.zentenex.taojin.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.focus.common.client.util.PermissionHelper;
import com.focus.common.client.util.PermissionInterface;
import com.focus.common.client.widget.AlertView;
import com.focus.common.client.widget.OnItemClickListener;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CircleImageAdapter;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.InvitationQiniuModel;
import com.zentenex.taojin.model.InvitationSaveInvitationModel;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.GsonUtil;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ImageUtils;
import com.zentenex.taojin.utils.ListUtils;
import com.zentenex.taojin.utils.ViewUtil;
import com.zentenex.taojin.view.TitleBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字发帖
 *
 */
public class PostingActivity extends BaseActivity implements PermissionInterface {

    private static final String TAG = PostingActivity.class.getSimpleName();

    private TitleBar mTitle;
    private EditText mEdit;
    private TextView mEditCount;
    private GridView mGrid;
    private TextView mPublish;

    /**
     * Timestamp set each time the camera is chosen; it is used only as the MediaStore title of the
     * new image row.
     */
    private String filename;
    private CircleImageAdapter mAdapter;

    /**
     * imageBitmap and imageUri are kept in step: index i of each refers to the same picked image,
     * and every add or remove touches both.
     */
    private List<Bitmap> imageBitmap = new ArrayList<>();
    private List<Uri> imageUri = new ArrayList<>();
    /**
     * Server-assigned upload names, paired with imageBitmap by index; after a successful upload
     * chain it becomes the img list of the post.
     */
    private List<String> imageUrlLists = new ArrayList<>();


    @Override
    protected int setContentView() {
        return R.layout.activity_posting;
    }

    /**
     * Index of the image currently being uploaded; it equals imageBitmap.size() once every upload
     * has succeeded.
     */
    private int mImageCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        // setData runs before this assignment, but the adapter listener reads mHelper only when
        // the user taps, so it is set by then.
        mHelper = new PermissionHelper(this, this);
    }

    /**
     * Uses mGrid, so findViews must already have run before onCreate reaches this call.
     */
    private void setData() {

        mAdapter = new CircleImageAdapter(this);
        mGrid.setAdapter(mAdapter);

        mAdapter.setOnItemImageClickListener(new CircleImageAdapter.OnItemImageClickListener() {
            @Override
            public void onAddCamera() {
                //拍照、选图状态
                if (imageBitmap.size() >= 6) {
                    Toast.makeText(mContext, "最多选择六张图片", Toast.LENGTH_SHORT).show();
                } else {
                    mHelper.requestPermissions();
                }
            }

            @Override
            public void onErrorPosition(int position) {
                // Removes the same index from both lists so they stay aligned, then reloads the
                // grid with the remaining bitmaps.
                imageUri.remove(position);
                imageBitmap.remove(position);
                mAdapter.addAll(imageBitmap);
            }

            @Override
            public void onFileImage(int position) {
                Intent intent = new Intent(PostingActivity.this, BigImageActivity.class);
                intent.putExtra("bitnew", 0);
                intent.putExtra("image_pager_count", position);
                // The cast holds because imageUri is created as an ArrayList.
                intent.putParcelableArrayListExtra("image_bitmap_uri", (ArrayList<Uri>) imageUri);
                startActivity(intent);
            }
        });
    }


    //====================== 动态权限 ===============================
    private PermissionHelper mHelper;

    @Override
    public int getPermissionsRequestCode() {
        // mHelper uses this code to recognise its own result in onRequestPermissionsResult.
        return 1000;
    }

    @Override
    public String[] getPermissions() {
        // Camera capture needs CAMERA, and writing the captured image into external MediaStore
        // storage needs WRITE_EXTERNAL_STORAGE.
        return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    }

    @Override
    public void requestPermissionsSuccess() {

        setPhoto();
    }

    @Override
    public void requestPermissionsFail() {
        // A denial ends here; the next tap on the add cell asks again.
        Toast.makeText(mContext, "未获得相机和存储权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper returns true when the result belongs to its request code; any other result
        // goes to the default handling.
        if (!mHelper.requestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //====================== 动态权限 ===============================

    @Override
    protected void findViews() {
        mTitle = (TitleBar) findViewById(R.id.posting_title);
        mEdit = (EditText) findViewById(R.id.posting_edit);
        mEditCount = (TextView) findViewById(R.id.posting_edit_count);
        mGrid = (GridView) findViewById(R.id.posting_grid);
        mPublish = (TextView) findViewById(R.id.posting_publish);
    }

    @Override
    protected void setListensers() {
        mPublish.setOnClickListener(mListener);

        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length in chars over 188, for example "hello" gives "5/188".
                mEditCount.setText(s.toString().length() + "/188");
            }
        });
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.posting_publish:
                    // A text-only post is sent at once. With images, the upload chain runs first
                    // and ends in startInvitation. The button stays off until a failure, so one
                    // chain runs at a time.
                    mPublish.setEnabled(false);
                    // Clearing the names means startInvitation sees an empty list and leaves out
                    // the img key.
                    if (ListUtils.isEmpty(imageBitmap)) {
                        imageUrlLists.clear();
                        startInvitation();
                    } else {
                        upTokenAndKeys();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setPhoto() {
        AlertView alertView = new AlertView("上传图片", null, "取消", null, new String[] { "拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o,int position) {
                // Request code 1 means camera and 2 means gallery; onActivityResult dispatches on
                // the same codes.
                if (position == 0) {
                    startActivityForResult(getCameraUserIcon(), 1);
                }
                if (position == 1) {
                    startActivityForResult(getPhoneAlbum(), 2);
                }
            }
        });
        alertView.show();

    }

    private Intent getCameraUserIcon() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        filename = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        // Inserts an empty image row and gives its Uri to the camera through EXTRA_OUTPUT.
        // photoUri is kept because getCameraReturn reads the photo from it rather than from the
        // result intent.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        return intent;
    }

    public static Intent getPhoneAlbum() {
        Intent intentFromGallery;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intentFromGallery = new Intent(
                    Intent.ACTION_GET_CONTENT);
            intentFromGallery.setType("image/*");
        } else {
            intentFromGallery = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        return intentFromGallery;

    }

    private Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and request codes other than 1 and 2 do
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getCameraReturn();
                    break;
                case 2:
                    getPhotoAlbumReturn(data);
                    break;
            }
        }
    }


    private void getCameraReturn() {
        // Decoding the bitmap is moved off the main thread; the grid update is handed back through
        // mHandlerCamera because views must be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                imageUri.add(photoUri);
                imageBitmap.add(ImageUtils.getBitmapFormUri(mContext, photoUri));
                mHandlerCamera.sendEmptyMessage(1);
            }
        }.start();
    }

    private void getPhotoAlbumReturn(final Intent data) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Uri uri = data.getData();
                imageUri.add(uri);
                imageBitmap.add(ImageUtils.getBitmapFormUri(mContext, uri));
                mHandlerCamera.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * A Handler built without a Looper binds to the creating thread's Looper, which is the main
     * thread here because the field is set while the activity is constructed. The message content
     * is ignored and every message just reloads the grid.
     */
    private Handler mHandlerCamera = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAdapter.addAll(imageBitmap);
        }
    };

    /**
     * 获取上传图片的token和图片名称
     */
    private void upTokenAndKeys() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Asks for as many upload names as there are images, sent as a string, for example
            // "3".
            jsonObject.put("num", "" + imageBitmap.size());
            new UserAction(this).getInvitationQiNiu(jsonObject, new BaseNetCallBack<InvitationQiniuModel>() {
                @Override
                public void onSuccess(InvitationQiniuModel model) {
                    imageUrlLists.clear();
                    imageUrlLists.addAll(model.getResponse().getData().getImgname());
                    // Resetting to 0 also restarts cleanly after an earlier chain stopped partway
                    // on a failed upload.
                    mImageCount = 0;
                    uploadPic(imageBitmap.get(mImageCount), model.getResponse().getData().getToken(), imageUrlLists.get(mImageCount));
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    ViewUtil.cancelLoadingDialog();
                    mPublish.setEnabled(true);
                    Toast.makeText(PostingActivity.this, "头像修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bitmap 存放图片的变量
     * @param key    图片名称
     */
    private void uploadPic(Bitmap bitmap, final String token, final String key) {
        // The bitmap is converted to a byte array because it is uploaded from memory, not from a
        // file.
        byte[] data = ImageUtils.bitmap2Byte(bitmap);

        UploadManager uploadManager = new UploadManager();
        // The trailing null is the upload options argument, so the library defaults are used.
        uploadManager.put(data, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    ViewUtil.cancelLoadingDialog();
                    // With three images, successes move the index to 1 and 2, each time uploading
                    // the next one with the same token. Reaching 3 equals the size and triggers
                    // the post.
                    mImageCount++;
                    if (mImageCount == imageBitmap.size()) {
                        startInvitation();
                    } else {
                        uploadPic(imageBitmap.get(mImageCount), token, imageUrlLists.get(mImageCount));
                    }

                } else {
                    // A failed upload stops the chain here; the button is enabled again so the
                    // user can retry, and the retry fetches a new token.
                    mPublish.setEnabled(true);
                    Toast.makeText(PostingActivity.this, "头像修改失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        }, null);
    }

    /**
     * 帖子发布
     */
    private void startInvitation() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Trimmed text is encoded as Base64 without padding from its platform-default (UTF-8
            // on Android) bytes, and every "+" is replaced by "%2B". For example, "ab" becomes
            // "YWI" instead of "YWI=".
            jsonObject.put("content", Base64.encodeToString(mEdit.getText().toString().trim().getBytes(), Base64.NO_PADDING).replaceAll("\\+", "%2B"));
            if (!ListUtils.isEmpty(imageUrlLists)) {
                // The upload names are sent as a JSON array string built by GsonUtil, not as a
                // nested JSON array.
                jsonObject.put("img", GsonUtil.bean2json(imageUrlLists));
            }
            new UserAction(this).getInvitationSaveInvitation(jsonObject, new BaseNetCallBack<InvitationSaveInvitationModel>() {
                @Override
                public void onSuccess(InvitationSaveInvitationModel model) {
                    Toast.makeText(PostingActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();
                    // The activity closes on success, so the publish button is not enabled again.
                    PostingActivity.this.finish();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    mPublish.setEnabled(true);
                    Toast.makeText(PostingActivity.this, "发帖失败，请重试", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
