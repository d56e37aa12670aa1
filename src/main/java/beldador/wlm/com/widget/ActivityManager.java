/*
 * Keeps a stack of the app's live activities as a lifecycle listener: once registered with the
 * Application, each created activity is pushed and each destroyed one removed, so
 * popAllActivityExceptOne can finish every screen whose class differs from the given one. The
 * single shared instance is created lazily under the class lock, and only the create and destroy
 * callbacks do any work.
 */
package beldador.wlm.com.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 页面栈: App 用 registerActivityLifecycleCallbacks(ActivityManager.getActivityManager()) 注册后,
 * 每个页面创建时入栈、销毁时出栈.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 关闭除 cls 以外的所有页面
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// The loop runs over a copy because removing from activityStack while iterating it
		// directly would make its iterator throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityStack.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activityStack.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
