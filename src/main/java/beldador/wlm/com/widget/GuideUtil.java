/*
 * Shows a two-step full-screen guide over an Activity through a process-wide singleton. initGuide
 * and initGuide1 each build a FIT_XY ImageView for a drawable and post message 1, which the
 * main-looper handler turns into addView on the activity's window manager after one second.
 * Tapping the first image removes it and starts the second step with R.mipmap.glide02. Tapping the
 * second removes it, opens HomeActivity and finishes the activity held in
 * GuidanceActivity.GuidanceActivity_instance.
 */
package beldador.wlm.com.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import beldador.wlm.com.beldador.GuidanceActivity;
import beldador.wlm.com.beldador.HomeActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.ScreenUtils;

public class GuideUtil{
	private static GuideUtil instance = null;
	private ImageView imgView;
	private int guideStep = 1;
	/**
	 * Starts true and changes only through setFirst; once it is false, both guide steps return
	 * without doing anything.
	 */
	private boolean isFirst = true;
	private WindowManager windowManager;
	
	private GuideUtil(){}
	
	/**
	 * Locking on the class keeps concurrent first calls from creating two instances, and later
	 * calls get the same object, so isFirst and the last views stay with it for the life of the
	 * process.
	 */
	public static GuideUtil getInstance() {
		synchronized (GuideUtil.class) {
			if (instance == null) {
				instance = new GuideUtil();
			}
		}
		return instance;
	}
	
	
	public void initGuide(final Activity context, int drawableRourcesId) {
		if (isFirst) {
			// These fields are overwritten by each step and read later by the handler, so the
			// delayed message adds whichever view was built most recently.
			this.context = context;
			windowManager = context.getWindowManager();
			imgView = new ImageView(context);
			LayoutParams params = new LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			imgView.setLayoutParams(params);
			imgView.setScaleType(ScaleType.FIT_XY);
			imgView.setImageResource(drawableRourcesId);
			// The view is not attached here; message 1 makes the handler add it about one second
			// later.
			handler.sendEmptyMessageDelayed(1, 1000);
			imgView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					windowManager.removeView(imgView);
					initGuide1(context, R.mipmap.glide02);
				}
			});
		}
	}
	
	public void initGuide1(final Activity context, int drawableRourcesId) {
		if (isFirst) {
			this.context = context;
			windowManager = context.getWindowManager();
			imgView = new ImageView(context);
			LayoutParams params = new LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			imgView.setLayoutParams(params);
			imgView.setScaleType(ScaleType.FIT_XY);
			imgView.setImageResource(drawableRourcesId);
			handler.sendEmptyMessageDelayed(1, 1000);
			imgView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					windowManager.removeView(imgView);
					Intent intent = new Intent(context, HomeActivity.class);
					context.startActivity(intent);
					GuidanceActivity.GuidanceActivity_instance.finish();
				}
			});
		}
	}
	
	
	private Context context;
	// 延时后把引导图以全屏悬浮窗的形式加到窗口上
	private Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					LayoutParams params = new WindowManager.LayoutParams();
					// An application window over the activity (its own window manager), so no
					// overlay permission is needed.
					params.type=WindowManager.LayoutParams.TYPE_APPLICATION;
					params.format=PixelFormat.RGBA_8888;  
					params.gravity=Gravity.LEFT|Gravity.TOP;
					// addView applies these params to the view, so its size becomes the screen
					// size from ScreenUtils rather than the MATCH_PARENT set when it was built.
					params.width=ScreenUtils.getScreenWidth(context);
					params.height=ScreenUtils.getScreenHeight(context);
					params.windowAnimations= R.style.view_anim;
					windowManager.addView(imgView, params);
				break;

			default:
				break;
			}
		}
	};


	public boolean isFirst() {
		return isFirst;
	}


	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

}
