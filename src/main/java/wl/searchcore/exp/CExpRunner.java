/*
 * Dispatches JSON-style expression lists to Expression objects registered by name. The first list
 * element is the name; run and toString look it up in a static map and pass the whole list to that
 * Expression. An unknown name logs a fatal message and gives null from run or an empty string from
 * toString.
 */
package wl.searchcore.exp;

import ctd.util.context.Context;
import ctd.util.exp.ExpException;
import ctd.util.exp.ExpRunner;
import ctd.util.exp.Expression;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CExpRunner extends ExpRunner {
	private static final Log logger = LogFactory.getLog(CExpRunner.class);

	/**
	 * Static and shared by all callers; setExpressions replaces the whole map from any instance.
	 * It is a plain HashMap, so registration should finish before lookups run concurrently.
	 */
	private static HashMap<String, Expression> flyweight = new HashMap<String, Expression>();

	public static void register(String name, Expression exp) {
		flyweight.put(name, exp);
	}

	public void setExpressions(HashMap<String, Expression> exps) {
		flyweight = exps;
	}

	private static Expression getExp(String name) {
		if (!flyweight.containsKey(name)) {
			logger.fatal("exp not found:" + name);
			return null;
		}
		return flyweight.get(name);
	}

	@SuppressWarnings("rawtypes")
	public static Object run(List jsonExp, Context ctx) throws ExpException {
		// The first element must be a String, or the cast throws ClassCastException.
		String name = (String) jsonExp.get(0);
		Expression exp = getExp(name);
		if (exp != null)
			return exp.run(jsonExp, ctx);
		return null;
	}

	/**
	 * function string :<br>
	 * "f(param1,param2)" <br>
	 * 表达做为参数<br>
	 * "f('val1',exp)"
	 */
	@SuppressWarnings("rawtypes")
	public static String toString(List jsonExp, Context ctx)
			throws ExpException {
		String name = (String) jsonExp.get(0);
		Expression exp = getExp(name);
		if (exp != null) {
			String s = exp.toString(jsonExp, ctx);
			// Keeps only the text between "str(" and the first comma, so "str(abc,s)" becomes
			// "abc", where "str(" starts the string and a comma follows.
			if (s.startsWith("str(") && s.indexOf(",") > 0)
				s = s.substring(4, s.indexOf(","));
			return s;
		}
		return "";
	}

}
