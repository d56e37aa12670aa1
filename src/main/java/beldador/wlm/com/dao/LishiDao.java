package beldador.wlm.com.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import beldador.wlm.com.javabean.Findlishi;

/**
 * 搜索历史 (table lishi): every search term is saved, newest first when read back.
 */
public class LishiDao {

	private DataBase dbs;

	public LishiDao(Context context) {
		dbs = new DataBase(context);
	}

	public void save(String lname) {
		SQLiteDatabase db = dbs.getWritableDatabase();
		db.execSQL("insert into lishi(lname) values(?)", new Object[] { lname });
	}

	// 清除历史记录
	public void delete() {
		SQLiteDatabase db = dbs.getWritableDatabase();
		db.execSQL("delete from lishi");
	}

	/**
	 * Returns null when there is no history, which tells the caller to hide the clear button.
	 */
	public List<Findlishi> findAll() {
		SQLiteDatabase db = dbs.getReadableDatabase();
		Cursor cursor = db.rawQuery("select hid, lname from lishi order by hid desc", null);
		List<Findlishi> list = null;
		while (cursor.moveToNext()) {
			if (list == null) {
				list = new ArrayList<Findlishi>();
			}
			list.add(new Findlishi(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}
}
