/*
 * Opens CameraActivity to capture a card front, back or bank card once the camera permission is
 * granted, from either an Activity or a support Fragment. The host is held through weak
 * references. The chosen type is sent both as the TAKE_TYPE extra and as the request code, so the
 * caller's onActivityResult can tell captures apart by request code.
 */
package com.fenretix.sdk.wepay.utlis;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.fenretix.sdk.wepay.base.extentions.ContextKt;
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSettings;
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSupportKt;
import com.fenretix.sdk.wepay.core.permission.Permission;
import com.fenretix.sdk.wepay.ui.activity.CameraActivity;

import java.lang.ref.WeakReference;


public class IDCardCamera {

    // 证件类型
    public static final String TAKE_TYPE = "take_type";
    //存储路径
    public static final String IMAGE_PATH = "image_path";
    //抓拍返回图片路径
    public static final String IMAGE_PATH_PORTRAIT_FACE = "image_path_portrait_face";
    //国徽面图片路径
    public static final String IMAGE_PATH_NATIONAL_EMBLEM = "image_path_national_emblem";
    //身份证号
    public static final String ID_NO = "image_idNo";
    //身份证姓名
    public static final String NAME = "image_name";
    //身份证有效期
    public static final String ID_PERIOD = "image_id_period";
    //抓拍到的图片地址
    public static final String URL = "image_url";
    //正面身份证数据
    public static final String ID_FRONT_DATA = "idNo_front_data";
    //反面身份证数据
    public static final String ID_BACK_DATA = "idNo_back_data";
    //用户绑定的银行卡
    public static final String CARD_NUMBER = "card_number";

    public static final int RESULT_CODE = 17;
    public static final int PERMISSION_CODE_FIRST = 18;

    /**
     * These values go to openCamera and are reused as the request code, so results arrive with
     * requestCode 1, 2 or 3.
     */
    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    public static final int TYPE_IDCARD_BANK = 3;

    /**
     * Weak references keep this helper from holding the host alive; either may be cleared once the
     * host is collected.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity, null);
    }

    public static IDCardCamera create(Fragment fragment) {
        // The fragment's activity is null if the fragment is not yet attached.
        return new IDCardCamera(fragment.getActivity(), fragment);
    }

    public IDCardCamera(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void openCamera(final int type) {
        final Activity activity = activityRef.get();
        final Fragment fragment = fragmentRef.get();

        // A fragment's activity is read again at call time and preferred, since the one captured
        // at creation may have been cleared.
        final Activity checkActivity = fragment != null ? fragment.getActivity() : activity;
        FenretixPermissionSupportKt.fenretixRequestPermission(checkActivity, Permission.CAMERA,
                () -> {
                    final Intent intent = new Intent(checkActivity, CameraActivity.class);
                    intent.putExtra(TAKE_TYPE, type);
                    if (fragment != null) {
                        // Starting from the fragment delivers the result to the fragment's
                        // onActivityResult.
                        fragment.startActivityForResult(intent, type);
                    } else {
                        activity.startActivityForResult(intent, type);
                    }
                    return null;
                },
                (denied) -> {
                    ContextKt.showToast(checkActivity, denied.getDenied(), Toast.LENGTH_LONG);
                    return null;
                },
                (never) -> {
                    ContextKt.showToast(checkActivity, never.getNever(), Toast.LENGTH_LONG);
                    FenretixPermissionSettings.goGrant(checkActivity.getApplicationContext());
                    return null;
                });
    }
}
