/*
 * Yields the literal at index 1 as a string, both when run and when rendered. A null literal
 * becomes "null", and a missing element gives null.
 */
package wl.searchcore.exp.solr;

import ctd.util.context.Context;

import java.util.List;

import wl.searchcore.exp.CExpression;

public class CSTR extends CExpression {
    @Override
    public String run(List jsonExp, Context ctx) {
        try {
            return String.valueOf(jsonExp.get(1));
        } catch (Exception e) {
            LOGGER.error("run Exception:", e);
            return null;
        }
    }

    @Override
    public String toString(List jsonExp, Context ctx) {
        return this.run(jsonExp, ctx);
    }
}
