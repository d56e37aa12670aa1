/*
 * Downloads an image through Glide's cache on the AsyncTask worker thread and then displays the
 * cached copy in the given ImageView. doInBackground waits on Glide's downloadOnly future at
 * original size and yields the file, or null when the request threw. onPostExecute, on the UI
 * thread, loads that file path with R.mipmap.testimg as the error image and skips a null result.
 */
package beldador.wlm.com.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import beldador.wlm.com.beldador.R;

public class GetImageCacheAsyncTask extends AsyncTask<String, Void, File> {
	private final Context context;
	private ImageView img;

	public GetImageCacheAsyncTask(Context context, ImageView img) {
		this.context = context;
		this.img = img;
	}

	@Override
	protected File doInBackground(String... params) {
		// Only the first argument passed to execute is used.
		String imgUrl = params[0];

		File imgFile = null;
		try {
			imgFile = Glide.with(context).load(imgUrl)
					.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.get();
		} catch (Exception ex) {

		}
		return imgFile;
	}

	@Override
	protected void onPostExecute(File result) {
		if (result != null) {
			String path = result.getPath();
			// 获取到了缓存的图像的路径，使用 路径 进行图片的显示即可
			Log.e("path", path);
			Glide.with(context.getApplicationContext())
					.load(path)
					.error(R.mipmap.testimg).dontAnimate()
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
		}
	}

}
