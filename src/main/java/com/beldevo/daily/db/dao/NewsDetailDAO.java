/*
 * Stores article details in the newsdetail table and keeps a favourite flag for each article in
 * its house column. Each public method opens the helper's database into the shared db field, runs
 * one statement or query and closes it again, so no connection stays open between calls. New rows
 * start with house 0. The house method changes the flag, and selectByFav lists the rows whose flag
 * is 1, highest id first.
 */
package com.beldevo.daily.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldevo.daily.biz.NewsDO;
import com.beldevo.daily.db.SQLiteHelper;
import com.beldevo.daily.util.CollectionUtil;

import java.util.List;

public class NewsDetailDAO {
	private SQLiteDatabase db;
	private SQLiteHelper helper;

	public NewsDetailDAO(Context context) {
		helper = new SQLiteHelper(context);
	}

	public long insert(NewsDO newsDO) {
		long l;
		if (newsDO == null) {
			l = -1;
		} else {
			openWritableDB();
			// "insert or ignore" leaves an existing row untouched, so saving an article again does
			// not reset its favourite flag; 1 is returned either way.
			db.execSQL(
					"insert or ignore into newsdetail values(?,?,?,?,?,?,?,?,?)",
					new Object[] {
							newsDO.getId(),
							newsDO.getTitle(),
							newsDO.getContent(),
							newsDO.getPublishTime(),
							newsDO.getCommentNum(),
							0,
							newsDO.getImage(),
							newsDO.getThumbimage(),
							newsDO.getShareUrl() });
			closeDB();
			l = 1;
		}
		return l;
	}
	
	/**
	 * Sets house to tag on the row with this id and returns the number of rows changed, which is 0
	 * if no detail with that id is stored. Only tag 1 is picked up by selectByFav.
	 */
	public int house(long id, int tag) {
		openWritableDB();
		ContentValues values = new ContentValues();
		values.put("house", tag);
		int i = db.update("newsdetail", values, "id = ?", new String[] { ""+ id });
		closeDB();
		return i;
	}
	
	public NewsDO selectById(long id) {
		NewsDO newsDO = null;
		// image and thumbimage are not selected, so the returned object has no image fields set.
		String[] columns = { "id", "title", "content", "publishtime", "commentnum",
				"shareurl", "house" };
		openReadableDB();
		Cursor c = db.query("newsdetail", columns, "id = ?",
				new String[] { "" + id }, null, null, null);
		// Without a matching row, moveToFirst is false and null is returned.
		if (c != null && c.moveToFirst()) {
			newsDO = new NewsDO();
			newsDO.setId(c.getInt(c.getColumnIndex("id")));
			newsDO.setTitle(c.getString(c.getColumnIndex("title")));
			newsDO.setContent(c.getString(c.getColumnIndex("content")));
			newsDO.setPublishTime(c.getString(c.getColumnIndex("publishtime")));
			newsDO.setCommentNum(c.getInt(c.getColumnIndex("commentnum")));
			newsDO.setShareUrl(c.getString(c.getColumnIndex("shareurl")));
			newsDO.setHouse(c.getInt(c.getColumnIndex("house")));
		}
		c.close();

		closeDB();
		return newsDO;
	}

	public List<NewsDO> selectByFav() {
		List<NewsDO> ns = null;
		String[] columns = { "id", "title", "image", "thumbimage" };
		openReadableDB();
		// Only rows whose house is 1 count as favourites, and ordering by id descending puts the
		// highest id first.
		Cursor c = db.query("newsdetail", columns, "house = ?",
				new String[] { "1" }, null, null, "id desc");
		if (c != null) {
			ns = CollectionUtil.newArrayList();
			while (c.moveToNext()) {
				NewsDO newsDO = new NewsDO();
				newsDO.setId(c.getInt(c.getColumnIndex("id")));
				newsDO.setTitle(c.getString(c.getColumnIndex("title")));
				newsDO.setImage(c.getString(c.getColumnIndex("image")));
				newsDO.setThumbimage(c.getString(c.getColumnIndex("thumbimage")));

				ns.add(newsDO);
			}
		}
		c.close();

		closeDB();
		return ns;
	}

	/**
	 * 打开可写的数据库
	 */
	private void openWritableDB() {
		db = helper.getWritableDatabase();
		// Waits in 2-second steps until no thread holds the lock, then reopens if the connection
		// was closed in the meantime.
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
	 * 关闭数据库
	 */
	private void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
