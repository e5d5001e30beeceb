/*
 * Reads and writes typed settings through a ContentProvider: every call builds a URI of the form
 * CONTENT_URI/type/name from ConstantUtil constants. Writes send the value under the value column
 * through update. Reads call getType and treat the returned string as the stored value, parsing it
 * for the requested type. A null reply or the literal "null" means absent and yields the caller's
 * default. The Context is taken from ContextHolder once, when the class first loads, so
 * ContextHolder must hold it before any SPHelper call.
 */
package com.pl.antiuninstall.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.pl.antiuninstall.ContextHolder;

public class SPHelper {
	private static Context mContext = ContextHolder.getContext();

	/**
	 * The save overloads are synchronized on the class, so writes from this process reach the
	 * provider one at a time; reads are not synchronized.
	 */
	public static synchronized void save(String name, Boolean t) {
		ContentResolver cr = mContext.getContentResolver();
		// For name "flag" this yields CONTENT_URI + "/boolean/flag".
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_BOOLEAN + ConstantUtil.SEPARATOR + name);
		ContentValues cv = new ContentValues();
		cv.put(ConstantUtil.VALUE, t);
		cr.update(uri, cv, null, null);
	}

	public static synchronized void save(String name, String t) {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_STRING + ConstantUtil.SEPARATOR + name);
		ContentValues cv = new ContentValues();
		cv.put(ConstantUtil.VALUE, t);
		cr.update(uri, cv, null, null);
	}

	public static synchronized void save(String name, Integer t) {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_INT + ConstantUtil.SEPARATOR + name);
		ContentValues cv = new ContentValues();
		cv.put(ConstantUtil.VALUE, t);
		cr.update(uri, cv, null, null);
	}

	public static synchronized void save(String name, Long t) {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_LONG + ConstantUtil.SEPARATOR + name);
		ContentValues cv = new ContentValues();
		cv.put(ConstantUtil.VALUE, t);
		cr.update(uri, cv, null, null);
	}

	public static synchronized void save(String name, Float t) {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_FLOAT + ConstantUtil.SEPARATOR + name);
		ContentValues cv = new ContentValues();
		cv.put(ConstantUtil.VALUE, t);
		cr.update(uri, cv, null, null);
	}

	public static String getString(String name, String defaultValue) {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_STRING + ConstantUtil.SEPARATOR + name);
		// getType carries the stored value, not a MIME type; a stored string equal to "null" also
		// reads back as defaultValue.
		String rtn = cr.getType(uri);
		if (rtn == null || rtn.equals(ConstantUtil.NULL_STRING)) {
			rtn = defaultValue;
		}
		return rtn;
	}

	public static int getInt(String name, int defaultValue) {
		int rtn = 0;
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_INT + ConstantUtil.SEPARATOR + name);
		String s = cr.getType(uri);
		if (s == null || s.equals(ConstantUtil.NULL_STRING)) {
			rtn = defaultValue;
		} else {
			// Integer.parseInt throws NumberFormatException on a non-numeric reply, and nothing
			// here catches it; e.g. reply "12" gives 12, reply null gives defaultValue.
			rtn = Integer.parseInt(s);
		}
		return rtn;

	}

	public static float getFloat(String name, float defaultValue) {
		float rtn = 0;
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_FLOAT + ConstantUtil.SEPARATOR + name);
		String s = cr.getType(uri);
		if (s == null || s.equals(ConstantUtil.NULL_STRING)) {
			rtn = defaultValue;
		} else {
			// Float.parseFloat throws NumberFormatException on a non-numeric reply, and nothing
			// here catches it.
			rtn = Float.parseFloat(s);
		}
		return rtn;

	}

	public static boolean getBoolean(String name, boolean defaultValue) {
		boolean rtn = true;
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_BOOLEAN + ConstantUtil.SEPARATOR + name);
		String s = cr.getType(uri);
		if (s == null || s.equals(ConstantUtil.NULL_STRING)) {
			rtn = defaultValue;
		} else {
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other
			// reply, such as "1", gives false rather than defaultValue.
			rtn = Boolean.parseBoolean(s);
		}
		return rtn;
	}

	public static long getLong(String name, long defaultValue) {
		long rtn = 0;
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_LONG + ConstantUtil.SEPARATOR + name);
		String s = cr.getType(uri);
		if (s == null || s.equals(ConstantUtil.NULL_STRING)) {
			rtn = defaultValue;
		} else {
			// Long.parseLong throws NumberFormatException on a non-numeric reply, and nothing here
			// catches it.
			rtn = Long.parseLong(s);
		}
		return rtn;
	}

	/**
	 * Asks the provider, under the contain type, whether name exists; a missing or "null" reply
	 * counts as false.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean contains(String name) {
		boolean rtn = false;
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_CONTAIN + ConstantUtil.SEPARATOR + name);
		String s = cr.getType(uri);
		if (s == null || s.equals(ConstantUtil.NULL_STRING)) {
			rtn = false;
		} else {
			rtn = Boolean.parseBoolean(s);
		}
		return rtn;
	}

	/**
	 * Sends delete for the name under the long type segment; which entry goes away is decided by
	 * the provider.
	 */
	public static void remove(String name) {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_LONG + ConstantUtil.SEPARATOR + name);
		cr.delete(uri, null, null);
	}

	/**
	 * Sends the clean URI through getType and ignores the reply, so any clearing is done by the
	 * provider when it handles that call.
	 */
	public static void clear() {
		ContentResolver cr = mContext.getContentResolver();
		Uri uri = Uri.parse(ConstantUtil.CONTENT_URI + ConstantUtil.SEPARATOR + ConstantUtil.TYPE_CLEAN);
		cr.getType(uri);
	}

}
