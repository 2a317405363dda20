package unnamed;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Validate a credit card expiry month and year.
 */
public class CardExpiryValidator {
  /**
   * The shared instance captures the Calendar once, when the class loads, so "now" stays fixed for
   * the life of the process.
   */
  private static final CardExpiryValidator validator = new CardExpiryValidator(Calendar.getInstance());
  private final Calendar calendar;

  /**
   * Takes the reference date as a Calendar so tests can inject a fixed one.
   */
  protected CardExpiryValidator(Calendar calendar) {
    this.calendar = calendar;
  }

  /**
   * Return true if the card expiry date is valid.
   */
  public static boolean isValid(String expiry) {
    return validator.validate(expiry);
  }

  /**
   * Expects "MM/YY" or "MM/YYYY" with digits only. Passing null throws NullPointerException.
   */
  protected boolean validate(String expiry) {
    if (!expiry.contains("/")) {
      return false;
    }
    String[] array = expiry.split("/");
    if (array.length != 2) {
      return false;
    }
    String monthStr = array[0];
    String yearStr = array[1];

    // Checks the whole string, so signs or spaces in either part are rejected before parseInt
    // runs.
    for (char c : expiry.toCharArray()) {
      if ((c != '/') && !Character.isDigit(c)) {
        return false;
      }
    }

    if (TextUtils.isEmpty(monthStr)) {
      return false;
    }
    int month = Integer.parseInt(monthStr);
    if (month < 1 || month > 12) {
      return false;
    }
    int currentYear = currentYearShort();
    int expiryYear;
    if (yearStr.length() == 2) {
      expiryYear = Integer.parseInt(yearStr);
    } else if (yearStr.length() == 4) {
      // Four-digit years keep only the last two digits. Example: "2030" becomes 30.
      expiryYear = Integer.parseInt(yearStr) % 100;
    } else {
      return false;
    }
    // A card expiring in the current month is still valid; only earlier months of this year fail.
    if (expiryYear == currentYear && month < currentMonth()) {
      return false;
    }
    // A two-digit year below the current one is read as the next century, and allowed only if it
    // is at most 20 years ahead. Example: in year 24, expiry 03 becomes 103, which is 79 years
    // ahead, so it fails. Later years have no upper bound.
    if (expiryYear < currentYear) {
      expiryYear += 100;
      if (expiryYear - currentYear > 20) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the current month as an integer, January = 1
   */
  private int currentMonth() {
    return calendar.get(Calendar.MONTH) + 1;
  }

  /**
   * Returns the last two digits of the current year.
   * e.g. For 2016, this would be 16
   */
  private int currentYearShort() {
    return calendar.get(Calendar.YEAR) % 100;
  }
}
