/*
 * Constants that SPHelper joins into provider URIs: the base content URI, the path segment for
 * each value type or operation, the separator, the value column name and the "null" reply that
 * means no value.
 */
package com.pl.antiuninstall.util;

public class ConstantUtil {
    //所有的包名
    public final static String AUTHORITY = "com.pl.getaway";
    public final static String CONTENT = "content://";
    public final static String CONTENT_URI = CONTENT + AUTHORITY;

    //支持的方法
    public static final String TYPE_STRING = "string";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public final static String TYPE_CONTAIN = "contain";
    public final static String TYPE_CLEAN = "clean";

    public static final String SEPARATOR = "/";
    public static final String VALUE = "value";
    public final static String NULL_STRING = "null";
    public final static String DEFAULT_CURSOR_NAME = "default";


    public static final String BOTH_TAG_PREFIX = "both_tag_";
    /**
     * Expands to "both_tag_is_anti_uninstall".
     */
    public static final String IS_ANTI_UNINSTALL = BOTH_TAG_PREFIX+"is_anti_uninstall";//防卸载是否开启

}
