/*
 * Checks for a newer build and installs it. checkUpdate queries the server on a background thread
 * and compares the reported version with the installed version name. If they differ, it switches
 * to the main thread to ask the user. Accepting enqueues a DownloadManager request, shows a 0–100
 * progress dialog and registers a DownloadObserver that is handed progressHandler. At 100,
 * progressHandler closes the dialog, unregisters the observer and opens the installer.
 * mDownloadManager and mDownloadId are set in downloadApk and read in installApk, so installing
 * depends on a download having been started.
 */
package beldador.wlm.com.widget;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;

/**
 * 版本更新: 向服务器查询最新版本, 与当前版本不同时询问用户, 同意后用 DownloadManager 下载安装包到
 * Download 目录, DownloadObserver 报告进度, 下载完成后打开安装界面.
 * 服务器返回 {"status":"ok","msg":{"version":"1.1","url":"http://.../xxx.apk"}}.
 */
public class UpdateManager {
	private static final String VERSION_URL = "http://backend.example/app/version";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private Context mContext;
	/**
	 * Main-looper handler used to bring the result back from the checking thread, because dialogs
	 * must be shown on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mProgressDialog;
	private DownloadManager mDownloadManager;
	private DownloadObserver mDownloadObserver;
	private long mDownloadId;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		new Thread() {
			@Override
			public void run() {
				try {
					String result = CustomerHttpClient.post(VERSION_URL);
					if (result == null) {
						return;
					}
					Map<String, Object> map = Tools.getMap(result);
					if (map != null && "ok".equals(map.get("status"))) {
						// A reply lacking msg, version or url throws here and is caught below, so
						// the check then does nothing.
						Map<String, Object> msg = Tools.getMap(map.get("msg").toString());
						final String version = msg.get("version").toString();
						final String url = msg.get("url").toString();
						// Any difference triggers the prompt, whether the server's version is
						// older or newer. A server "1.1" against an installed "1.1" shows nothing,
						// while against "1.0" or "1.2" it asks.
						if (!version.equals(Tools.getVersionName(mContext))) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									showNoticeDialog(version, url);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 询问是否更新
	private void showNoticeDialog(String version, final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("发现新版本 " + version + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(url);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	// 下载安装包, 显示进度
	private void downloadApk(String url) {
		mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "beldador.apk");
		request.setMimeType(APK_TYPE);
		mDownloadId = mDownloadManager.enqueue(request);

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在下载");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		mDownloadObserver = new DownloadObserver(progressHandler, mContext, mDownloadId);
		// Passing true also delivers changes to each individual download row under my_downloads.
		mContext.getContentResolver().registerContentObserver(
				Uri.parse("content://downloads/my_downloads"), true, mDownloadObserver);
	}

	// msg.what 是下载的百分比
	private Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Progress messages that arrive after the dialog is gone are ignored.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				return;
			}
			mProgressDialog.setProgress(msg.what);
			// Only exactly 100 completes. The observer is unregistered before installing so that
			// later notifications stop driving the dialog.
			if (msg.what == 100) {
				mProgressDialog.dismiss();
				mContext.getContentResolver().unregisterContentObserver(mDownloadObserver);
				installApk();
			}
		}
	};

	// 打开安装界面
	private void installApk() {
		Uri uri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
		// DownloadManager returns null when the download did not succeed, and then nothing is
		// installed.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, APK_TYPE);
		// NEW_TASK is needed because mContext may not be an Activity, and the read grant lets the
		// installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
