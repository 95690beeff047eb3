/*
 * Holds up game start-up until four storage and location runtime permissions are granted. onCreate
 * stores the activity, builds the dialog texts and checks the permissions; when none is missing,
 * or on Android versions before 6.0, it calls gamejava.instance.initCreate directly, otherwise it
 * shows an explanation dialog whose button and cancel both trigger the system request.
 * onRequestPermissionsResult, which the activity must forward, then starts the game, shows the
 * explanation again, or points the user to the app's settings page when a permission can no longer
 * be requested from the app.
 */
package org.cocos2dx.gamejava;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SG_PermissionMgr {

    private static final String[] permissionsArray = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Permissions found missing by checkRequiredPermission; every request sends this whole list.
     */
    private List<String> permissionsList = new ArrayList<>();

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final int REQUEST_CODE_SETTING_PERMISSIONS = 2;
    private SG_PermissionInfo info = null;

    public void checkRequiredPermission(AppCompatActivity act) {
        // Runtime permissions exist only from API 23 (M); on older versions they are granted at
        // install, so start-up goes on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissionsArray) {
                if (ContextCompat.checkSelfPermission(act, permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    permissionsList.add(permission);
                }
            }
            Log.e("Permission"," ---permissionsList.size()  is :" + permissionsList.size());
            if (permissionsList.size() == 0) {
                gamejava.instance.initCreate();
            } else {
                openRequestPermissions();
            }
        } else {
            gamejava.instance.initCreate();
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        // Only results for this class's own request code are handled; any other code is ignored.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // grantResults runs parallel to permissions. Both arrive empty when the request was
            // interrupted; that counts as not granted, so the app asks again.
            boolean isAllPermissionsDone = grantResults.length > 0;
            // Stays true while every denied permission can still show a rationale; one denial with
            // "don't ask again" set makes it false.
            boolean isAllPermissionsCanShowTips = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                        isAllPermissionsCanShowTips = false;
                    }
                    isAllPermissionsDone = false;
                }
            }
            if (isAllPermissionsDone) {
                gamejava.instance.initCreate();
            } else {
                // Example: storage denied but rationale available shows the request dialog again;
                // location denied with "don't ask again" shows the settings dialog, because a new
                // request would be refused without any prompt.
                if (isAllPermissionsCanShowTips) {
                    openRequestPermissions();
                } else {
                    openAppDetails();
                }
            }
        }
    }

    private AppCompatActivity mActivity;

    /**
     * mActivity and info must be set before checking, since both dialogs read them; calling
     * checkRequiredPermission without onCreate leaves them null.
     */
    public void onCreate(AppCompatActivity activity) {
        mActivity = activity;
        info = new SG_PermissionInfo(activity);
        checkRequiredPermission(activity);
    }

    private void onOpenAppDetails() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI opens the details page of this app.
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        // The settings screen opens in a new task and stays out of history and recents; this class
        // does not check permissions again when the user returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mActivity.startActivity(intent);
    }

    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(info.getNoTitle());
        builder.setMessage(info.getNoContent());
        builder.setPositiveButton(info.getNoBtnText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOpenAppDetails();
            }
        });
        // Dismissing the dialog also opens settings, the same as pressing the button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onOpenAppDetails();
            }
        });
        builder.show();
    }

    private void openRequestPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(info.getNeedTitle());
        builder.setMessage(info.getNeedContent());
        builder.setPositiveButton(info.getNeedBtnText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(mActivity,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        });
        // Cancelling acts like the button, so dismissing the dialog still starts the system
        // request.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityCompat.requestPermissions(mActivity,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        });
        builder.show();
    }
}
