/*
 * Evaluates a logical AND over the operands from index 1 onward. Each operand is run through
 * CExpRunner and read as a boolean string, and toString wraps the inherited rendering in
 * parentheses.
 */
package wl.searchcore.exp.solr;

import ctd.util.context.Context;

import java.util.List;

import wl.searchcore.exp.CExpRunner;
import wl.searchcore.exp.CExpression;
import wl.searchcore.exp.ExpSymbols;

public class CAND extends CExpression {
    public CAND() {
        this.symbol = ExpSymbols.AND;
    }

    @Override
    public String run(List jsonExp, Context ctx) {
        Boolean result = true;
        try {

            // Stops at the first operand whose result is not "true", and an empty operand list
            // leaves the result true. Any failure, such as a result that is not a String, is
            // logged and yields "false".
            for (int i = 1; i < jsonExp.size(); i++) {
                List ja = (List) jsonExp.get(i);
                Boolean b = Boolean.parseBoolean((String) CExpRunner.run(ja, ctx));
                if (!b) {
                    result = b;
                    break;
                }
            }
        } catch (Exception e) {
            LOGGER.error("run JSONException:", e);
            result = false;
        }
        return String.valueOf(result);
    }

    @Override
    public String toString(List jsonExp, Context ctx) {
        return "(" + super.toString(jsonExp, ctx) + ")";
    }
}
