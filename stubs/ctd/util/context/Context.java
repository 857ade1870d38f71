package ctd.util.context;

import java.util.HashMap;

/**
 * Stand-in for the ctd framework's Context, which no registry serves: a map of named values.
 */
public class Context extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * The named value as a String, null where there is none. args are not used here.
	 */
	public String value(String name, HashMap<String, Object> args) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}
}
