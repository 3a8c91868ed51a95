/*
 * Renders an array of row objects as an HTML table string: drawTable writes a TABLE element with a
 * header row from writeColumnHeaders, then one row per object from writeDataRow, which asks
 * writeCellForObjectKeyPathAndAction for each cell. Each cell's text is looked up on the row
 * object by key path through Utils, HTML-escaped, and optionally wrapped in a link. The instance
 * fields are filled by the constructor and setters, while the rendering methods are static and
 * take everything as arguments.
 */
package com.evberia.holdem.util;

/**
  DBTable provides methods for formatting an
  array of objects into an html table.
*/
public class DBTable {
  protected String[] columnHeadings;
  protected String[] columnWidths;
  protected Object[] rows;
  protected String[] keyPaths;
  protected String action;
  protected String actionId = "getID";

  /**
   * The constructor leaves columnWidths null and actionId at "getID"; use the setters to change
   * them.
   */
  public DBTable(String[] headings, Object[] objects,
                 String[] keys, String action) {
    this.setColumnHeadings(headings);
    this.setRows(objects);
    this.setKeyPaths(keys);
    this.setAction(action);
  }

  public void setColumnHeadings(String[] headings) {
    columnHeadings = headings;
  }

  public void setColumnWIdths(String[] widths) {
    columnWidths = widths;
  }

  public void setRows(Object[] objects) {
    rows = objects;
  }

  public void setKeyPaths(String[] keys) {
    keyPaths = keys;
  }

  public void setAction(String newAction) {
    action = newAction;
  }

  public void setActionId(String newID) {
    actionId = newID;
  }

  /**
   * Returns an empty string when headings is null or empty. A widths array shorter than headings
   * gives the remaining columns an empty WIDTH, so headings {"Name","Chips"} with widths {"100"}
   * give WIDTH="100" and then WIDTH="".
   */
  public static String writeColumnHeaders(String[] headings, String[] widths) {
    StringBuffer heading = new StringBuffer();

    if (headings != null && headings.length > 0) {
      heading.append("<TR>");

      String width = "";
      for (int i = 0; i < headings.length; i++) {
        if (widths != null && widths.length > i)
          width = widths[i];
        else
          width = "";

        heading.append("<TD class=deselected WIDTH=\"").append(width).append("\">");
        // A 1-pixel-high image of the column width sits above the heading text, so the cell is
        // drawn at least that wide.
        heading.append("<IMG SRC=\"images\\blank.gif\" WIDTH=\"").append(width).append("\" HEIGHT=\"1\" BORDER=\"0\"><BR>");
        heading.append("<SPAN class=\"q\">").append(headings[i]).append("</SPAN></TD>");
      }

      heading.append("</TR>");
    } // headings != null && headings.length > 0

    return heading.toString();
  } // writeColumnHeaders

  public static String writeCellForObjectKeyPathAndAction(Object object,
                                                          String keyPath,
                                                          String action,
                                                          boolean isSelected) {
    StringBuffer td = new StringBuffer();
    // A true isSelected gives the class "deselected" and a false one gives "default", which is how
    // alternate rows get a different style.
    String selected = isSelected?"deselected":"default";

    // A null object or key path returns an empty string, so that column's cell is left out of the
    // row entirely.
    if (object != null && keyPath != null) {
      td.append("<TD class=").append(selected).append("><SPAN class=t>");
      if (Utils.stringHasValue(action)) {
        // The escaped getID value is appended straight after the action text, so the action must
        // end where the id belongs, e.g. "view?id=" with id 42 gives "view?id=42".
        td.append("<A HREF=\"").append(action).append(escapeHtml(Utils.valueForObjectAndKey(object, "getID"))).append("\">");
      }
      // The cell text is escaped like the link, so values containing '<' or '&' show as text
      // instead of markup.
      td.append(escapeHtml(Utils.getTextForObjectAndKeyPath(object, keyPath)));
      if (Utils.stringHasValue(action)) {
        td.append("</A>");
      }
      td.append("</TD>");
    } // object != null && keyPath != null

    return td.toString();
  }

  /**
   * Escapes the five characters that matter in element text and double-quoted attributes, so
   * "a<b&c" becomes "a&lt;b&amp;c". A null value becomes the text "null".
   */
  private static String escapeHtml(Object value) {
    String text = String.valueOf(value);
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * actions is read at the same index as keyPaths, so it must have at least as many entries;
   * actions[i] decides whether column i is a link.
   */
  public static String writeDataRow(Object object, String[] keyPaths, String[] actions, boolean selected) {
    StringBuffer tr = new StringBuffer();

    if (object != null && keyPaths != null && keyPaths.length > 0) {
      tr.append("<TR>");

      for (int i = 0; i < keyPaths.length; i++) {
        tr.append(writeCellForObjectKeyPathAndAction(object, keyPaths[i], actions[i], selected));
      }

      tr.append("</TR>");
    } // object != null && keyPaths != null

    return tr.toString();
  }

  /**
   * A stopIndex of 0 makes the full overload draw every row.
   */
  public static String drawTable(Object[] rows, String[] headings,
                                 String[] widths, String[] keyPaths,
                                 String[] actions) {

    return drawTable(rows, headings, widths, keyPaths, actions, 0, 0);
  }

  public static String drawTable(Object[] rows, String[] headings,
                                 String[] widths, String[] keyPaths,
                                 String[] actions, int startIndex, int stopIndex) {
    StringBuffer s = new StringBuffer();

    if (rows != null && rows.length > 0) {
      // A stopIndex of 0 means "through the last row"; larger values are clamped below, so 5 rows
      // with start 2 and stop 10 draw rows 2, 3 and 4.
      if (stopIndex == 0)
        stopIndex = rows.length;
      s.append("<TABLE BORDER=0 CELLSPACING=2 CELLPADDING=2>");
      s.append(writeColumnHeaders(headings, widths));

      boolean selected = false;
      int end = Math.min(stopIndex, rows.length);
      for (int i = startIndex; i < end; i++) {
        // Odd row indexes are marked selected, so rows 1, 3, 5… alternate with the even ones in
        // style.
        selected = (i%2 != 0);
        s.append(writeDataRow(rows[i], keyPaths, actions, selected));
      }
      s.append("</TABLE>");
    } // if (rows != null && rows.length > 0)

    return (s.toString());
  }
}
