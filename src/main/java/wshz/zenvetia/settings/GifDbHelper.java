package wshz.zenvetia.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The GIFs the app saved: name, time and a small thumbnail, in the app database. It reopens the
 * database on demand after close().
 */
public class GifDbHelper extends SQLiteOpenHelper {
	private static final String TABLE = "gifs";
	private static final int THUMB_SIZE = 96;
	private volatile boolean cancelled;

	public GifDbHelper(Context context) {
		// The same file as FolderDbHelper. Each helper creates its own table in onOpen.
		super(context, "ZenveTia.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, time INTEGER, thumb BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds one GifContent per stored GIF, without thumbnails; newest first when asked. */
	public synchronized void loadAllGifs(List<GifContent> out, boolean newestFirst) {
		// The thumbnail blobs are not read here. loadThumbnails fetches them later.
		Cursor cursor = getWritableDatabase().query(TABLE, new String[] { "name", "time" }, null, null, null, null,
				newestFirst ? "time DESC" : "time ASC");
		while (cursor.moveToNext()) {
			GifContent gif = new GifContent();
			gif.name = cursor.getString(0);
			gif.time = cursor.getLong(1);
			out.add(gif);
		}
		cursor.close();
	}

	/** Stores a saved GIF with a scaled-down copy of its first frame, which the caller may free. */
	public synchronized void addGif(String name, long time, Bitmap firstFrame) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("time", time);
		if (firstFrame != null && !firstFrame.isRecycled()) {
			// The longest side becomes 96: 480x320 gives scale 0.2 and a 96x64 thumbnail.
			float scale = (float) THUMB_SIZE / Math.max(firstFrame.getWidth(), firstFrame.getHeight());
			// The max(1, ...) keeps very thin frames at least 1 pixel wide: 960x5 gives 96x1
			// rather than 96x0.
			Bitmap thumb = Bitmap.createScaledBitmap(firstFrame, Math.max(1, (int) (firstFrame.getWidth() * scale)),
					Math.max(1, (int) (firstFrame.getHeight() * scale)), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			// When the frame is already 96 on its longest side, createScaledBitmap can give the
			// frame itself. Recycling it would free the caller's bitmap.
			if (thumb != firstFrame) {
				thumb.recycle();
			}
			values.put("thumb", out.toByteArray());
		}
		// name is the primary key, so saving again replaces the time and thumbnail. A null frame
		// gives a row with no thumbnail.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Loads the missing thumbnails of items start..end-1; gives how many were loaded. */
	public int loadThumbnails(List<?> items, int start, int end) {
		// Reset on entry, so a cancel made before this call has no effect.
		cancelled = false;
		int loaded = 0;
		try {
			for (int i = start; i < end && !cancelled; i++) {
				// items must hold GifContent. Any other type throws ClassCastException, which ends
				// the loop below with the count so far.
				GifContent gif = (GifContent) items.get(i);
				if (gif.thumb != null && !gif.thumb.isRecycled()) {
					continue;
				}
				byte[] data = readThumb(gif.name);
				if (data != null) {
					gif.thumb = BitmapFactory.decodeByteArray(data, 0, data.length);
					loaded++;
				}
			}
		} catch (RuntimeException e) {
			// the list or the database went away meanwhile
		}
		return loaded;
	}

	private synchronized byte[] readThumb(String name) {
		Cursor cursor = getWritableDatabase().query(TABLE, new String[] { "thumb" }, "name=?", new String[] { name },
				null, null, null);
		byte[] data = cursor.moveToFirst() ? cursor.getBlob(0) : null;
		cursor.close();
		return data;
	}

	/**
	 * Takes effect before the next item.
	 */
	public void cancelLoading() {
		cancelled = true;
	}

	public synchronized void delete(String name) {
		getWritableDatabase().delete(TABLE, "name=?", new String[] { name });
	}
}
