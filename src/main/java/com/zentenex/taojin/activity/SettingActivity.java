/*
 * Lets the user change the avatar, open the nickname and password screens, and log out. Tapping
 * the avatar first asks for storage and camera permissions through PermissionHelper, and only a
 * grant opens the camera or album sheet. The photo comes back through onActivityResult: request 1
 * is a camera thumbnail, request 2 is an album pick that is sent on to a crop (request 3), and
 * request 3 is the cropped file at uritempFile. Camera and crop results are then shrunk, and on a
 * background thread the screen gets an upload token and key, uploads the bytes with the Qiniu
 * UploadManager, and reports the key to get the stored image URL. uritempFile is the one piece of
 * state shared between building the crop request and reading its result, which is why it is saved
 * with the instance state.
 */
package com.zentenex.taojin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.focus.common.client.util.PermissionHelper;
import com.focus.common.client.util.PermissionInterface;
import com.focus.common.client.widget.AlertView;
import com.focus.common.client.widget.OnItemClickListener;
import com.zentenex.taojin.R;
import com.zentenex.taojin.base.BaseActivity;
import com.zentenex.taojin.model.InvitationQiniuModel;
import com.zentenex.taojin.model.QiniuImageUrlModel;
import com.zentenex.taojin.model.ResAccessTokenBean;
import com.zentenex.taojin.model.ResponseBean;
import com.zentenex.taojin.net.api.AccessToken;
import com.zentenex.taojin.net.api.UserAction;
import com.zentenex.taojin.net.base.BaseNetCallBack;
import com.zentenex.taojin.net.base.NetBase;
import com.zentenex.taojin.utils.ImageUtils;
import com.zentenex.taojin.utils.StringUtils;
import com.zentenex.taojin.utils.UserUtil;
import com.zentenex.taojin.utils.ViewUtil;
import com.zentenex.taojin.view.CircleImageTransformation;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {

    private static final String TAG = SettingActivity.class.getSimpleName();
    private ImageView mIcon;
    private ImageView mCeamera;
    private ImageView mBlack;
    private TextView mUserName;
    private View rl_logout;
    private View rl_nickname;
    private View rl_password;
    /**
     * Request codes 10 and 11 must stay different from 1, 2 and 3, which onActivityResult uses for
     * the photo requests, and from the permission code 1000.
     */
    private final int REQ_UPDATE_NICK_NAME = 10;
    private final int REQ_RESET_PASSWORD = 11;
    private PermissionHelper mHelper;
    private Uri uritempFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        mHelper = new PermissionHelper(this, this);
        if (savedInstanceState != null) {
            // Restores the crop file path so that a crop result delivered after the screen is
            // recreated can still be read.
            uritempFile = savedInstanceState.getParcelable("uritempFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A crop result may reach a recreated screen, which then reads the same crop file.
        outState.putParcelable("uritempFile", uritempFile);
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        mIcon = (ImageView) this.findViewById(R.id.setting_icon);
        mCeamera = (ImageView) this.findViewById(R.id.setting_ceamera);
        mUserName = (TextView) this.findViewById(R.id.setting_username);
        mBlack = (ImageView) this.findViewById(R.id.setting_black);
        rl_logout = this.findViewById(R.id.rl_logout);
        rl_nickname = this.findViewById(R.id.rl_nickname);
        rl_password = this.findViewById(R.id.rl_password);
    }


    /**
     * 初始化data数据
     */
    private void initData() {
        // Reads mUserName and mIcon, so it must run after the views are found. It runs again from
        // startIcon to reload the new avatar. With no stored image URL, mIcon keeps whatever it
        // already shows.
        mUserName.setText(UserUtil.getNickName(mContext));
        if (!StringUtils.isEmpty(UserUtil.getNickImage(mContext))) {
            Picasso.with(mContext).load(UserUtil.getNickImage(mContext))
                    .placeholder(R.mipmap.img_header)
                    .transform(new CircleImageTransformation())
                    .into(mIcon);
        }
    }

    @Override
    protected void setListensers() {
        this.mIcon.setOnClickListener(this);
        this.mBlack.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_password.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_icon:
                // The photo sheet is not opened here; setPhoto is reached only through
                // requestPermissionsSuccess.
                mHelper.requestPermissions();
                break;
            case R.id.setting_black:
                finish();
                break;
            case R.id.rl_nickname:
                // 昵称
                gotoTarget(REQ_UPDATE_NICK_NAME, UpdateNickNameActivity.class);
                break;
            case R.id.rl_password:
                //密码
                gotoTarget(REQ_RESET_PASSWORD, UpdatePasswordActivity.class);
                break;
            case R.id.rl_logout:
                // 登出
                logout();
                break;
            default:
                break;
        }
    }

    private void gotoTarget(int reqCode, Class<?> className) {
        Intent intent = new Intent(this, className);
        startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored without
        // a message.
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                // Codes 1 and 2 come from the sheet in setPhoto, and code 3 comes from
                // getPhotoAlbumReturn.
                case 1:
                    getCameraReturn(data);
                    break;
                case 2:
                    getPhotoAlbumReturn(data);
                    break;
                case 3:
                    getScreenshotReturn(data);
                    break;
                case REQ_UPDATE_NICK_NAME:
                    // After a nickname change, RESULT_OK is passed on to whatever opened this
                    // screen before backActivity is called.
                    setResult(RESULT_OK);
                    this.backActivity();
                    break;
                case REQ_RESET_PASSWORD:
                    // A password reset closes this screen without setting a result.
                    this.finish();
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * 退出登录
     */
    private void logout() {
        // Sends a server logout with an empty body. On success it fetches a fresh access token and
        // stores it as the user info, clearing the saved avatar URL. Every failure path and
        // onLogout still call backActivity, so the screen leaves whatever the outcome.
        new UserAction(this).logout(new JSONObject(), new BaseNetCallBack<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                new AccessToken(SettingActivity.this).getAccessToken(new BaseNetCallBack<ResAccessTokenBean>() {
                    @Override
                    public void onSuccess(ResAccessTokenBean result) {
                        //清空用户信息
                        UserUtil.setNickImage(mContext, "");
                        UserUtil.setUserInfo(SettingActivity.this, result);
                        backActivity();
                    }

                    @Override
                    public void onFailure(String api, NetBase.ErrorType errorType, int errorCode) {
                        backActivity();
                    }
                });
            }

            @Override
            public void onFailure(String api, NetBase.ErrorType errorType, int errorCode) {
                backActivity();
            }

            @Override
            public void onLogout() {
                backActivity();
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results carrying PermissionHelper's own request code are handled there; anything it does
        // not consume goes to the default handling.
        if (!mHelper.requestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 修改图片
     */
    private void setPhoto() {
        // Position 0 is the camera (request 1) and position 1 is the album (request 2). Choosing
        // cancel starts nothing.
        new AlertView("上传头像", null, "取消", null,
                new String[]{"拍照", "从相册中选择"},
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {@Override
        public void onItemClick(Object o, int position) {
            if (position == 0) {
                startActivityForResult(getCameraUserIcon(), 1);
            }
            if (position == 1) {
                startActivityForResult(getPhoneAlbum(), 2);
            }
        }
        }).show();
    }

    /**
     * 拍摄一张新的照片
     */
    private Intent getCameraUserIcon() {
        // No EXTRA_OUTPUT is set, so the camera returns only a small bitmap in the "data" extra,
        // which getCameraReturn reads.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }


    /**
     * 从手机相册里面获取照片
     */
    public static Intent getPhoneAlbum() {
        Intent intent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        return intent;
    }

    /**
     * 获取拍摄照片
     */
    private void getCameraReturn(Intent data) {
        // The camera path skips the crop step and works on the thumbnail from the "data" extra. It
        // is sized with ImageUtils.getCenterInBitmap at 100 by 100 before being passed to
        // getBitmap2M.
        Bitmap bitmapData = data.getParcelableExtra("data");
        bitmapData = ImageUtils.getCenterInBitmap(bitmapData, 100, 100);
        final Bitmap bitmap = ImageUtils.getBitmap2M(bitmapData, 1);
        String message = mContext.getResources().getText(R.string.uploading).toString();
        ViewUtil.createLoadingDialog((Activity) mContext, message, false);

        // The upload chain is started off the main thread. Its network callbacks then run each
        // following step.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upTokenAndKeys(bitmap);
            }
        }).start();
    }

    /**
     * 从相册里面获取照片
     */
    private void getPhotoAlbumReturn(Intent data) {
        Uri uri = data.getData();
        // The picked image goes to the crop request, and its result comes back as request 3.
        startActivityForResult(getStartPhotoZoom(uri), 3);
    }

    /**
     * 获取裁减照片
     */
    private void getScreenshotReturn(Intent data) {
        // Unlike the camera path, the crop path passes the decoded bitmap straight to getBitmap2M
        // with no getCenterInBitmap step.
        Bitmap bitmapData = null;
        // uritempFile is set only by getStartPhotoZoom (and kept across a recreation), so this
        // expects the crop request from that method.
        try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
            bitmapData = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // If the crop file cannot be opened, fall back to the bitmap returned in the result
            // extras, if any.
            if (data != null && data.getExtras() != null) {
                bitmapData = (Bitmap) data.getExtras().get("data");
            }
        }
        // When neither the file nor the extras give a bitmap, a failure toast is shown and no
        // upload starts.
        if (bitmapData == null) {
            Toast.makeText(SettingActivity.this, "头像修改失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        final Bitmap bitmap = ImageUtils.getBitmap2M(bitmapData, 1);
        String message = mContext.getResources().getText(R.string.uploading).toString();
        ViewUtil.createLoadingDialog((Activity) mContext, message, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                upTokenAndKeys(bitmap);
            }
        }).start();

    }

    /**
     * 图片裁减的属性参数
     */
    private Intent getStartPhotoZoom(Uri uri) {
        // Asks for a square crop (aspect 1:1) at 200 by 200. The result is asked for both inline
        // ("return-data") and as a JPEG written to uritempFile. getScreenshotReturn reads the file
        // first and uses the inline bitmap only as a fallback.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        //aspectX aspectY 是宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);

        // uritempFile must be set before the crop starts, because getScreenshotReturn opens it.
        // The path is the same every time, so each crop overwrites the previous file.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/jiaodianicon.jpg");

        intent.putExtra("output", uritempFile);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Log.e(TAG, "getStartPhotoZoom: ===========");
        return intent;
    }

    /**
     * 获取七牛云Token 以及七牛云要保存的key
     */
    private void upTokenAndKeys(final Bitmap bitmap) {
        // Asks the server for one token and key ("num" is "1"). The first name in getImgname
        // becomes the upload key. A failed request closes the loading dialog and shows a failure
        // toast.
        try {
            JSONObject param = new JSONObject();
            param.put("num", "1");
            new UserAction(this).getInvitationQiNiu(param, new BaseNetCallBack<InvitationQiniuModel>() {
                @Override
                public void onSuccess(InvitationQiniuModel result) {
                    uploadPic(bitmap, result.getResponse().getData().getToken(), result.getResponse().getData().getImgname().get(0));
                }

                @Override
                public void onFailure(String api, NetBase.ErrorType errorType, int errorCode) {
                    ViewUtil.cancelLoadingDialog();
                    Toast.makeText(SettingActivity.this, "头像修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始上传图片到七牛
     */
    private void uploadPic(Bitmap bitmap, String uploadToken, final String keys) {
        // The key sent with the upload is the same one later passed to startIcon. Both branches
        // close the loading dialog, and only a successful upload goes on to report the key.
        byte[] data = ImageUtils.bitmap2Byte(bitmap);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, keys, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            ViewUtil.cancelLoadingDialog();
                            startIcon(keys);
                        } else {
                            ViewUtil.cancelLoadingDialog();
                            Toast.makeText(SettingActivity.this, "头像修改失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    /**
     * 返回七牛云上的图片URL地址
     */
    private void startIcon(String key) {
        // Sends the uploaded key as "img". The server answers with the image URL, which is saved
        // as the nickname image; initData then redraws the avatar from it.
        try {
            JSONObject param = new JSONObject();
            param.put("img", key);
            new UserAction(this).getUserEditImg(param, new BaseNetCallBack<QiniuImageUrlModel>() {
                @Override
                public void onSuccess(QiniuImageUrlModel result) {
                    //更新图片
                    UserUtil.setNickImage(SettingActivity.this, result.getResponse().getData().getImg());
                    initData();
                    Toast.makeText(SettingActivity.this, "头像已上传", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String api, NetBase.ErrorType errorType, int errorCode) {
                    Toast.makeText(SettingActivity.this, "头像修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getPermissionsRequestCode() {
        // This code is handed to PermissionHelper and is kept apart from the activity request
        // codes 1, 2, 3, 10 and 11.
        return 1000;
    }

    @Override
    public String[] getPermissions() {
        // Storage and camera permission are requested together, matching the crop file in external
        // storage and the camera option in the sheet.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        setPhoto();
    }

    @Override
    public void requestPermissionsFail() {
        // A denial ends here; the next tap on the avatar asks again.
        Toast.makeText(mContext, "未获得相机和存储权限", Toast.LENGTH_SHORT).show();
    }
}
