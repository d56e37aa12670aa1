package beldador.wlm.com.widget;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * Turns DownloadManager row changes for a single download id into Handler messages whose what
 * field is the percent complete.
 */
public class DownloadObserver extends ContentObserver {

	public boolean downloading = true;
	private DownloadManager mDownloadManager;
	private Handler mHandler;
	private Context mContext;
	private Cursor cursor;
	private int progress;
	private DownloadManager.Query query;

	@SuppressLint("NewApi")
	public DownloadObserver(Handler handler, Context context, long downId) {
		super(handler);
		mHandler = handler;
		mContext = context;
		mDownloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		query = new DownloadManager.Query().setFilterById(downId);
	}

	// 这个方法会在数据库里面记录的文件发生改变的时候被调用
	@SuppressLint("NewApi")
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (downloading) {
			// Each change opens a cursor, read and closed here; a download removed (cancelled from
			// its notification) has no row left, and the change is skipped.
			cursor = mDownloadManager.query(query);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			long bytes_downloaded = cursor.getLong(cursor
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			long bytes_total = cursor.getLong(cursor
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			// The percentage is computed in long arithmetic, e.g. 512 of 2048 bytes gives 25.
			// Before the total size is known bytes_total can be 0 or negative, and the progress
			// is then 0.
			progress = bytes_total > 0 ? (int) (bytes_downloaded * 100 / bytes_total) : 0;
			// The progress value goes in the message's what field, so handlers must switch on
			// numbers from 0 to 100.
			mHandler.sendEmptyMessageDelayed(progress, 100);
			int status = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			cursor.close();
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				downloading = false;
			}
		}
	}

}
