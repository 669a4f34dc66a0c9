// Stand-in for the browser's Java plug-in that hosts the applet: the arguments are its name=value
// parameters, and each line on standard input calls a public method of the applet with at most one
// String argument, as the page's script does, and prints what it returns.
import java.applet.*;
import java.beans.Expression;
import java.awt.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;

@SuppressWarnings("removal")
public class AppletViewer
{
  public static void main(String[] args) throws Exception
  {
    Properties parameters = new Properties();
    for (String arg : args) {
      parameters.put(arg.split("=")[0], arg.substring(arg.indexOf('=') + 1));
    }
    StructureEditorApplet applet = new StructureEditorApplet();
    applet.setStub((AppletStub)Proxy.newProxyInstance(null, new Class[] { AppletStub.class, AppletContext.class }, (host, method, call) -> switch (method.getName()) {
      case "getParameter" -> parameters.get(call[0]);
      case "getCodeBase" -> new File(".").toURI().toURL();
      case "getAppletContext" -> host;
      case "getImage" -> Toolkit.getDefaultToolkit().getImage((java.net.URL)call[0]);
      // other host calls such as showDocument are only printed and answer null; a browser acts on
      // them
      default -> {
        System.out.println(method.getName() + " " + Arrays.toString(call));
        yield null;
      }
    }));
    applet.setPreferredSize(new Dimension(Integer.parseInt(parameters.getProperty("width")), Integer.parseInt(parameters.getProperty("height"))));
    Frame frame = new Frame();
    frame.add(applet);
    frame.pack();
    frame.show();
    applet.init();
    frame.validate();
    applet.start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      String[] call = line.trim().split(" ", 2);
      System.out.println(new Expression(applet, call[0], Arrays.copyOfRange(call, 1, call.length)).getValue());
    }
    System.exit(0);
  }
}
