/*
 * Decodes an HTML-style colour such as #ff0000, and falls back when the value fails to parse.
 */
package acd.rwt;

import java.awt.Color;

public class Utils
{
  public static Color getHtmlColor(String value, String fallback)
  {
    try
    {
      return Color.decode(value);
    }
    catch (RuntimeException e)
    {
      return Color.decode(fallback);
    }
  }
}
