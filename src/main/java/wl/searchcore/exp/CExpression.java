/*
 * Renders a compound expression as text: list elements from index 1 on are sub-expression lists,
 * each rendered through CExpRunner.toString and joined by the inherited symbol with spaces around
 * it.
 */
package wl.searchcore.exp;

import ctd.util.context.Context;
import ctd.util.exp.ExpException;
import ctd.util.exp.Expression;

import java.util.List;

public class CExpression extends Expression {
	
	@Override
	@SuppressWarnings("rawtypes")
	public String toString(List jsonExp,Context ctx){
		// 用运算符连接各子表达式
		try {
			List ja =(List)jsonExp.get(1);
			String s = CExpRunner.toString(ja,ctx);
			StringBuffer sb = new StringBuffer(s);
			// For example, operands rendering "a" and "b" with symbol "AND" give "a AND b".
			for (int i = 2; i < jsonExp.size(); i++) {
				ja=(List)jsonExp.get(i);
				s = CExpRunner.toString(ja,ctx);
				sb.append(" "+symbol+" "+s);
			}
			return sb.toString();
		} catch (Exception e) {
			LOGGER.error("toString JSONException:",e);
		}
		return "";
	}
	
	/**
	 * Evaluation is not implemented here and always returns null.
	 */
	@Override
	public Object run(List lsExp,Context ctx) throws ExpException {
		return null;
	}
}
