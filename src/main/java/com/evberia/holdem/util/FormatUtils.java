package com.evberia.holdem.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Provides convenience methods for Date formatting and string padding.
 */
public class FormatUtils {
  /**
    Specialized java.text.SimpleDateFormat date format.
    Provides output in format of: "MM/dd/yy h:mm"
  */
  public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MM/dd/yy h:mm");

  /**
    Convenience method to format a date using the Class constant
    DATE_FORMATTER.
    @param d java.util.Date to be turned into a String.
    @return String representation of the passed in Date according to
    DATE_FORMATTER, or an empty String if it cannot be formatted.
  */
  public static String formatDate(Date d) {
    String dateStr = "";

    try {
      // A null date or any formatting failure leaves the empty string.
      dateStr = FormatUtils.DATE_FORMATTER.format(d);
    } catch (Exception e) {
    } // try catch
    return dateStr;
  }

  /**
    If the input buf does not have at least width characters, it is left
    padded with spaces to exactly width length.
    If the input buf has more than width characters, it is truncated
    to width.
  */
  public static void padFront(StringBuffer buf, int width) {
    // Examples: "42" at width 5 becomes "   42", and "abcdef" at width 4 becomes "abcd". A
    // negative width makes setLength throw.
    if (buf.length() < width) {
      char[] spaces = new char[width];
      Arrays.fill(spaces, ' ');
      // Only the shortfall is taken from the spaces array.
      buf.insert(0, spaces, 0, width-buf.length());
    }
    buf.setLength(width);
  }

  /**
    If the input buf does not have at least width characters, it is
    right padded with spaces to exactly width length.
    If the input buf has more than width characters, it is truncated
    to width.
  */
  public static void padBack(StringBuffer buf, int width) {
    // Example: "ab" at width 4 becomes "ab  ". Longer input keeps its first width characters.
    if (buf.length() < width) {
      char[] spaces = new char[width];
      Arrays.fill(spaces, ' ');
      buf.insert(buf.length(), spaces, 0, width-buf.length());
    }
    buf.setLength(width);
  }
}
