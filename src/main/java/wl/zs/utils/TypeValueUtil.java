package wl.zs.utils;

public class TypeValueUtil {

	/**
	 * The value's string form, null for null.
	 */
	public static String getStringValue(Object value) {
		return value == null ? null : value.toString();
	}
}
