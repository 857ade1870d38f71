/*
 * Converts values into the string forms that Solr queries use: map values become strings, and date
 * strings become index timestamps.
 */
package wl.searchcore.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import wl.zs.utils.DateUtils;
import wl.zs.utils.TypeValueUtil;

public class QueryParamBuilder {
    public static Map<String, String> getQueryParam(Map<String, Object> data) {
        Map<String, String> params = new HashMap<String, String>();
        for (String key : data.keySet()) {
            params.put(key, TypeValueUtil.getStringValue(data.get(key)));
        }
        return params;
    }
    public static String formatIndexDate(String dateStr) {
        Date date = DateUtils.toDate(dateStr);
        if (date == null)
            return null;
        // Midnight is set in the default time zone but printed in GMT. Where the zone is eight
        // hours ahead of GMT, the output therefore reads 16\:00\:00Z on the previous day.
        Calendar c= Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        // The quoted backslashes print a backslash before each colon, for use inside query text.
        // Milliseconds are not printed.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH'\\':mm'\\':ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(c.getTime());
    }
}
