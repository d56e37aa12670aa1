/*
 * Requests the permissions passed in the extra_permission array and finishes with RESULT_OK only
 * when all of them are granted. Callers go through the static startActivityForResult, which packs
 * the array and starts this activity.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import beldador.wlm.com.widget.PermissionsChecker;

/**
 * 权限申请页面：申请传入的权限，全部授予返回RESULT_OK，否则返回RESULT_CANCELED
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is skipped on recreation, so a rotation while the system dialog is open does
        // not request again.
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            // If PermissionsChecker reports nothing lacking, the activity returns RESULT_OK at
            // once without showing the dialog.
            if (new PermissionsChecker(this).lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, counts as
        // denied. Otherwise a single denial among all results gives RESULT_CANCELED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
