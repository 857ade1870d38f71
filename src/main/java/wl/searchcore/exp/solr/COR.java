/*
 * Evaluates a logical OR over the operands from index 1 onward. Each operand is run through
 * CExpRunner and read as a boolean string, and toString wraps the inherited rendering in
 * parentheses.
 */
package wl.searchcore.exp.solr;

import ctd.util.context.Context;

import java.util.List;

import wl.searchcore.exp.CExpRunner;
import wl.searchcore.exp.CExpression;
import wl.searchcore.exp.ExpSymbols;

public class COR extends CExpression {
    public COR() {
        this.symbol = ExpSymbols.OR;
    }

    @Override
    public String run(List jsonExp, Context ctx) {
        boolean result = false;
        try {

            // Stops at the first "true". An empty list, or a failure before any "true" is found,
            // leaves the result "false".
            for (int i = 1; i < jsonExp.size(); i++) {
                List ja = (List) jsonExp.get(i);
                Boolean b = Boolean.parseBoolean((String) CExpRunner.run(ja, ctx));
                if (b) {
                    result = b;
                    break;
                }
            }
        } catch (Exception e) {
            LOGGER.error("run JSONException:", e);
        }
        return String.valueOf(result);
    }

    @Override
    public String toString(List jsonExp, Context ctx) {
        return "(" + super.toString(jsonExp, ctx) + ")";
    }
}
