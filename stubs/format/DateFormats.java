// Stand-in for the pickerview library: the shared date format that callers set before opening a picker.
package format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateFormats {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
}
