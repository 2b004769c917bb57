/*
 * Records, per user, which conversations they have and how many unread messages each holds, in the
 * rooms table keyed by (owner, convid). Each instance is bound to one owner, and every query and
 * update is limited to that owner's rows.
 */
package com.pelletia.mychat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelletia.entity.TongXun;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的会话列表（房间）及每个会话的未读消息数
 */
public class RoomsTable {
	static final String TABLE = "rooms";
	static final String SQL_CREATE = "CREATE TABLE rooms (owner TEXT NOT NULL, convid TEXT NOT NULL,"
			+ " unread_count INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (owner, convid))";
	private static final String WHERE_ROOM = "owner=? AND convid=?";

	private final String owner;

	private RoomsTable(String owner) {
		this.owner = owner;
	}

	/**
	 * Builds a new instance on each call, so it uses the peer id of whoever is the current user at
	 * that moment.
	 */
	public static RoomsTable getCurrentUserInstance() {
		return new RoomsTable(TongXun.curUser().getPeerID());
	}

	/**
	 * Fetches the database through the shared helper on every call, so after the helper is closed
	 * at logout the next call opens a fresh one.
	 */
	private SQLiteDatabase db() {
		return DBHelper.getCurrentUserInstance().getWritableDatabase();
	}

	private String[] room(String convid) {
		return new String[] { owner, convid };
	}

	/** 所有房间（只有会话id和未读数） */
	public List<Room> selectRooms() {
		List<Room> rooms = new ArrayList<Room>();
		Cursor cursor = db().query(TABLE, new String[] { "convid", "unread_count" }, "owner=?",
				new String[] { owner }, null, null, null);
		while (cursor.moveToNext()) {
			Room room = new Room();
			room.setConvid(cursor.getString(0));
			room.setUnreadCount(cursor.getInt(1));
			rooms.add(room);
		}
		cursor.close();
		return rooms;
	}

	/** 加入房间，已有时不变 */
	public void insertRoom(String convid) {
		ContentValues values = new ContentValues();
		values.put("owner", owner);
		values.put("convid", convid);
		// With CONFLICT_IGNORE, a second insert of the same convid keeps the existing row and its
		// unread count.
		db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void deleteRoom(String convid) {
		db().delete(TABLE, WHERE_ROOM, room(convid));
	}

	public void increaseUnreadCount(String convid) {
		// When no row exists for convid the UPDATE matches nothing and no count is created, so
		// insertRoom must run first.
		db().execSQL("UPDATE rooms SET unread_count = unread_count + 1 WHERE " + WHERE_ROOM, room(convid));
	}

	public void clearUnread(String convid) {
		ContentValues values = new ContentValues();
		values.put("unread_count", 0);
		db().update(TABLE, values, WHERE_ROOM, room(convid));
	}
}
