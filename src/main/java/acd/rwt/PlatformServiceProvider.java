/*
 * Static holder of the applet and a program name; fatal prints that name and the message to
 * standard error, then the stack trace, so init must run first for the name to be set.
 */
package acd.rwt;

import java.applet.Applet;
import java.awt.Frame;

public class PlatformServiceProvider
{
  public static Applet applet;
  static String program;

  public static void init(Applet applet, Frame frame, String product, String version, String packageVersion)
  {
    PlatformServiceProvider.applet = applet;
    program = product + " " + version + " (" + packageVersion + ")";
  }

  public static void fatal(Object source, String message, Throwable throwable)
  {
    System.err.println(program + ": " + message);
    throwable.printStackTrace();
  }
}
