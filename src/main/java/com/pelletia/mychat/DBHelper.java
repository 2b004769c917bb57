/*
 * Keeps one shared SQLite helper for the chat database, created lazily from the application
 * context and discarded by closeHelper, so the next getCurrentUserInstance call opens a new one.
 */
package com.pelletia.mychat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelletia.base.App;

/**
 * 聊天数据库（App.DB_NAME），注销时关闭，下次使用时重新打开
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper currentUserHelper;

	private DBHelper(Context context) {
		super(context, App.DB_NAME, null, App.DB_VER);
	}

	public static synchronized DBHelper getCurrentUserInstance() {
		if (currentUserHelper == null) {
			currentUserHelper = new DBHelper(App.ctx);
		}
		return currentUserHelper;
	}

	public void closeHelper() {
		synchronized (DBHelper.class) {
			close();
			currentUserHelper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RoomsTable.SQL_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the rooms table, so stored rooms and unread counts are lost
		// before it is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + RoomsTable.TABLE);
		onCreate(db);
	}
}
