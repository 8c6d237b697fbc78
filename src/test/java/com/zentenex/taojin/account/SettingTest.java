/*
 * Exercises SettingActivity's three changes for a registered user. The nickname and password are
 * changed on sub-screens started for a result. The avatar comes from the camera, or from the album
 * followed by a crop, and is then uploaded to Backend. Started screens are rebuilt from their
 * recorded intents, and results are delivered back by hand with receiveResult or
 * callOnActivityResult. Updates and uploads finish asynchronously, so each test waits on a stored
 * value or a toast. Permissions set on the application shadow before the screen is built decide
 * whether tapping the avatar opens the chooser or asks for them.
 */
package com.zentenex.taojin.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.activity.SettingActivity;
import com.zentenex.taojin.activity.UpdateNickNameActivity;
import com.zentenex.taojin.activity.UpdatePasswordActivity;
import com.zentenex.taojin.utils.UserUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: nickname, login password and avatar. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void changeTheNickname() throws Exception {
        Backend.register("pass1234");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The header shows the nickname stored by registration.
        assertEquals(UserUtil.getNickName(context), text(setting, R.id.setting_username));

        setting.findViewById(R.id.rl_nickname).performClick();
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(UpdateNickNameActivity.class.getName(), started.intent.getComponent().getClassName());
        // The edit screen opens prefilled with the current nickname.
        final UpdateNickNameActivity update = Robolectric.buildActivity(UpdateNickNameActivity.class, started.intent)
                .setup().get();
        EditText name = (EditText) update.findViewById(R.id.et_nickname);
        assertEquals(UserUtil.getNickName(context), name.getText().toString());
        name.setText("淘金新人");
        update.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after Backend accepts the new name.
        Backend.waitFor(update::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // The new name is stored locally as well as sent.
        assertEquals("淘金新人", UserUtil.getNickName(context));
        // The settings pass the change on to the "me" tab.
        shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The settings screen finishes with RESULT_OK of its own, so its caller learns of the
        // change.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void changeThePasswordSignsOut() throws Exception {
        Backend.register("old12345");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_password).performClick();
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        final UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, started.intent)
                .setup().get();

        ((EditText) update.findViewById(R.id.et_old_password)).setText("nope1234");
        ((EditText) update.findViewById(R.id.et_new_password)).setText("new12345");
        update.findViewById(R.id.btn_submit).performClick();
        // Backend rejects the wrong old password. The screen stays and the user stays logged in.
        Backend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        assertTrue(UserUtil.getIsLogin(context));

        ((EditText) update.findViewById(R.id.et_old_password)).setText("old12345");
        update.findViewById(R.id.btn_submit).performClick();
        // A successful change finishes the screen with RESULT_OK and logs the user out.
        Backend.waitFor(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertFalse(UserUtil.getIsLogin(context));

        // The new password is the one that logs in now.
        JSONObject login = new JSONObject().put("mobile", UserUtil.getMoblie(context)).put("password", "new12345");
        // Backend.post returns the reply, and a login with the new password gets one.
        assertNotNull(Backend.post("login", "", login));
        shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK, null);
        // A password change also ends the settings screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aPhotoBecomesTheAvatar() throws Exception {
        Backend.register("pass1234");
        // With both permissions granted, a tap on the avatar opens the chooser sheet directly
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.setting_icon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's options are found by their labels through findText.
        findText(sheet.getWindow().getDecorView(), "拍照").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The camera's small picture comes back as the Bitmap extra "data", here 160×120 in one
        // colour.
        shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The avatar URL is stored only after the upload reply, and until then it is empty.
        Backend.waitFor(() -> !UserUtil.getNickImage(context).isEmpty());

        // The avatar is the uploaded file, served back by the stand-in.
        assertTrue(UserUtil.getNickImage(context).startsWith(Backend.start().getBaseUrl() + "files/"));
        assertEquals("头像已上传", ShadowToast.getTextOfLatestToast());
    }

    /** An album picture goes through the crop app; its result may reach a recreated screen. */
    @Test
    public void aCroppedPictureBecomesTheAvatarAlsoOnARecreatedScreen() throws Exception {
        Backend.register("pass1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        setting.findViewById(R.id.setting_icon).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        // A content Uri from the album makes the screen start the crop app next.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent's output extra names the file the crop app is to write.
        File output = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());

        // A crop that wrote no file and returned no picture changes nothing.
        output.delete();
        // The result carries no picture and the output file was deleted, so the failure toast
        // shows.
        shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("头像修改失败，请重试", ShadowToast.getTextOfLatestToast());

        // The crop app writes the file and returns no picture, while the screen was recreated.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(output)) {
            // The JPEG at quality 90 stands in for what a crop app writes.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate destroys the screen and builds a new instance. That instance must still know
        // the crop file and the request code.
        setting = controller.recreate().get();
        // callOnActivityResult is used because the new instance did not start the crop itself, so
        // there is no started intent to match.
        shadowOf(setting).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> !UserUtil.getNickImage(context).isEmpty());
        assertEquals("头像已上传", ShadowToast.getTextOfLatestToast());
    }

    /** A denied camera or storage permission is asked for once per tap on the avatar. */
    @Test
    public void aDeniedPermissionIsNotAskedForAgainAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_icon).performClick();
        // With both permissions denied, the tap records a permission request instead of opening
        // the sheet.
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both permissions come back denied.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The last recorded request is still the same object, so no new request was made after the
        // denial.
        assertSame(asked, shadowOf(setting).getLastRequestedPermission());
        assertEquals("未获得相机和存储权限", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose text equals the label. It
     * returns null if none matches, and callers then fail on performClick.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
