// Stand-in for the PersianDate library's PersianDateFormat: parses a Gregorian date text with a
// SimpleDateFormat pattern into a PersianDate.
package saman.zamani.persiandate;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PersianDateFormat {

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    // Throws ParseException when the text does not match the pattern.
    public PersianDate parseGrg(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return new PersianDate(format.parse(date));
    }
}
