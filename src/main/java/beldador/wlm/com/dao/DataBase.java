package beldador.wlm.com.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database: videourl (goods id → video URL, see Video_UrlDao) and lishi (the
 * search history, see LishiDao).
 */
public class DataBase extends SQLiteOpenHelper {

	private static final String NAME = "beldador.db";
	private static final int VERSION = 1;

	public DataBase(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 商品ID 和 视频URL
		db.execSQL("create table videourl(goodsid varchar(20), vurl varchar(500))");
		// 搜索历史: 序号 和 搜索内容
		db.execSQL("create table lishi(hid integer primary key autoincrement, lname varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
