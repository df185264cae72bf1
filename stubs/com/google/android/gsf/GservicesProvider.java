package com.google.android.gsf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the gservices content provider of Google Services Framework, another app on a
 * phone. It keeps name/value pairs: insert stores one, and query answers each name in its
 * selection arguments that it holds with a row of the name and the value. Whoever plays the phone
 * registers it under content://com.google.android.gsf.gservices.
 */
public class GservicesProvider extends ContentProvider {
	private final Map<String, String> values = new HashMap<String, String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues pair) {
		String name = pair.getAsString("name");
		values.put(name, pair.getAsString("value"));
		return Uri.withAppendedPath(uri, name);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[]{"name", "value"});
		if (selectionArgs != null) {
			for (String name : selectionArgs) {
				if (values.containsKey(name)) {
					cursor.addRow(new Object[]{name, values.get(name)});
				}
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues pair, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
