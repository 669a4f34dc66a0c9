import com.sun.net.httpserver.HttpServer;
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.*;
import org.junit.Test;
import static org.junit.Assert.*;

public class StructureEditorAppletTest
{
  static final String ETHANOL = "|||  3  2  0  0  0  0  0  0  0  0999 V2000|    0.0000    0.0000    0.0000 C|    1.5000    0.0000    0.0000 C|    3.0000    0.0000    0.0000 O|  1  2  1|  2  3  1|M  END|".replace('|', '\n');
  Vector shown = new Vector();
  StructureEditorApplet applet;

  // starts the applet in a small host, as a page does
  Component open(String... parameters)
  {
    this.applet = new StructureEditorApplet();
    this.applet.setStub((AppletStub)Proxy.newProxyInstance(null, new Class[] { AppletStub.class, AppletContext.class }, (host, method, call) -> {
      String name = method.getName();
      for (String parameter : parameters) {
        if (name.equals("getParameter") && parameter.startsWith(call[0] + "=")) {
          return parameter.substring(parameter.indexOf('=') + 1);
        }
      }
      if (name.equals("showDocument")) {
        this.shown.add(call[0].toString());
      }
      return name.equals("getCodeBase") ? new File(".").toURI().toURL() : name.equals("getAppletContext") ? host : name.equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL)call[0]) : null;
    }));
    Frame frame = new Frame();
    frame.add(this.applet);
    frame.setSize(640, 480);
    frame.setVisible(true);
    this.applet.init();
    frame.validate();
    this.applet.start();
    return this.applet.structureEditor.drawPlace;
  }

  static void mouse(Component component, int modifiers, int x, int y, int toX)
  {
    component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false));
    component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, modifiers, toX, y, 1, false));
  }

  static void type(Component component, int x, int y, char key)
  {
    component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, 0, 0, key));
  }

  String counts()
  {
    return this.applet.getMolDescription().split("\n")[3].substring(0, 6);
  }

  @Test
  public void startShowsItsParts()
  {
    Component drawPlace = open();
    assertTrue(this.applet.boxContainer.haveBox(this.applet.topToolbar) && this.applet.boxContainer.haveBox(this.applet.leftToolbar));
    assertEquals(new Rectangle(30, 30, this.applet.rightToolbar.x - 30, this.applet.rightToolbar.height), drawPlace.getBounds());
    assertEquals(this.applet.boxPanel.getWidth() - 51, this.applet.rightToolbar.x);
    type(this.applet.boxPanel, 5, 5, ' ');
    assertEquals("Float", this.applet.tipBox.name);
  }

  @Test
  public void structureGoesInAndOutWithItsLabels()
  {
    open("molContent=" + ETHANOL);
    String labelled = this.applet.getMolDescription().replace("M  END", "A    2\nR1\nM  END");
    assertEquals("  3  2", counts());
    assertFalse(this.applet.hasAtomLabels());
    this.applet.setLineanMolContent(labelled.replace('\n', '|'));
    assertTrue(this.applet.hasAtomLabels());
    assertEquals(labelled, this.applet.getMolDescription());
    assertTrue(this.applet.getACDMolDescription().matches("(?s).*0.0000 R1 .*") && !this.applet.getACDMolDescription().contains("A  "));
  }

  @Test(timeout = 20000)
  public void setMolFileReadsThroughTheTaskQueue()
  {
    open();
    this.applet.setMolFile("data/templates/benzene.mol");
    assertEquals("  6  6", counts());
  }

  @Test
  public void drawingByMouseAndKeys()
  {
    Component drawPlace = open("allowSubstructure=yes");
    mouse(drawPlace, 0, 200, 200, 200);
    mouse(drawPlace, 0, 200, 200, 245);
    mouse(drawPlace, 0, 245, 200, 290);
    mouse(drawPlace, 0, 222, 200, 222);
    mouse(this.applet.boxPanel, 0, 5, 90, 5);
    mouse(drawPlace, 0, 290, 200, 290);
    type(drawPlace, 245, 200, 'R');
    type(drawPlace, 245, 200, '1');
    mouse(drawPlace, InputEvent.BUTTON3_MASK, 267, 200, 267);
    String mol = this.applet.getMolDescription();
    assertTrue(mol, mol.matches("(?s).*  3  1  0.* C .* C .* O .*  1  2  2  0\nA    2\nR1\nM  END\n"));
  }

  @Test
  public void editingRules()
  {
    Component drawPlace = open();
    mouse(drawPlace, 0, 100, 100, 100);
    mouse(drawPlace, 0, 100, 100, 160);
    mouse(drawPlace, 0, 130, 100, 130);
    mouse(drawPlace, 0, 130, 100, 130);
    assertTrue(this.applet.getMolDescription().contains("  1  2  3  0"));
    mouse(drawPlace, 0, 130, 100, 130);
    type(drawPlace, 100, 100, 'X');
    assertTrue(this.applet.getMolDescription().contains("  1  2  1  0") && !this.applet.hasAtomLabels());
    mouse(drawPlace, InputEvent.BUTTON3_MASK, 100, 100, 100);
    assertEquals("  1  0", counts());
    this.applet.structureEditor.drawPlace.lock(null);
    mouse(drawPlace, 0, 50, 50, 50);
    mouse(drawPlace, InputEvent.BUTTON3_MASK, 160, 100, 160);
    assertEquals("  1  0", counts());
  }

  @Test
  public void templateIsPlacedAtEachClick()
  {
    Component drawPlace = open();
    mouse(this.applet.boxPanel, 0, 600, 40, 600);
    mouse(drawPlace, 0, 100, 100, 100);
    mouse(drawPlace, 0, 300, 100, 300);
    assertEquals(" 12 12", counts());
  }

  @Test
  public void floatsAndAttaches()
  {
    open();
    mouse(this.applet.boxPanel, 0, 5, 5, 5);
    assertSame(this.applet.deattachedWindow, this.applet.boxPanel.getParent());
    mouse(this.applet.boxPanel, 0, 5, 5, 5);
    assertSame(this.applet, this.applet.boxPanel.getParent());
    mouse(this.applet.boxPanel, 0, 5, 5, 5);
    this.applet.deattachedWindow.dispatchEvent(new WindowEvent(this.applet.deattachedWindow, WindowEvent.WINDOW_CLOSING));
    assertSame(this.applet, this.applet.boxPanel.getParent());
  }

  @Test
  public void maximizedDropsTheToolbarsAndLocksTheDrawing()
  {
    Component drawPlace = open("maximizeScreen=yes");
    assertFalse(this.applet.boxContainer.haveBox(this.applet.topToolbar) || this.applet.boxContainer.haveBox(this.applet.leftToolbar));
    assertSame(drawPlace, this.applet.attachButtonPanel.getParent());
    mouse(drawPlace, 0, 100, 100, 100);
    assertEquals("  0  0", counts());
  }

  @Test
  public void fatalWindowRestartsTheApplet()
  {
    open("molContent=" + ETHANOL);
    this.applet.setLineanMolContent("not|mol|text|at all");
    Window window = this.applet.structureEditor.fatalWindow;
    assertTrue(window.isShowing());
    window.getComponent(2).dispatchEvent(new ActionEvent(window.getComponent(2), ActionEvent.ACTION_PERFORMED, ""));
    assertFalse(window.isShowing());
    assertNull(this.applet.structureEditor.fatalWindow);
    assertEquals("  3  2", counts());
  }

  @Test(timeout = 20000)
  public void cleanPutsTheAnsweredStructureInPlace()
  {
    open("molContent=" + ETHANOL, "cleanPath=data/templates/benzene.mol");
    mouse(this.applet.boxPanel, 0, 40, 10, 40);
    assertEquals("  6  6", counts());
  }

  @Test(timeout = 20000)
  public void printPostsTheStructureAndShowsTheAnsweredUrl() throws Exception
  {
    String[] posted = new String[1];
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      posted[0] = new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next();
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write("http://localhost/1.gif\n".getBytes());
      exchange.close();
    });
    server.start();
    open("molContent=" + ETHANOL, "gif_print_server=http://localhost:" + server.getAddress().getPort() + "/print");
    mouse(this.applet.boxPanel, 0, 40, 10, 40);
    server.stop(0);
    assertEquals(this.applet.getMolDescription(), posted[0]);
    assertEquals(Arrays.asList("http://localhost/1.gif"), this.shown);
  }

  @Test(timeout = 20000)
  public void unreachableServerLeavesTheDrawing()
  {
    open("molContent=" + ETHANOL, "cleanPath=http://localhost:1/clean", "gif_print_server=http://localhost:1/print");
    mouse(this.applet.boxPanel, 0, 40, 10, 40);
    mouse(this.applet.boxPanel, 0, 85, 10, 85);
    assertEquals("  3  2", counts());
    assertTrue(this.shown.isEmpty());
  }
}
