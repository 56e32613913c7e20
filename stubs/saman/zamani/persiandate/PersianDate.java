// Stand-in for the PersianDate library's PersianDate: a date in the Solar Hijri calendar, worked
// out by Android's ICU persian calendar, with Persian month and weekday names.
package saman.zamani.persiandate;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Date;

public class PersianDate {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first.
    private static final String[] DAY_NAMES = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    private final Calendar calendar;

    public PersianDate(Date date) {
        // android.icu exists from API 24 only; the library itself has no such floor.
        calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        calendar.setTime(date);
    }

    public int getShYear() {
        return calendar.get(Calendar.YEAR);
    }

    // 1 (Farvardin) to 12 (Esfand).
    public int getShMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getShDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public String monthName() {
        return MONTH_NAMES[getShMonth() - 1];
    }

    public String dayName() {
        return DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
