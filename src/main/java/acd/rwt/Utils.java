package acd.rwt;

import java.awt.Color;

public class Utils
{
  // "#RRGGBB" to a Color; a missing or bad value takes the fallback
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
