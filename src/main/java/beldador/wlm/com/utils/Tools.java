/*
 * Static helpers shared by the app's screens. Several read the saved login data through BcUtils:
 * the login check needs uid and token, and startConversationList passes uid, nickname and avatar
 * to RongIM before opening the list. The unread dot follows Constants.INFORMTION, which
 * startConversationList sets to false and messagesSpot reads. Cache size and cache clearing both
 * walk folders recursively, one summing file lengths and one deleting from the deepest level up.
 * The JSON helpers turn reply text into Maps and Lists of Maps that keep org.json value types.
 */
package beldador.wlm.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import beldador.wlm.com.beldador.LoginActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.contants.Constants;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 工具类
 */
public class Tools {

	// 付款金额(含"￥"), 付款成功页显示
	public static String moneys = "";

	/**
	 * 判断会员是否登录: uid 和 token 都保存了才算登录
	 */
	public static boolean findHuiyuanId(Context context) {
		// A null map, or either value null or empty, gives false.
		Map<String, String> map = new BcUtils(context).getbcId();
		return map != null && !TextUtils.isEmpty(map.get("uid")) && !TextUtils.isEmpty(map.get("token"));
	}

	/**
	 * 跳转登录
	 */
	public static void tzDenglu(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * 标题栏: button8 显示标题, fanhui 返回
	 */
	public static void title_lay(final Activity activity, String title) {
		((TextView) activity.findViewById(R.id.button8)).setText(title);
		activity.findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is set before finishing, so a caller waiting in onActivityResult gets
				// OK from this button.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});
	}

	/**
	 * 加载图片
	 */
	public static void loadImg(Context context, String url, ImageView img) {
		// SOURCE keeps the downloaded original on disk rather than the resized result, so the same
		// URL at another size is not fetched again.
		Glide.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原始数据
				.error(R.mipmap.beijing)//加载失败时的图片
				.into(img);
	}

	/**
	 * 以Bitmap异步加载图片
	 */
	public static void LoadingPicturesAsynchronously(Context context, String url, final ImageView img) {
		// The target sets the bitmap on the view itself; with no size given, Glide delivers the
		// bitmap at its original size.
		SimpleTarget<Bitmap> tr = new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
				img.setImageBitmap(bitmap);
			}
		};
		Glide.with(context)
				.load(url)
				.asBitmap()
				.error(R.mipmap.seize_seat)
				.into(tr);
	}

	/**
	 * 播放: 设置视频地址和封面, 由调用者决定是否 startVideo
	 */
	public static void bofang(Context context, JCVideoPlayerStandard player, String videoUrl, String coverUrl) {
		player.setUp(videoUrl, 0, "");
		// The cover goes through loadImg, so it gets the same disk caching and failure image as
		// other pictures.
		loadImg(context, coverUrl, player.thumbImageView);
	}

	/**
	 * 提示: 带图标的 Toast, duration 为显示时长 (Toast.LENGTH_SHORT / LENGTH_LONG)
	 */
	public static void tishi(String title, String msg, int iconResId, int duration, Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels: on a density 2.0 screen pad is 32 px and the corner radius 16
		// px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xcc is 204 of 255, so the background is about 80% opaque black.
		bg.setColor(0xcc000000);
		bg.setCornerRadius(pad / 2);
		layout.setBackgroundDrawable(bg);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResId);
		layout.addView(icon);
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setText(title + "\n" + msg);
		layout.addView(text);

		// A Toast built with new and setView shows this custom layout instead of the standard text
		// bubble.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, so this returns false when offline.
		return info != null && info.isConnected();
	}

	/**
	 * 当前版本名
	 */
	public static String getVersionName(Context context) throws Exception {
		// Callers must handle the declared Exception from getPackageInfo.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * 缓存大小 (内部缓存 + 外部缓存)
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// The external cache is counted only while storage is mounted; if getExternalCacheDir
		// still gives null, getFolderSize counts 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除缓存
	 */
	public static void clearAllCache(Context context) {
		clearDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			clearDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除文件夹里的全部内容 (文件夹本身保留)
	 */
	public static void clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// listFiles gives null when the folder cannot be read, which ends the walk here instead of
		// throwing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are emptied first because File.delete does not remove a non-empty
				// folder.
				clearDir(file);
			}
			// A failed delete is not reported, so files can remain after the call.
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		if (!file.isDirectory()) {
			// A plain file adds its byte length and a folder adds its children, e.g. a 1000-byte
			// file plus a subfolder holding 536 bytes gives 1536.
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	// 例如 1536 字节显示为 1.50KB
	private static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		}
		// Each step divides by 1024: 5,242,880 bytes gives kb = 5120, then mb = 5, shown as
		// "5.00MB".
		double kb = size / 1024.0;
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024) + "GB";
	}

	/**
	 * 查看消息列表 (私聊、群组会话非聚合显示), 打开后消息红点清除
	 */
	public static void startConversationList(Activity activity) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put(Conversation.ConversationType.PRIVATE.getName(), false);
		// Only these two conversation types are passed to RongIM, each mapped to false.
		map.put(Conversation.ConversationType.GROUP.getName(), false);

		BcUtils bc = new BcUtils(activity);
		Map<String, String> bcId = bc.getbcId();
		String avatar = bc.getuserInfo().get("avatar");
		// The saved uid, nickname and avatar become RongIM's current user before the list opens.
		RongIM.getInstance().setCurrentUserInfo(new UserInfo(bcId.get("uid"), bcId.get("nickname"), Uri.parse(avatar)));
		// Clearing the flag here makes the next messagesSpot call hide the dot.
		Constants.INFORMTION = false;
		RongIM.getInstance().startConversationList(activity, map);
	}

	/**
	 * 消息红点: 有未读消息时显示底部栏的 iv_bottom_info_point
	 */
	public static void messagesSpot(Activity activity) {
		View point = activity.findViewById(R.id.iv_bottom_info_point);
		// Screens without the bottom bar return null here and are left unchanged.
		if (point != null) {
			point.setVisibility(Constants.INFORMTION ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * JSON 对象文本转 Map. 字符串值是 String, 数字是 Integer/Long/Double, 嵌套的对象和数组保留为
	 * JSONObject/JSONArray (toString() 仍是 JSON 文本), JSON null 是 JSONObject.NULL.
	 * 不是 JSON 对象时返回 null.
	 */
	public static Map<String, Object> getMap(String jsonString) {
		try {
			// new JSONObject throws for text that is not an object, e.g. "[1]" or "abc", and that
			// path returns null.
			return toMap(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON 数组文本转 List, 每个元素按 getMap 的规则转换. 不是 JSON 数组时返回空 List, 不返回 null.
	 */
	public static List<Map<String, Object>> getList(String jsonString) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// Maps parsed before a bad element stay in the list, e.g. [{"a":1}, 5] gives one map
			// and logs the error.
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				list.add(toMap(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys arrive in JSONObject's order but are stored in a HashMap, so their order is not
			// kept.
			map.put(key, json.get(key));
		}
		return map;
	}

	/**
	 * 去掉 s 里前 n 个 sub, 例如 JSON 转义的 "http:\/\/a\/b.jpg" 去掉 4 个 "\" 得到 "http://a/b.jpg"
	 */
	public static String getNewString(String s, String sub, int n) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < n; i++) {
			// Each pass removes the first remaining match, left to right; with fewer than n
			// matches all are removed and the loop stops early, and n of 0 or less returns s
			// unchanged.
			int index = sb.indexOf(sub);
			if (index < 0) {
				break;
			}
			sb.delete(index, index + sub.length());
		}
		return sb.toString();
	}

	/**
	 * 取资源图片; 宽高都大于0时缩放到该尺寸, 否则保持原尺寸
	 */
	public static Bitmap getBitmap(Context context, int width, int height, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Asks the decoder for RGB_565, 2 bytes per pixel instead of 4, so a 1000x1000 image takes
		// about 2 MB instead of 4 MB.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (width > 0 && height > 0) {
			// Scaling ignores the aspect ratio: a 200x100 image asked for 50x50 comes out squeezed
			// to a square.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}
}
