/*
 * Converts between date strings and Date objects for display and formats durations as localized
 * text. Parsing goes through parseDateGMT, which reads server timestamps as UTC, or parseDate,
 * which reads them in the device zone. Each tries its patterns in a fixed order and falls back to
 * the current time. The display formatters parse first and then render in the device zone or a
 * given zone, choosing a 12- or 24-hour pattern from the is24h setting read through
 * DatabaseManager. getMin and getOnlyMin turn second counts into string resources picked by
 * singular or plural.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mivitra.carresagroup.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

  // Format: 2017-03-24T03:59:27.000Z
  public static String formatDatePickUpTime(Date date) {
    // Quoted 'Z' is printed as a literal letter, so the GMT zone set below is what actually makes
    // the output UTC, and Locale.US keeps the digits ASCII. Example: 03:59:27 UTC renders as
    // "2017-03-24T03:59:27.000Z".
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    return sdf.format(date);
  }

  /**
   * No time zone is set, so the output uses the device zone, unlike formatDatePickUpTime; 03:59
   * UTC on a UTC+5:30 device prints "2017-03-24 09:29".
   */
  public static String formatDatePickUpTimeN(Date date) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    return sdf.format(date);
  }

  /**
   * Tries three patterns in order, each read as GMT, and the first that parses wins. A plain
   * "MM/dd/yyyy" date becomes midnight UTC. Input that matches none of them never throws: it
   * yields the current time.
   */
  public static Date parseDateGMT(String date) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
      sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
      return sdf.parse(date);
    } catch (Exception ex) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.parse(date);
      } catch (Exception ex2) {
        // incorrect format date
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
          sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
          return sdf.parse(date);
        } catch (Exception ex3) {
          // Falling back to now means an unreadable string is shown as the present moment instead
          // of failing the caller.
          return new Date();
        }
      }
    }
  }

  /**
   * Like parseDateGMT, but every format is read in the device time zone. That includes the ISO
   * form, whose quoted 'Z' is not taken as UTC. It also accepts "yyyy-MM-dd HH:mm", and unreadable
   * input falls back to the current time.
   */
  public static Date parseDate(String date) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
      return sdf.parse(date);
    } catch (Exception ex) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.parse(date);
      } catch (Exception ex2) {
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
          return sdf.parse(date);
        } catch (Exception ex3) {
          // incorrect format date
          try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            return sdf.parse(date);
          } catch (Exception ex4) {
            return new Date();
          }
        }
      }
    }
  }

  /**
   * Reads the string as UTC and renders it in the device zone. For "2017-03-24T03:59:27.000Z" on a
   * UTC+5:30 device in 24-hour mode with an English locale, this gives "Mar 24, 2017 09:29".
   */
  public static String formatDate(String date, Context context) {
    boolean is24h = DatabaseManager.getInstance(context).is24h();
    SimpleDateFormat sdf;
    if (is24h) {
      sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
    } else {
      sdf = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.getDefault());
    }
    sdf.setTimeZone(TimeZone.getDefault());
    return sdf.format(parseDateGMT(date));
  }

  /**
   * A null or empty timeZoneShow means the device zone is used. Otherwise the ID goes to
   * TimeZone.getTimeZone, which returns GMT for an ID it does not recognize. The weekday prefix
   * makes the earlier example "Fri - Mar 24, 2017 09:29".
   */
  public static String formatDate(String date, String timeZoneShow, Context context) {
    boolean is24h = DatabaseManager.getInstance(context).is24h();
    SimpleDateFormat sdf;
    if (is24h) {
      sdf = new SimpleDateFormat("EEE - MMM dd, yyyy HH:mm", Locale.getDefault());
    } else {
      sdf = new SimpleDateFormat("EEE - MMM dd, yyyy h:mm aa", Locale.getDefault());
    }
    if (TextUtils.isEmpty(timeZoneShow)) {
      sdf.setTimeZone(TimeZone.getDefault());
    } else {
      sdf.setTimeZone(TimeZone.getTimeZone(timeZoneShow));
    }
    return sdf.format(parseDateGMT(date));
  }

  /**
   * Uses parseDate, so the input is read in the device zone and printed in the same zone, and no
   * offset is applied to the clock time.
   */
  public static String formatDateN(String date, Context context) {
    boolean is24h = DatabaseManager.getInstance(context).is24h();
    SimpleDateFormat sdf;
    if (is24h) {
      sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
    } else {
      sdf = new SimpleDateFormat("MMM dd, yyyy h:mm aa", Locale.getDefault());
    }
    sdf.setTimeZone(TimeZone.getDefault());
    return sdf.format(parseDate(date));
  }

  /**
   * Date only, in the device zone, so a UTC time near midnight can show the previous or next
   * calendar day.
   */
  public static String formatDateYY(String date) {
    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    sdf.setTimeZone(TimeZone.getDefault());
    return sdf.format(parseDateGMT(date));
  }

  /**
   * Parses and formats in GMT, so the calendar day is kept; "03/24/2017" comes back unchanged.
   */
  public static String formatDateProfile(String date) {
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    return sdf.format(parseDateGMT(date));
  }

  /**
   * DateUtils.isToday checks against the device's current day, so today's entries show only the
   * time and all others show only the date.
   */
  public static String formatDateInBox(String date, Context context) {
    boolean is24h = DatabaseManager.getInstance(context).is24h();
    SimpleDateFormat sdf;
    Date tempDate = parseDateGMT(date);
    if (DateUtils.isToday(tempDate.getTime())) {
      if (is24h) {
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
      } else {
        sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
      }
    } else {
      sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    }
    sdf.setTimeZone(TimeZone.getDefault());
    return sdf.format(tempDate);
  }

  /**
   * Both arguments are summed as seconds, split into whole hours and the leftover minutes, and any
   * remaining seconds are dropped. For 3600 + 1500 = 5100 seconds, hh = 1 and mm = 25, so
   * format_hour_mins is used. The plural form is chosen only for values above 1, so 0 uses the
   * singular resource.
   */
  public static String getMin(long hourSecond, long minSecond, Context context) {
    long seconds = hourSecond + minSecond;
    long hh = seconds / 3600;
    long mm = (seconds % 3600) / 60;

    if (hh > 0) {
      if (hh > 1 && mm > 1) {
        return context.getString(R.string.format_hours_mins, hh, mm);
      } else if (hh > 1) {
        return context.getString(R.string.format_hours_min, hh, mm);
      } else if (mm > 1) {
        return context.getString(R.string.format_hour_mins, hh, mm);
      } else {
        return context.getString(R.string.format_hour_min, hh, mm);
      }
    } else {
      if (mm > 1) {
        return context.getString(R.string.format_mins, mm);
      } else {
        return context.getString(R.string.format_min, mm);
      }
    }
  }

  /**
   * The summed seconds are truncated to whole minutes; 90 seconds gives 1 and the singular
   * format_min_closet, and under 60 seconds gives 0, also singular.
   */
  public static String getOnlyMin(long minues, long hourSecond, Context context) {
    long seconds = minues + hourSecond;
    long mm = seconds / 60;
    if (mm > 1) {
      return context.getString(R.string.format_mins_closet, mm);
    } else {
      return context.getString(R.string.format_min_closet, mm);
    }
  }
}
