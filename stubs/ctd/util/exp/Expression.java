package ctd.util.exp;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ctd.util.context.Context;

/**
 * Stand-in for the ctd framework's Expression, which no registry serves: the base of a list-shaped
 * expression, written ["name", operand...], whose operator text is symbol.
 */
public abstract class Expression {
	protected static final Log LOGGER = LogFactory.getLog(Expression.class);

	protected String symbol;

	@SuppressWarnings("rawtypes")
	public abstract Object run(List jsonExp, Context ctx) throws ExpException;

	@SuppressWarnings("rawtypes")
	public abstract String toString(List jsonExp, Context ctx);
}
