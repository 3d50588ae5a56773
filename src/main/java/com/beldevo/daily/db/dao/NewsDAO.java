/*
 * Caches news list items in the news table and reads them back 20 at a time, newest date first.
 * batchInsert and selectWithPage each open the helper's database into the db field, do their work
 * and close it. insert writes through that field without opening it, so it relies on batchInsert
 * having opened the connection. Dates are stored as epoch milliseconds parsed from strings by
 * DateUtil and formatted back on read.
 */
package com.beldevo.daily.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.db.SQLiteHelper;
import com.beldevo.daily.util.CollectionUtil;
import com.beldevo.daily.util.DateUtil;

import java.util.Date;
import java.util.List;

public class NewsDAO {
	/**
	 * Holds the connection between an open call and closeDB, and is reassigned on every open.
	 */
	private SQLiteDatabase db;
	private SQLiteHelper helper;

	public NewsDAO(Context context) {
		helper = new SQLiteHelper(context);
	}

	public long insert(NewsDO news) {
		long l;
		// -1 marks null input; otherwise 1 is returned even when "insert or ignore" skips a row
		// whose id already exists.
		if (news == null) {
			l = -1;
		} else {
			// The values must follow the column order of the news table created in SQLiteHelper.
			db.execSQL("insert or ignore into news values(?,?,?,?,?,?,?,?,?)",
					new Object[] { news.getId(), news.getTitle(),
							DateUtil.parse(news.getDate()).getTime(),
							news.getImage(), news.getThumbimage(),
							news.getIsadv(), news.getAdurl(),
							news.getBelong(), news.getBelongId() });

			l = 1;
		}
		return l;
	}

	public void batchInsert(List<NewsDO> batchnews) {
		if (batchnews != null) {
			openWritableDB();

			for (NewsDO newsInDB : batchnews) {
				insert(newsInDB);
			}

			closeDB();
		}
	}

	public List<NewsDO> selectWithPage(int page) {
		List<NewsDO> news = null;
		String[] columns = { "id", "title", "date", "image", "thumbimage",
				"isadv", "adurl", "belong", "belongid" };
		openReadableDB();
		Cursor c = db.query("news", columns, null, null, null, null,
				"date desc", (page - 1) * 20 + ",20");
		if (c != null) {
			news = CollectionUtil.newArrayList();
			while (c.moveToNext()) {
				NewsDO newsDO = new NewsDO();
				newsDO.setId(c.getInt(c.getColumnIndex("id")));
				newsDO.setTitle(c.getString(c.getColumnIndex("title")));
				newsDO.setDate(DateUtil.format(new Date(c.getLong(c.getColumnIndex("date")))));
				newsDO.setImage(c.getString(c.getColumnIndex("image")));
				newsDO.setThumbimage(c.getString(c.getColumnIndex("thumbimage")));
				newsDO.setIsadv(c.getInt(c.getColumnIndex("isadv")));
				newsDO.setAdurl(c.getString(c.getColumnIndex("adurl")));
				newsDO.setBelong(c.getString(c.getColumnIndex("belong")));
				// belongid is a text column, so it is read as a string and parsed back to long.
				newsDO.setBelongId(Long.parseLong(c.getString(c.getColumnIndex("belongid"))));
				
				news.add(newsDO);
			}
		}
		c.close();
		closeDB();
		return news;
	}

	/**
	 * 打开可写的数据库
	 */
	private void openWritableDB() {
		db = helper.getWritableDatabase();
		// Polls every 2 seconds until no thread holds the database lock, then gets a fresh
		// connection if this one was closed while waiting.
		while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!db.isOpen()) {
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * 打开可读的数据库
	 */
	private void openReadableDB() {
		db = helper.getReadableDatabase();
		while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!db.isOpen()) {
			db = helper.getReadableDatabase();
		}
	}

	/**
	 * 关闭数据库连接
	 */
	private void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
