/*
 * Camera preview and short video recorder built on a SurfaceView that the layout adds to itself.
 * When the surface is created initCamera opens the camera chosen by the static fields and starts
 * preview; record creates an MP4 file in the cache video folder, starts MediaRecorder through
 * initRecord, and a Timer calls stop and then the listener after RECORD_MAX_TIME ticks. stop and
 * freeCameraResource release timer, recorder and camera, and destroying the surface also frees the
 * camera. The static settings are shared by every instance and only take effect on the next
 * initCamera.
 */
package beldador.wlm.com.utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制控件: 预览摄像头, record 开始录制, 最长 10 秒后自动停止并回调 OnRecordFinishListener.
 * 摄像头、闪光灯和横竖屏由静态变量决定, 修改后调用 initCamera 生效.
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

	/**
	 * Also sets the preview rotation (0 when true, 90 otherwise) and the orientation hint written
	 * into the file.
	 */
	public static boolean xuanzhuan = false;//横屏录制
	/**
	 * Passed straight to Camera.open as the camera id, and read by initRecord to pick 270 instead
	 * of 90 degrees.
	 */
	public static int caNum = 0;//摄像头: 0 后置, 1 前置
	public static int caSan = 0;//闪光灯: 1 开, 0 关

	private static final int RECORD_MAX_TIME = 10;//最长录制时间(秒)
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;

	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private Timer mTimer;
	/**
	 * Whole seconds elapsed, counted up by the timer task on the Timer thread.
	 */
	private int mTimeCount;
	private File mRecordFile;
	private OnRecordFinishListener mOnRecordFinishListener;

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// Preview starts once the surface exists; an IOException is only printed,
					// which leaves the view without preview.
					initCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				freeCameraResource();
			}
		});
	}

	/**
	 * 按当前的 caNum、caSan、xuanzhuan 重新打开摄像头并开始预览
	 */
	public void initCamera() throws IOException {
		// Releasing first means a second call, after changing caNum, caSan or xuanzhuan, switches
		// cameras instead of trying to open one this view still holds.
		freeCameraResource();
		mCamera = Camera.open(caNum);
		Camera.Parameters params = mCamera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		// 前置摄像头一般没有闪光灯
		List<String> flashModes = params.getSupportedFlashModes();
		// The flash mode is set only when torch is supported, so caSan has no effect on a camera
		// without a torch.
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			params.setFlashMode(caSan == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		}
		mCamera.setParameters(params);
		mCamera.setDisplayOrientation(xuanzhuan ? 0 : 90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	/**
	 * 开始录制, 到最长时间后停止并回调
	 */
	public void record(final OnRecordFinishListener onRecordFinishListener) {
		this.mOnRecordFinishListener = onRecordFinishListener;
		try {
			File dir = new File(getContext().getCacheDir(), "video");
			dir.mkdirs();
			// The millisecond timestamp gives each recording a new name of the form
			// VID_<millis>.mp4.
			mRecordFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
			// stop releases the camera, so a later record call reopens it here before the recorder
			// is attached.
			if (mCamera == null) {
				initCamera();
			}
			initRecord();
			mTimeCount = 0;
			mTimer = new Timer();
			// The first tick comes after 1 s and then one each second; on the tenth tick stop and
			// the listener run on the Timer thread, not the UI thread.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mTimeCount++;
					if (mTimeCount == RECORD_MAX_TIME) {//达到最长时间
						stop();
						if (mOnRecordFinishListener != null) {
							mOnRecordFinishListener.onRecordFinish();
						}
					}
				}
			}, 1000, 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initRecord() throws IOException {
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder can only take the camera after unlock; freeCameraResource calls lock
		// before release to take it back.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// MediaRecorder needs the sources before setOutputFormat, and encoders, size and bit rate
		// after it, all before prepare and start.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
		// 1024 * 1024 is 1,048,576 bits per second, about 1 Mbit/s.
		mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		// 竖屏时后置摄像头的画面转 90 度, 前置转 270 度
		mMediaRecorder.setOrientationHint(xuanzhuan ? 0 : (caNum == 1 ? 270 : 90));
		mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 停止录制并释放摄像头; 没在录制时调用也可以
	 */
	public synchronized void stop() {
		// stop is synchronized because the Timer thread calls it and outside callers can too;
		// cancelling the timer first keeps it from ticking during teardown.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mMediaRecorder != null) {
			// The listener is detached first so no error callback arrives while the recorder is
			// being stopped and released.
			mMediaRecorder.setOnErrorListener(null);
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 没有开始或时间太短时 stop 会抛出
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		freeCameraResource();
	}

	private synchronized void freeCameraResource() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// lock takes the camera back from MediaRecorder after initRecord's unlock, before it
			// is released.
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	public File getmRecordFile() {
		return mRecordFile;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// reset puts the recorder back to idle; the timer and camera stay as they are until stop
		// runs.
		mr.reset();
	}

	/**
	 * 录制完成回调
	 */
	public interface OnRecordFinishListener {
		void onRecordFinish();
	}
}
