/*
 * Resolves a named reference against the Context and renders it as a query field name. A leading %
 * marks a value reference, which renders as the looked-up value instead of the name.
 */
package wl.searchcore.exp.solr;

import ctd.util.context.Context;

import java.util.HashMap;
import java.util.List;

import wl.searchcore.exp.CExpression;

public class CREF extends CExpression {
    @Override
    public String run(List jsonExp, Context ctx) {
        try {
            String name = (String) jsonExp.get(1);
            boolean valueRef = false;
            if (name.startsWith("%")) {
                name = name.substring(1);
                valueRef = true;
            }

            HashMap<String, Object> arg = null;
            int size = jsonExp.size();
            // The optional argument map sits at index 3 in a four-element list, or at index 2 in a
            // three-element list with no %. Any other shape passes a null map.
            if (size > 2) {
                if (size == 4) {
                    arg = (HashMap) jsonExp.get(3);
                }
                if (size == 3 && !valueRef)
                    arg = (HashMap) jsonExp.get(2);
            }
            return ctx.value(name, arg);
        } catch (Exception e) {
            LOGGER.error("run Exception:", e);
        }
        return null;
    }

    @Override
    public String toString(List jsonExp, Context ctx) {
        try {
            String name = (String) jsonExp.get(1);
            if (name.startsWith("%")) {//引用值，取上下文中的值
                // If this lookup returns null, the next check throws, and the method logs the
                // error and returns "".
                name = this.run(jsonExp, ctx);
            }
            if(name.startsWith("str(")&&name.endsWith("'yyyy-MM-dd')")){//如果为日期
                int end=name.indexOf("'yyyy-MM-dd')");
                // Drops the "str(" prefix and the one character before the format string, so
                // "str(d,'yyyy-MM-dd')" renders as "d".
                name=name.substring(4,end-1);
            }

            return name;
        } catch (Exception e) {
            LOGGER.error("toString Exception:", e);
        }
        return "";
    }
}
