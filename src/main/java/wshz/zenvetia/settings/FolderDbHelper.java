/*
 * Caches the picture folder list in a table keyed by bucket id, in the database file it shares
 * with GifDbHelper. Each helper makes its own table in onOpen, so neither depends on which one
 * created the file. loadFolders reads all rows, replaceAll swaps the whole list in one
 * transaction, and saveFolder and deleteFolder touch one row and report whether anything changed.
 * Every method is synchronized on this helper.
 */
package wshz.zenvetia.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;

import wshz.zenvetia.beans.PicFolderInfo;

/**
 * The picture folders found last time, kept in the app database so the chooser can show them
 * before the media store is scanned again. It reopens the database on demand after close().
 */
public class FolderDbHelper extends SQLiteOpenHelper {
	private static final String TABLE = "folders";

	public FolderDbHelper(Context context) {
		super(context, "ZenveTia.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run harmlessly on every open.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (bucket_id TEXT PRIMARY KEY, name TEXT, count INTEGER, logo TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the stored folders, in name order. */
	public synchronized void loadFolders(ArrayList<PicFolderInfo> out) {
		ArrayList<PicFolderInfo> loaded = new ArrayList<PicFolderInfo>();
		Cursor cursor = getWritableDatabase().query(TABLE, new String[] { "bucket_id", "name", "count", "logo" },
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			PicFolderInfo info = new PicFolderInfo();
			info.setBucketId(cursor.getString(0));
			info.setFolderName(cursor.getString(1));
			info.setPicCount(cursor.getInt(2));
			info.setLogoSourcePath(cursor.getString(3));
			loaded.add(info);
		}
		cursor.close();
		// The query has no ORDER BY, so the order comes only from sorting by PicFolderInfo's
		// natural order.
		Collections.sort(loaded);
		// Rows are sorted on their own and then appended, so whatever out already held keeps its
		// place ahead of them.
		out.addAll(loaded);
	}

	public synchronized void replaceAll(ArrayList<PicFolderInfo> folders) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// An exception before setTransactionSuccessful rolls this delete back, leaving the old
			// list in place.
			db.delete(TABLE, null, null);
			for (PicFolderInfo info : folders) {
				db.insert(TABLE, null, values(info));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Stores the folder; true when it was new or had changed. */
	public synchronized boolean saveFolder(PicFolderInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = values(info);
		Cursor cursor = db.query(TABLE, new String[] { "name", "count", "logo" }, "bucket_id=?",
				new String[] { info.getBucketId() }, null, null, null);
		boolean found = cursor.moveToFirst();
		// The folder counts as unchanged only when a row exists and its name, count and logo all
		// match.
		boolean same = found && values.getAsString("name").equals(cursor.getString(0))
				&& info.getPicCount() == cursor.getInt(1) && values.getAsString("logo").equals(cursor.getString(2));
		cursor.close();
		if (same) {
			return false;
		}
		// REPLACE on the bucket_id key overwrites an existing row or inserts a new one.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return true;
	}

	/** True when a stored folder was removed. */
	public synchronized boolean deleteFolder(PicFolderInfo info) {
		return getWritableDatabase().delete(TABLE, "bucket_id=?", new String[] { info.getBucketId() }) > 0;
	}

	private static ContentValues values(PicFolderInfo info) {
		ContentValues values = new ContentValues();
		values.put("bucket_id", info.getBucketId());
		values.put("name", info.getFolderName());
		values.put("count", info.getPicCount());
		values.put("logo", info.getLogoSourcePath());
		return values;
	}
}
