/*
 * Tests whether expression values are equal and renders them as a query clause. run compares the
 * string form of the first operand with each later operand. toString joins the rendered operands
 * with the EQ symbol, and turns later values into index dates when the first operand holds a
 * date-formatted string.
 */
package wl.searchcore.exp.solr;

import ctd.util.context.Context;

import java.util.List;

import wl.searchcore.exp.CExpRunner;
import wl.searchcore.exp.CExpression;
import wl.searchcore.exp.ExpSymbols;
import wl.searchcore.helper.QueryParamBuilder;

public class CEQ extends CExpression {
    public CEQ() {
        this.symbol = ExpSymbols.EQ;
    }

    @Override
    public String run(List jsonExp, Context ctx) {


        try {
            List ja1 = (List) jsonExp.get(1);
            // String.valueOf turns a null result into "null", so two null results count as equal.
            // With only one operand the loop is skipped and the result is "true".
            String s1 = String.valueOf(CExpRunner.run(ja1, ctx));
            for (int i = 2; i < jsonExp.size(); i++) {
                List ja2 = (List) jsonExp.get(i);

                String s2 = String.valueOf(CExpRunner.run(ja2, ctx));

                if (!s1.equals(s2)) return Boolean.toString(false);

            }

        } catch (Exception e) {
            LOGGER.error("run JSONException:", e);
            return Boolean.toString(false);
        }
        return Boolean.toString(true);
    }

    @Override
    public String toString(List jsonExp, Context ctx) {
        try {
            List ja = (List) jsonExp.get(1);
            String s = CExpRunner.toString(ja, ctx);

            StringBuffer sb = new StringBuffer(s);
            for (int i = 2; i < jsonExp.size(); i++) {
                List ja2 = (List) jsonExp.get(i);
                String s2 = CExpRunner.toString(ja2, ctx);
                // Element 1 of the first operand decides the date handling. A string of the form
                // str( ... 'yyyy-MM-dd') sends each later rendered value through formatIndexDate
                // before it is appended.
                String ss=(String) ja.get(1);
                if(ss.startsWith("str(")&&ss.endsWith("'yyyy-MM-dd')"))
                s2=QueryParamBuilder.formatIndexDate(s2);
                sb.append(this.symbol).append(s2);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a first operand without a String at index 1, is logged and the
            // method returns an empty string.
            LOGGER.error("toString Exception:", e);
        }
        return "";
    }
}
