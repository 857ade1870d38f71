/*
 * Matches a value against a %-wildcard pattern when run, and renders the same comparison as query
 * text in which % becomes *. Both methods take the value from index 1 and the pattern from index
 * 2.
 */
package wl.searchcore.exp.solr;

import ctd.util.context.Context;

import java.util.List;
import java.util.regex.Pattern;

import wl.searchcore.exp.CExpRunner;
import wl.searchcore.exp.CExpression;
import wl.searchcore.exp.ExpSymbols;

public class CLIKE extends CExpression {
    public CLIKE() {
        this.symbol = ExpSymbols.LIKE;
    }

    @Override
    public String run(List jsonExp, Context ctx) {
        try {
            List ja1 = (List) jsonExp.get(1);
            String s1 = String.valueOf(CExpRunner.run(ja1, ctx));
            List ja2 = (List) jsonExp.get(2);
            String s2 = String.valueOf(CExpRunner.run(ja2, ctx));
            // Each % becomes .* and the rest of s2 is read as a regular expression that must match
            // all of s1. So "ab%" matches "abc" but not "xabc".
            Pattern pattern = Pattern.compile(s2.replaceAll("%", ".*"));
            return String.valueOf(pattern.matcher(s1).matches());
        } catch (Exception e) {
            LOGGER.error("run Exception:", e);
            return "false";
        }

    }

    @Override
    public String toString(List jsonExp, Context ctx) {

        try {

            List ja = (List) jsonExp.get(1);
            String s = CExpRunner.toString(ja, ctx);
            // Removes every lowercase letter that is followed by a dot, so "t.name" renders as
            // "name".
            s = s.replaceAll("[a-z]\\.", "");
            StringBuffer sb = new StringBuffer(s);
            for (int i = 2; i < jsonExp.size(); i++) {
                ja = (List) jsonExp.get(i);
                String ss = CExpRunner.toString(ja, ctx);

                sb.append(this.symbol).append(ss);
            }
            // The replacement "\\*" inserts a literal asterisk, so a pattern rendered as ab% comes
            // out as ab*.
            return sb.toString().replaceAll("%", "\\*");
        } catch (Exception e) {
            LOGGER.error("toString Exception:", e);
        }
        return "";
    }
}
