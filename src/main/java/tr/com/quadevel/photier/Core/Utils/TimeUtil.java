/*
 * Formats a Date with the given SimpleDateFormat pattern.
 */
package tr.com.quadevel.photier.Core.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String convertDateToString(Date date, String format) {
        String dateStr = null;
        // An invalid pattern throws here, outside the try, so the exception reaches the caller.
        DateFormat df = new SimpleDateFormat(format);

        // A formatting failure, such as a null date, is printed and null is returned.
        try {
            dateStr = df.format(date);
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return dateStr;
    }
}
