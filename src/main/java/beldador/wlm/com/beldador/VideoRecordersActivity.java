/*
 * Drives a video-capture screen: it picks a portrait or landscape layout from the current
 * orientation, binds the recorder view and controls, and on the shoot button starts recording
 * together with a 10-second timer that advances a progress bar and an elapsed-seconds label in 0.1
 * s steps. A second press after at least 3.0 s, or the recorder's finish callback through the
 * handler, goes to finishActivity, which stops recording and opens VideoPlaybackActivity with the
 * file path. Camera choice, flash and rotation reach MovieRecorderView through its static fields
 * caNum, caSan and xuanzhuan. These must be set before initCamera is called, and onStop resets
 * them.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;

import beldador.wlm.com.utils.MovieRecorderView;

public class VideoRecordersActivity extends Activity{

	private MovieRecorderView mRecorderView;
	private Button mShootBtn;
	/**
	 * Cleared in onSaveInstanceState and set again in onResume; while it is false, fanhui and
	 * finishActivity skip stopping the recorder, and finishActivity also skips opening playback.
	 */
	private boolean isFinish=true;
	private TextView times;
	/**
	 * Elapsed recording seconds, raised by 0.1 per timer tick; repeated double addition is not
	 * exact, so the 3-second check compares the formatted text instead of the number.
	 */
	private Double miao=0.0;
	/**
	 * True once a recording has been started; it blocks camera and flash changes and selects the
	 * stop branch of the shoot button.
	 */
	private boolean dianji=false;
	/**
	 * Set when the formatted time reads 3.0; together with dianji it allows the stop branch.
	 */
	private boolean shifouOK=false;
	private Switch flashSwitch; //闪光灯
	private ProgressBar pb_progressbar;//进度条
	/**
	 * Tick count fed to the progress bar, about 100 ticks over the 10-second timer.
	 */
	private int num=0;
	private CountDownTimer countDownTimer;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only the landscape path sets xuanzhuan and calls initCamera here; the portrait path just
        // inflates and binds the layout.
        if(isScreenChange()){
            setContentView(R.layout.activity_shipinpaise_horizontal);
            initUI();
            MovieRecorderView.xuanzhuan=true;
            try {
                mRecorderView.initCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            setContentView(R.layout.activity_shipinpaise);
            initUI();
        }
	}

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onstar"+dianji);
    }

    /**
     * Rebinds every view after each setContentView, so it must run after any layout change; the
     * listener it installs reads and writes the shared recording fields.
     */
    public void initUI(){
        pb_progressbar= (ProgressBar) findViewById(R.id.pb_progressbar);
        times=(TextView) findViewById(R.id.times);
        flashSwitch = (Switch) findViewById(R.id.switch2);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        mShootBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the current orientation explicitly so the screen stays in it while
                // recording.
                if(isScreenChange())
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Stop branch needs a started recording that has reached 3.0 s; a press between
                // 0.1 and 3.0 s only shows the minimum-length toast and recording continues.
                if (dianji&&shifouOK) {
                    dianji = false;
                    mShootBtn.setBackgroundResource(R.mipmap.shexiangb);
                    finishActivity();
                }else if(miao<3.0&&miao>0.1){
                        Toast.makeText(VideoRecordersActivity.this,"录制必须大于3s",Toast.LENGTH_SHORT).show();
                }
                // Start branch runs only when idle with no qualifying recording; after a stop
                // shifouOK stays true, so the same press does not start a second recording.
                if(!dianji&&!shifouOK){
                    dianji = true;
                    mShootBtn.setBackgroundResource(R.mipmap.shexiangc);
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

                        @Override
                        public void onRecordFinish() {//录制结束
                            // The callback goes through the handler so finishActivity runs on the
                            // main thread that created it.
                            handler.sendEmptyMessage(10);
                        }
                    });

                    // 10000 ms with 100 ms ticks; after 30 ticks miao formats as 3.0, which sets
                    // shifouOK.
                    countDownTimer= new CountDownTimer(10000, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            miao=miao+0.1;
                            num++;
                            pb_progressbar.setProgress(num);
                            DecimalFormat df = new DecimalFormat("0.0");
                            String format = df.format(miao);
                            if(format.equals("3.0")){
                                shifouOK=true;
                            }
                            times.setText(format);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }


	/**
	 * Back handler: stops the recorder only while isFinish is true, then returns RESULT_OK to the
	 * caller.
	 */
	public void fanhui(View v){
		if (isFinish) {
			mRecorderView.stop();
		}
		setResult(RESULT_OK);
		this.finish();
	}

    /**
     * Returns true only for landscape; portrait and any other orientation value give false.
     */
    public boolean isScreenChange(){
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
           return true;//"横屏"
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;//"竖屏"
        }else
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                System.out.println("竖屏");
                setContentView(R.layout.activity_shipinpaise);
                initUI();
               MovieRecorderView.xuanzhuan=false;
                mRecorderView.initCamera();
                if (dianji){
                    mRecorderView.stop();
                    mRecorderView.initCamera();
                    handler.removeMessages(1000);
                    miao=0.0;
                    times.setText("0.0");
                }

            }
            if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
                setContentView(R.layout.activity_shipinpaise_horizontal);
                initUI();
                MovieRecorderView.xuanzhuan=true;
                mRecorderView.initCamera();
                if (dianji){
                    mRecorderView.stop();
                    mRecorderView.initCamera();
                    handler.removeMessages(1000);
                    miao=0.0;
                    times.setText("0.0");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        MovieRecorderView.xuanzhuan=false;
        MovieRecorderView.caNum=0;
        MovieRecorderView.caSan=0;
    }

    /**
     * Records which camera qiehuan last selected through caNum (0 or 1).
     */
    boolean cameraSwitched = false;
    public void qiehuan(View v){//切换前后摄像机
        // Camera changes are ignored once recording has started, since switching reopens the
        // camera through initCamera.
        if (!dianji){
            try {
                if (cameraSwitched) {
                    cameraSwitched=false;
                    mRecorderView.invalidate();
                    MovieRecorderView.caNum = 0;
                    mRecorderView.initCamera();
                } else {
                    cameraSwitched=true;
                    mRecorderView.invalidate();
                    MovieRecorderView.caNum = 1;
                    mRecorderView.initCamera();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

      /**
       * Copies the switch state into caSan (1 when checked, 0 otherwise) and reopens the camera so
       * the change takes effect; ignored once recording has started.
       */
      public void shoudian(View v){//手电筒
        if (!dianji){
            if(flashSwitch.isChecked()){
                MovieRecorderView.caSan=1;
                try {
                    mRecorderView.initCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                MovieRecorderView.caSan=0;
                try {
                    mRecorderView.initCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
		System.out.println("onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The recorder is stopped here, and clearing isFinish keeps fanhui and finishActivity from
		// stopping it again or opening playback until onResume sets it back.
		isFinish = false;
		mRecorderView.stop();
		System.out.println("onSaveInstanceState");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any pause finishes the activity, so leaving the screen ends this capture session.
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRecorderView.stop();
		// countDownTimer is null when no recording was started.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
    Runnable gotoLoginAct = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(gotoLoginAct);
        }
    };
	/**
	 * Every message, whatever its what code, ends the activity through finishActivity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};

	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}
	/**
	 * When isFinish is set, stops recording, reads the output file path from the recorder and
	 * passes it as extra path to VideoPlaybackActivity; the activity finishes in both cases.
	 */
	private void finishActivity() {
		if (isFinish) {
			mRecorderView.stop();
			String path = mRecorderView.getmRecordFile().getAbsolutePath();
			Intent intent = new Intent(this, VideoPlaybackActivity.class);
			intent.putExtra("path", path);
			startActivity(intent);
		}
		this.finish();
	}
}
