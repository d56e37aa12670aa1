/*
 * A Scroller that ignores any requested duration and animates over the duration fixed at
 * construction. setDurTime puts one, with a decelerating curve, into a ViewPager's private
 * mScroller field by reflection, so every page change takes that long.
 */
package beldador.wlm.com.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 固定时长的 Scroller, 装到 ViewPager 上后每次翻页动画都用这个时长
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
		super(context, interpolator);
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration ViewPager computes from swipe distance and speed is dropped in favour of
		// mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 时间控制: 用反射替换 ViewPager 的 mScroller
	 */
	public static void setDurTime(int time, ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator(), time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
