package zensavio;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * small utilities shared by the model
 */
public class U {

  /** Splits a list such as "first, last" at any of the delimiter characters; each item is trimmed. */
  public static String[] split(String s, String delims) {
    // Adjacent delimiters give no empty items, so "a,,b" yields two items. An item of only spaces
    // becomes "".
    ArrayList<String> items = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(s, delims);
    while (st.hasMoreTokens())
      items.add(st.nextToken().trim());
    return items.toArray(new String[items.size()]);
  }
}
