/*
 * Orders date strings written with the given SimpleDateFormat newest first. An earlier date
 * compares as greater, so an ascending sort puts later days at the front. LoadImagesTask uses it
 * to sort its day headers.
 */
package app.adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

//create class comparator to sort the date String
public class DateStringComparator implements Comparator {
    public final SimpleDateFormat format;

    public DateStringComparator(LoadImagesTask loadImagesTask, SimpleDateFormat format) {
        this.format = format;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        int compare = 0;
        String strart = (String) arg0;
        String end = (String) arg1;
        if (!(strart == null && end == null)) {
            // A ParseException or IllegalArgumentException leaves compare at 0, so a string that
            // cannot be parsed counts as equal to the other one.
            try {
                // Equal strings return 0 without being parsed. Otherwise, if start falls on an
                // earlier day than end the result is 1, and if it falls on a later day the result
                // is -1.
                if (!strart.equals(end)) {
                    if (end == null || format.parse(strart).before(format.parse(end))) {
                        compare = 1;
                    } else if (format.parse(strart).after(format.parse(end))) {
                        compare = -1;
                    }
                }
            } catch (ParseException p) {
            } catch (IllegalArgumentException p) {
            }
        }
        return compare;
    }
}
