/*
 * String constants for the element names used in plist XML, from plist and dict through key,
 * string, integer, real, date, true, false and data. It also defines a pipe-character
 * KEY_SEPARATOR. The class holds values only and has no methods.
 */
package xmlparse;

public class PlistTags {

    // plist相关标签
    public static final String TAG_PLIST = "plist";
    public static final String TAG_DICT = "dict";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_KEY = "key";
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_STRING = "string";
    public static final String TAG_REAL = "real";
    public static final String TAG_DATE = "date";
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    public static final String TAG_DATA = "data";

    public static final String KEY_SEPARATOR = "|";

}
