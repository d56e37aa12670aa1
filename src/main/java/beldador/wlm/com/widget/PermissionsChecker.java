/*
 * Tells whether any of the given runtime permissions is still ungranted, keeping only the
 * application context rather than the caller's.
 */
package beldador.wlm.com.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}

	// 只要有一个权限没有授予就返回 true
	public boolean lacksPermissions(String... permissions) {
		// With no permissions given the loop never runs and the result is false.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}
}
