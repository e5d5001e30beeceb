package provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.pl.antiuninstall.util.ConstantUtil;

import java.util.List;

/**
 * Stand-in for the companion app's settings provider at ConstantUtil.CONTENT_URI, which SPHelper
 * reads and writes and which cannot be had here. Register it with
 * Robolectric.setupContentProvider(PreferenceProvider.class, ConstantUtil.AUTHORITY).
 * URIs are CONTENT_URI/&lt;type&gt;/&lt;name&gt;, or CONTENT_URI/clean; values live in this
 * provider's own SharedPreferences.
 */
public class PreferenceProvider extends ContentProvider {
    private SharedPreferences prefs;

    @Override
    public boolean onCreate() {
        prefs = getContext().getSharedPreferences(ConstantUtil.AUTHORITY, Context.MODE_PRIVATE);
        return true;
    }

    /**
     * Answers reads: the stored value as text, or NULL_STRING when the key is absent.
     */
    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String type = segments.get(0);
        if (ConstantUtil.TYPE_CLEAN.equals(type)) {
            prefs.edit().clear().commit();
            return null;
        }
        String name = segments.get(1);
        if (ConstantUtil.TYPE_CONTAIN.equals(type)) {
            return String.valueOf(prefs.contains(name));
        }
        Object value = prefs.getAll().get(name);
        return value == null ? ConstantUtil.NULL_STRING : String.valueOf(value);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String type = segments.get(0);
        String name = segments.get(1);
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case ConstantUtil.TYPE_STRING:
                editor.putString(name, values.getAsString(ConstantUtil.VALUE));
                break;
            case ConstantUtil.TYPE_INT:
                editor.putInt(name, values.getAsInteger(ConstantUtil.VALUE));
                break;
            case ConstantUtil.TYPE_LONG:
                editor.putLong(name, values.getAsLong(ConstantUtil.VALUE));
                break;
            case ConstantUtil.TYPE_FLOAT:
                editor.putFloat(name, values.getAsFloat(ConstantUtil.VALUE));
                break;
            case ConstantUtil.TYPE_BOOLEAN:
                editor.putBoolean(name, values.getAsBoolean(ConstantUtil.VALUE));
                break;
            default:
                return 0;
        }
        editor.commit();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        prefs.edit().remove(uri.getPathSegments().get(1)).commit();
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
