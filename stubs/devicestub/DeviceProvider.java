// Stand-in for the phone's media store and contacts providers, which the host (Robolectric) lacks.
// It keeps the rows it is given in SQLite, a table per URI path, with _id as the first column.
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class DeviceProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		if (TextUtils.isDigitsOnly(last)) {
			selection = "_id=?";
			selectionArgs = new String[]{last};
		}
		try {
			return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		} catch (SQLiteException e) {
			// Nothing was stored under this path yet.
			return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(columns(uri, values), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// A trailing id in the URI is not applied, so every row matching selection changes, unlike
		// the device providers, which change only that row.
		return db.update(columns(uri, values), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and reports 0, unlike the device providers.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
			path = path.subList(0, path.size() - 1);
		}
		return "\"" + TextUtils.join("/", path) + "\"";
	}

	/** Makes the path's table and each column of values that it lacks. */
	private String columns(Uri uri, ContentValues values) {
		String table = table(uri);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
		for (String column : values.keySet()) {
			try {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"");
			} catch (SQLiteException e) {
				// The column is there already.
			}
		}
		return table;
	}
}
