/*
 * Runs the structure editor applet in a real frame with a proxy host, drives its drawing panel and
 * toolbar with synthetic AWT events, and checks the molfile text it returns. Each test calls open
 * first, because mouse and press reach the panels through the applet field it sets. The drawing
 * test traces one sequence of edits whose effects add up to the final assertions.
 */
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.Test;
import static org.junit.Assert.*;

public class StructureEditorAppletTest
{
  static final String BENZENE = "molFile=data/templates/benzene.mol";
  StructureEditorApplet applet;

  // starts the applet in a small host, as a page does
  StructureEditorApplet open(String... parameters)
  {
    this.applet = new StructureEditorApplet();
    // The proxy acts as both stub and context: getParameter answers from the name=value strings,
    // the code base is the working directory, methods returning a type the proxy has return the
    // proxy itself, and the rest return null.
    this.applet.setStub((AppletStub)Proxy.newProxyInstance(null, new Class[] { AppletStub.class, AppletContext.class }, (host, method, call) -> {
      for (String parameter : parameters) {
        if (method.getName().equals("getParameter") && parameter.startsWith(call[0] + "=")) {
          return parameter.substring(parameter.indexOf('=') + 1);
        }
      }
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

  // presses at x, y and lets go at toX, y, from the middle of the drawing; then types the keys
  String mouse(int modifiers, int x, int y, int toX, String keys)
  {
    Component drawPlace = this.applet.structureEditor.drawPlace;
    // AWT ids run pressed, released, moved, so the press lands at x and the release and move at
    // toX; the move also sets the atom under the pointer for the keys.
    for (int id = MouseEvent.MOUSE_PRESSED; id <= MouseEvent.MOUSE_MOVED; id++) {
      drawPlace.dispatchEvent(new MouseEvent(drawPlace, id, 0, modifiers, drawPlace.getWidth() / 2 + (id == MouseEvent.MOUSE_PRESSED ? x : toX), drawPlace.getHeight() / 2 + y, 1, false));
    }
    for (char key : keys.toCharArray()) {
      drawPlace.dispatchEvent(new KeyEvent(drawPlace, KeyEvent.KEY_PRESSED, 0, 0, 0, key));
    }
    return this.applet.getMolDescription();
  }

  // clicks a toolbar button
  void press(int x, int y)
  {
    this.applet.boxPanel.dispatchEvent(new MouseEvent(this.applet.boxPanel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    this.applet.boxPanel.dispatchEvent(new MouseEvent(this.applet.boxPanel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
  }

  /**
   * The timeout fails the test rather than letting the molfile load wait forever.
   */
  @Test(timeout = 20000)
  public void startShowsItsPartsAndStructuresGoInAndOut()
  {
    StructureEditorApplet applet = open(BENZENE);
    assertTrue(applet.boxContainer.haveBox(applet.topToolbar) && applet.boxContainer.haveBox(applet.leftToolbar));
    // Top and left toolbars of 30 pixels leave the rest of the panel to the drawing.
    assertEquals(new Rectangle(30, 30, applet.boxPanel.getWidth() - 30, applet.boxPanel.getHeight() - 30), applet.structureEditor.drawPlace.getBounds());
    press(5, 90);
    String labelled = applet.getMolDescription().replace("M  END", "A    2\nR1\nM  END");
    assertEquals("O", applet.tipBox.name);
    assertFalse(applet.hasAtomLabels());
    applet.setLineanMolContent(labelled.replace('\n', '|'));
    assertEquals(labelled, applet.getMolDescription());
    assertTrue(applet.hasAtomLabels() && applet.getACDMolDescription().matches("(?s)\n[^\n]*\n[^A]*0.0000 R1 [^A]*"));
    applet.setMolFile("data/templates/benzene.mol");
    assertFalse(applet.hasAtomLabels());
  }

  @Test
  public void drawingByMouseAndKeys()
  {
    open("allowSubstructure=yes");
    mouse(0, 0, 0, 0, "");
    mouse(0, 0, 0, 45, "");
    mouse(0, 45, 0, 90, "");
    // Atoms now lie at 0, 45 and 90 with two bonds; a click at 22 hits the first bond's midpoint
    // and makes it double.
    mouse(0, 22, 0, 22, "");
    mouse(0, 45, 0, 45, "R1");
    press(5, 90);
    mouse(0, 90, 0, 90, "");
    // After R1 is typed on atom 2 and atom 3 is retyped O, a right click at 67 removes the second
    // bond, leaving 3 atoms, 1 double bond and one alias.
    assertTrue(mouse(InputEvent.BUTTON3_MASK, 67, 0, 67, "").matches("(?s).*  3  1  0.* C .* C .* O .*  1  2  2  0\nA    2\nR1\nM  END\n"));
    // Two more clicks cycle the order from 2 to 3 to 1.
    mouse(0, 22, 0, 22, "");
    assertTrue(mouse(0, 22, 0, 22, "").contains("  1  2  1  0"));
    mouse(InputEvent.BUTTON3_MASK, 0, 0, 0, "");
    this.applet.structureEditor.drawPlace.lock(null);
    mouse(0, -50, 0, -50, "");
    // Deleting atom 1 also drops its bond; once locked, neither the click at -50 nor this delete
    // changes anything, so 2 atoms and 0 bonds remain.
    assertTrue(mouse(InputEvent.BUTTON3_MASK, 90, 0, 90, "").contains("  2  0  0"));
  }

  @Test
  public void floatsAttachesAndMaximizes()
  {
    StructureEditorApplet applet = open();
    press(5, 5);
    assertSame(applet.deattachedWindow, applet.boxPanel.getParent());
    press(5, 5);
    assertSame(applet, applet.boxPanel.getParent());
    press(5, 5);
    applet.deattachedWindow.dispatchEvent(new WindowEvent(applet.deattachedWindow, WindowEvent.WINDOW_CLOSING));
    assertSame(applet, applet.boxPanel.getParent());
    applet = open("maximizeScreen=yes");
    assertFalse(applet.boxContainer.haveBox(applet.topToolbar) || applet.boxContainer.haveBox(applet.leftToolbar));
    assertSame(applet.structureEditor.drawPlace, applet.attachButtonPanel.getParent());
    assertTrue(mouse(0, 0, 0, 0, "").contains("  0  0  0"));
  }

  @Test
  public void fatalWindowRestartsTheApplet()
  {
    // Text with no counts line makes setMolContent open its fatal window; the Restart button is
    // component 1.
    open(BENZENE).setMolContent("not mol text");
    Window window = this.applet.structureEditor.fatalWindow;
    assertTrue(window.isShowing());
    window.getComponent(1).dispatchEvent(new ActionEvent(window.getComponent(1), ActionEvent.ACTION_PERFORMED, ""));
    assertFalse(window.isShowing());
    this.applet.validate();
    assertTrue(mouse(0, 0, -45, 0, "X").contains("  6  6  0") && !this.applet.hasAtomLabels() && this.applet.structureEditor.fatalWindow == null);
  }
}
