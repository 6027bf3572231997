// Stand-in for the ldf calendar library's utilities: the marks shown on days, keyed by yyyy-MM-dd.
package calendar;

import java.util.HashMap;
import java.util.Map;

public class CalendarUtils {
    private static Map<String, String> markData = new HashMap<>();

    public static Map<String, String> getMarkData() {
        return markData;
    }

    public static void setMarkData(Map<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }
}
