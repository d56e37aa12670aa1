/*
 * Keeps goods-id and video-url pairs in the videourl table through a DataBase helper: save inserts
 * one row, delete empties the whole table, and findById reads the first row whose goodsid matches
 * back into a Video_Url, or returns null when none matches.
 */
package beldador.wlm.com.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import beldador.wlm.com.dao.DataBase;
import beldador.wlm.com.javabean.Video_Url;

public class Video_UrlDao {
	
	private DataBase dbs;

	public Video_UrlDao(Context context) {
		dbs = new DataBase(context);
	}

	public void save(String id, String url) {
		String sql = "insert into videourl values(?,?)";
		SQLiteDatabase db = dbs.getWritableDatabase();
		db.execSQL(sql, new Object[] { id, url });
	}

	public void delete() {
		String sql = "delete from videourl";
		SQLiteDatabase db = dbs.getWritableDatabase();
		db.execSQL(sql);
	}

	public Video_Url findById(String goods_id) {
		String sql = "select * from videourl where goodsid=?";
		SQLiteDatabase db = dbs.getReadableDatabase();
		Video_Url found = null;
		Cursor cursor = db.rawQuery(sql, new String[]{goods_id});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst() == true) {
			// Columns are read by position, 0 as goods id and 1 as url, which is the order save
			// binds them in.
			String goodsid = cursor.getString(0);
			String videourl = cursor.getString(1);
			found = new Video_Url(goodsid, videourl);
		} else {
			found = null;
		}
		return found;
	}

}
