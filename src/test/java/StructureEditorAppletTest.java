import com.sun.net.httpserver.HttpServer;
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.Scanner;
import org.junit.Test;
import static org.junit.Assert.*;

public class StructureEditorAppletTest
{
  static final String ETHANOL = "molContent=|||  3  2  0  0  0  0  0  0  0  0999 V2000|    0.0000    0.0000    0.0000 C|    1.5000    0.0000    0.0000 C|    3.0000    0.0000    0.0000 O|  1  2  1|  2  3  1|M  END|";
  String calls = "";
  StructureEditorApplet applet;

  // starts the applet in a small host, as a page does
  StructureEditorApplet open(String... parameters)
  {
    this.applet = new StructureEditorApplet();
    this.applet.setStub((AppletStub)Proxy.newProxyInstance(null, new Class[] { AppletStub.class, AppletContext.class }, (host, method, call) -> {
      for (String parameter : parameters) {
        if (method.getName().equals("getParameter") && parameter.startsWith(call[0] + "=")) {
          return parameter.substring(parameter.indexOf('=') + 1).replace('|', '\n');
        }
      }
      this.calls += method.getName() + java.util.Arrays.toString(call);
      return method.getName().equals("getCodeBase") ? new File(".").toURI().toURL() : method.getReturnType().isInstance(host) ? host : null;
    }));
    Frame frame = new Frame();
    frame.add(this.applet);
    frame.setSize(640, 480);
    frame.show();
    this.applet.init();
    frame.validate();
    this.applet.start();
    return this.applet;
  }

  // presses at x, y and lets go at toX, y, in the drawing or with y < 0 in the toolbars
  String mouse(int modifiers, int x, int y, int toX)
  {
    Component component = y < 0 ? this.applet.boxPanel : this.applet.structureEditor.drawPlace;
    for (int id = MouseEvent.MOUSE_PRESSED; id <= MouseEvent.MOUSE_MOVED; id++) {
      component.dispatchEvent(new MouseEvent(component, id, 0, modifiers, id == MouseEvent.MOUSE_PRESSED ? x : toX, Math.abs(y), 1, false));
    }
    return this.applet.getMolDescription();
  }

  String type(char key)
  {
    Component drawPlace = this.applet.structureEditor.drawPlace;
    drawPlace.dispatchEvent(new KeyEvent(drawPlace, KeyEvent.KEY_PRESSED, 0, 0, 0, key));
    return this.applet.getMolDescription();
  }

  @Test(timeout = 20000)
  public void startShowsItsPartsAndStructuresGoInAndOut()
  {
    StructureEditorApplet applet = open(ETHANOL);
    assertTrue(applet.boxContainer.haveBox(applet.topToolbar) && applet.boxContainer.haveBox(applet.leftToolbar));
    assertEquals(new Rectangle(30, 30, applet.boxPanel.getWidth() - 81, applet.boxPanel.getHeight() - 30), applet.structureEditor.drawPlace.getBounds());
    String labelled = mouse(0, 5, -90, 5).replace("M  END", "A    2\nR1\nM  END");
    assertEquals("O", applet.tipBox.name);
    assertTrue(labelled.contains("  3  2  0") && !applet.hasAtomLabels());
    applet.setLineanMolContent(labelled.replace('\n', '|'));
    assertEquals(labelled, applet.getMolDescription());
    assertTrue(applet.hasAtomLabels() && applet.getACDMolDescription().matches("(?s)\n[^\n]*\n[^A]*0.0000 R1 [^A]*"));
    applet.setMolFile("data/templates/benzene.mol");
    assertTrue(applet.getMolDescription().contains("  6  6  0"));
  }

  @Test
  public void drawingByMouseAndKeys()
  {
    open("allowSubstructure=yes");
    mouse(0, 200, 200, 200);
    mouse(0, 200, 200, 245);
    mouse(0, 245, 200, 290);
    mouse(0, 222, 200, 222);
    mouse(0, 245, 200, 245);
    type('R');
    type('1');
    mouse(0, 5, -90, 5);
    mouse(0, 290, 200, 290);
    assertTrue(mouse(InputEvent.BUTTON3_MASK, 267, 200, 267).matches("(?s).*  3  1  0.* C .* C .* O .*  1  2  2  0\nA    2\nR1\nM  END\n"));
    open();
    mouse(0, 100, 100, 100);
    mouse(0, 100, 100, 160);
    mouse(0, 130, 100, 130);
    assertTrue(mouse(0, 130, 100, 130).contains("  1  2  3  0"));
    mouse(0, 130, 100, 130);
    mouse(0, 100, 100, 100);
    assertTrue(type('X').contains("  1  2  1  0") && !this.applet.hasAtomLabels());
    mouse(InputEvent.BUTTON3_MASK, 100, 100, 100);
    this.applet.structureEditor.drawPlace.lock(null);
    mouse(0, 50, 50, 50);
    assertTrue(mouse(InputEvent.BUTTON3_MASK, 160, 100, 160).contains("  1  0  0"));
  }

  @Test
  public void templateIsPlacedAtEachClick()
  {
    open();
    mouse(0, 600, -40, 600);
    mouse(0, 100, 100, 100);
    assertTrue(mouse(0, 300, 100, 300).contains(" 12 12  0"));
  }

  @Test
  public void floatsAttachesAndMaximizes()
  {
    StructureEditorApplet applet = open();
    mouse(0, 5, -5, 5);
    assertSame(applet.deattachedWindow, applet.boxPanel.getParent());
    mouse(0, 5, -5, 5);
    assertSame(applet, applet.boxPanel.getParent());
    mouse(0, 5, -5, 5);
    applet.deattachedWindow.dispatchEvent(new WindowEvent(applet.deattachedWindow, WindowEvent.WINDOW_CLOSING));
    assertSame(applet, applet.boxPanel.getParent());
    applet = open("maximizeScreen=yes");
    assertFalse(applet.boxContainer.haveBox(applet.topToolbar) || applet.boxContainer.haveBox(applet.leftToolbar));
    assertSame(applet.structureEditor.drawPlace, applet.attachButtonPanel.getParent());
    assertTrue(mouse(0, 100, 100, 100).contains("  0  0  0"));
  }

  @Test
  public void fatalWindowRestartsTheApplet()
  {
    open(ETHANOL).setMolContent("not mol text");
    Window window = this.applet.structureEditor.fatalWindow;
    assertTrue(window.isShowing());
    window.getComponent(2).dispatchEvent(new ActionEvent(window.getComponent(2), ActionEvent.ACTION_PERFORMED, ""));
    assertFalse(window.isShowing());
    assertTrue(this.applet.getMolDescription().contains("  3  2  0") && this.applet.structureEditor.fatalWindow == null);
  }

  @Test(timeout = 20000)
  public void printAndCleanGoThroughTheTaskQueue() throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      this.calls += new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next();
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("http://localhost/1.gif".getBytes());
      exchange.close();
    });
    server.start();
    open(ETHANOL, "cleanPath=data/templates/benzene.mol", "gif_print_server=http://localhost:" + server.getAddress().getPort());
    String mol = mouse(0, 85, -10, 85);
    assertTrue(this.calls.contains(mol + "showDocument[http://localhost/1.gif, _blank]"));
    assertTrue(mouse(0, 40, -10, 40).contains("  6  6  0"));
    open(ETHANOL, "cleanPath=http://localhost:1", "gif_print_server=http://localhost:1");
    mouse(0, 40, -10, 40);
    assertEquals(mol, mouse(0, 85, -10, 85));
    assertFalse(this.calls.contains("_blank]showDocument"));
  }
}
