/*
 * Keeps a molecule as vectors of atoms and bonds in pixels, reads and writes it as MDL molfile
 * V2000 text, and lets the user edit it by mouse and keys in the inner DrawPlace.
 * setCurrentEnvironment must come before init, which adds one toggle button per element. The
 * buttons call handleEvent, which tracks the selected element for new atoms. start loads the first
 * structure. setMolContent swaps both vectors only after a complete parse, while DrawPlace reads
 * and edits them in place.
 */
package acd.StructureDrawing;

import acd.rwt.*;

import java.applet.Applet;
import java.awt.*;
import java.io.*;
import java.net.*;
import java.text.*;
import java.util.*;

// atoms lie at pixels from the middle of drawPlace
public class StructureEditor
  extends Box
  implements EventHandler
{
  /**
   * Button order for init, which leaves the first, C, pressed.
   */
  static final String ELEMENTS = "C,N,O,S,P,F,Cl,Br,I";
  /**
   * Pixels per molfile unit: a file x of 1.5 becomes 45 pixels, and y changes sign because screen
   * y grows downward.
   */
  static final int SCALE = 30;
  static final DecimalFormat NUMBER = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
  Applet applet;
  String molFile;
  boolean allowSubstructure;
  String molContent;
  public DrawPlace drawPlace = new DrawPlace();
  public ServiceWindow fatalWindow;
  BoxContainer leftToolbar;
  Box tipBox;
  String program;
  Vector atoms = new Vector();
  /**
   * Bonds hold Atom objects from atoms, not indices; getMolContent turns them into 1-based
   * positions.
   */
  Vector bonds = new Vector();
  ImageButton element;

  public StructureEditor(Applet applet, BoxPanel boxPanel, String templates, String molFile, String allowSubstructure, String molContent, String cleanPath, String templatesList, String printServer)
  {
    this.applet = applet;
    this.molFile = molFile;
    this.allowSubstructure = "yes".equalsIgnoreCase(allowSubstructure);
    this.molContent = molContent;
    boxPanel.add(this.drawPlace);
  }

  public void setVersions(String product, String version)
  {
    this.program = product + " " + version;
  }

  public void setCurrentEnvironment(BoxContainer topToolbar, BoxContainer leftToolbar, BoxContainer rightToolbar, Box tipBox)
  {
    // Both are only stored here; init puts its buttons in leftToolbar and hands them tipBox, so
    // this must be called first.
    this.leftToolbar = leftToolbar;
    this.tipBox = tipBox;
  }

  public void init()
  {
    StringTokenizer names = new StringTokenizer(ELEMENTS, ",");
    while (names.hasMoreTokens())
    {
      ImageButton button = new ImageButton(this, (short)0, names.nextToken(), 28, 28, 4, null);
      button.setTipBox(this.tipBox);
      // Side 1 stacks each button as a 28-pixel strip down the left toolbar.
      this.leftToolbar.addBorderBox(button, (short)1, 28);
      // setState(true) on the first button sends 2005 to handleEvent, which sets element; later
      // buttons then get false and stay up, as their state does not change.
      button.setState(this.element == null);
    }
  }

  public void layout(Component panel, int x, int y, int width, int height)
  {
    super.layout(panel, x, y, width, height);
    this.drawPlace.reshape(x, y, width, height);
  }

  public void start()
  {
    if (this.molContent != null) {
      setMolContent(this.molContent);
    } else if (this.molFile != null) {
      setFile(this.molFile, false);
    }
  }

  /**
   * 2005 means a button went down: it becomes element and the old one is raised, whose 2006 then
   * finds it is no longer element and does nothing.
   */
  public boolean handleEvent(short id, Event event, Object arg)
  {
    ImageButton button = (ImageButton)arg;
    if (id == 2005)
    {
      ImageButton old = this.element;
      this.element = button;
      if (old != null) {
        old.setState(false);
      }
    }
    else if (button == this.element)
    {
      // the element stays down
      this.element = null;
      button.setState(true);
    }
    return true;
  }

  // reads a file of the code base directly or through the applet's task queue
  public void setFile(String name, boolean queued)
  {
    try
    {
      Properties task = new Properties();
      task.put("URL", new URL(this.applet.getCodeBase(), name));
      task.put("CONNECT", Boolean.TRUE);
      // Queued, the task goes to the applet as an event argument for it to fill in; direct, result
      // is set here before the wait loop.
      if (queued) {
        this.applet.handleEvent(new Event(this, 0, task));
      } else {
        task.put("result", ((URL)task.get("URL")).openConnection());
      }
      while (task.get("result") == null) {
        Thread.sleep(100L);
      }
      if (task.get("result") instanceof Exception) {
        throw (Exception)task.get("result");
      }
      InputStream in = ((URLConnection)task.get("result")).getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int b = in.read(); b >= 0; b = in.read()) {
        out.write(b);
      }
      in.close();
      setMolContent(out.toString());
    }
    catch (Exception e)
    {
      PlatformServiceProvider.fatal(this, name, e);
    }
  }

  public void setMolContent(String text)
  {
    // Fresh vectors are assigned to the fields only at the end, so a failed parse keeps the
    // previous structure on screen.
    Vector atoms = new Vector();
    Vector bonds = new Vector();
    try
    {
      BufferedReader in = new BufferedReader(new StringReader(text));
      // Three header lines are skipped; the fourth is the counts line, with atoms in columns 0-2
      // and bonds in 3-5.
      in.readLine();
      in.readLine();
      in.readLine();
      String line = in.readLine();
      for (int i = number(line, 0); i > 0; i--)
      {
        // Padding lets substring(31, 34) read a one-letter symbol at the end of the line. Fields x
        // 1.0000 and y 2.0000 give pixels (30, -60).
        String atom = in.readLine() + "   ";
        atoms.addElement(new Atom(SCALE * Double.valueOf(atom.substring(0, 10).trim()).doubleValue(), -SCALE * Double.valueOf(atom.substring(10, 20).trim()).doubleValue(), atom.substring(31, 34).trim()));
      }
      for (int i = number(line, 3); i > 0; i--)
      {
        String bond = in.readLine();
        // Fields are the 1-based first atom, second atom and order, so "  1  2  2" joins atoms 0
        // and 1 with a double bond.
        bonds.addElement(new Bond(atoms.elementAt(number(bond, 0) - 1), atoms.elementAt(number(bond, 3) - 1), number(bond, 6)));
      }
      // Until M  END, each "A  " line names an atom by its number in columns 3-5, and the next
      // line holds its label.
      while (((line = in.readLine()) != null) && (!line.startsWith("M  END"))) {
        if (line.startsWith("A  ")) {
          ((Atom)atoms.elementAt(number(line, 3) - 1)).label = in.readLine().trim();
        }
      }
      this.atoms = atoms;
      this.bonds = bonds;
      this.drawPlace.repaint();
    }
    catch (Exception e)
    {
      this.fatalWindow = new ServiceWindow((EventHandler)this.applet, this.applet, "Structure Drawing", "The structure could not be read.", e, "Restart", null, false);
      this.fatalWindow.pack();
      this.fatalWindow.show();
    }
  }

  /**
   * Reads a right-aligned three-column integer: number("  6  6  0", 3) is 6; a short line or a
   * non-digit throws, which setMolContent catches.
   */
  static int number(String line, int from)
  {
    return Integer.parseInt(line.substring(from, from + 3).trim());
  }

  static String pad(String value, int width)
  {
    String text = "          " + value;
    return text.substring(text.length() - width);
  }

  /**
   * With aliases, atom lines keep the element and labels follow the bonds as A entries; without, a
   * label replaces the symbol, cut to three characters.
   */
  public String getMolContent(boolean aliases)
  {
    String text = "\n  " + this.program + "\n\n" + pad("" + this.atoms.size(), 3) + pad("" + this.bonds.size(), 3) + "  0  0  0  0  0  0  0  0999 V2000\n";
    String aliasLines = "";
    for (int i = 0; i < this.atoms.size(); i++)
    {
      Atom atom = (Atom)this.atoms.elementAt(i);
      String symbol = (atom.label == null) || (aliases) ? atom.element : atom.label;
      if ((atom.label != null) && (aliases)) {
        aliasLines = aliasLines + "A  " + pad("" + (i + 1), 3) + "\n" + atom.label + "\n";
      }
      // Pixel x 45 gives "    1.5000", and y is negated back, so a round trip through
      // setMolContent keeps the drawing.
      text = text + pad(NUMBER.format(atom.x / SCALE), 10) + pad(NUMBER.format((0.0D - atom.y) / SCALE), 10) + "    0.0000 " + (symbol + "   ").substring(0, 3) + " 0  0  0\n";
    }
    for (int i = 0; i < this.bonds.size(); i++)
    {
      Bond bond = (Bond)this.bonds.elementAt(i);
      text = text + pad("" + (this.atoms.indexOf(bond.first) + 1), 3) + pad("" + (this.atoms.indexOf(bond.second) + 1), 3) + pad("" + bond.order, 3) + "  0\n";
    }
    return text + aliasLines + "M  END\n";
  }

  public boolean hasAtomLabels()
  {
    // A entries are written only for labelled atoms, so this is true when any atom has a label.
    return getMolContent(true).indexOf("\nA  ") >= 0;
  }

  static class Atom
  {
    double x;
    double y;
    String element;
    String label;

    Atom(double x, double y, String element)
    {
      this.x = x;
      this.y = y;
      this.element = element;
    }
  }

  static class Bond
  {
    Atom first;
    Atom second;
    int order;

    Bond(Object first, Object second, int order)
    {
      this.first = (Atom)first;
      this.second = (Atom)second;
      this.order = order;
    }
  }

  public class DrawPlace
    extends Panel
  {
    boolean locked;
    Object pressed;
    Object under;

    DrawPlace()
    {
      setLayout(null);
      setBackground(Color.white);
    }

    public void lock(Object owner)
    {
      this.locked = true;
    }

    public void unlock()
    {
      this.locked = false;
    }

    /**
     * The point is made centre-relative first. A bond hits when its midpoint is within Manhattan
     * distance 10 (both sums are doubled, hence 20), an atom when it is within 10. Atoms are
     * checked last so they win over bonds, and the last match in each vector wins. Example: bond
     * (0,0)-(45,0) clicked at (22,0) gives 1 < 20.
     */
    Object at(int x, int y)
    {
      x -= size().width / 2;
      y -= size().height / 2;
      Object found = null;
      for (int i = 0; i < bonds.size(); i++)
      {
        Bond bond = (Bond)bonds.elementAt(i);
        if (Math.abs(bond.first.x + bond.second.x - 2 * x) + Math.abs(bond.first.y + bond.second.y - 2 * y) < 20.0D) {
          found = bond;
        }
      }
      for (int i = 0; i < atoms.size(); i++)
      {
        Atom atom = (Atom)atoms.elementAt(i);
        if (Math.abs(atom.x - x) + Math.abs(atom.y - y) < 10.0D) {
          found = atom;
        }
      }
      return found;
    }

    public boolean mouseMove(Event event, int x, int y)
    {
      this.under = at(x, y);
      requestFocus();
      return true;
    }

    public boolean mouseDown(Event event, int x, int y)
    {
      this.pressed = at(x, y);
      return true;
    }

    public boolean mouseUp(Event event, int x, int y)
    {
      Object target = at(x, y);
      Atom atom = new Atom(x - size().width / 2, y - size().height / 2, element.name);
      if (this.locked) {
        return true;
      }
      // Meta, which AWT sets for the right button, deletes the target; bonds touching it are
      // scanned backwards so that removals skip nothing.
      if (event.metaDown())
      {
        bonds.removeElement(target);
        for (int i = bonds.size() - 1; i >= 0; i--) {
          if ((((Bond)bonds.elementAt(i)).first == target) || (((Bond)bonds.elementAt(i)).second == target)) {
            bonds.removeElementAt(i);
          }
        }
        atoms.removeElement(target);
      }
      else if ((this.pressed instanceof Atom) && (this.pressed != target))
      {
        // A drag from an atom that ends on empty space or on a bond adds the new atom there; one
        // that ends on another atom links the two. Either way the new bond is single.
        if (!(target instanceof Atom)) {
          atoms.addElement(target = atom);
        }
        bonds.addElement(new Bond(this.pressed, target, 1));
      }
      else if (target instanceof Atom)
      {
        ((Atom)target).element = atom.element;
      }
      else if (target instanceof Bond)
      {
        ((Bond)target).order = ((Bond)target).order % 3 + 1;
      }
      else
      {
        atoms.addElement(atom);
      }
      repaint();
      return true;
    }

    // backspace clears the label
    public boolean keyDown(Event event, int key)
    {
      // Printable characters 33 to 126 are appended, so R then 1 gives "R1". Backspace restarts
      // from empty, and an empty label is stored as null so the element shows again.
      if ((!this.locked) && (allowSubstructure) && (this.under instanceof Atom))
      {
        Atom atom = (Atom)this.under;
        String label = (key == Event.BACK_SPACE) || (atom.label == null) ? "" : atom.label;
        label = (key > 32) && (key < 127) ? label + (char)key : label;
        atom.label = label.length() > 0 ? label : null;
        repaint();
      }
      return true;
    }

    public void paint(Graphics g)
    {
      g.translate(size().width / 2, size().height / 2);
      for (int i = 0; i < bonds.size(); i++)
      {
        Bond bond = (Bond)bonds.elementAt(i);
        double dx = bond.second.x - bond.first.x;
        double dy = bond.second.y - bond.first.y;
        double length = Math.sqrt(dx * dx + dy * dy) + 0.01D;
        for (int k = 0; k < bond.order; k++)
        {
          // Lines sit 4 pixels apart, centred on the axis: the offset scales (-dy, dx), whose
          // length is length, so a double bond lies 2 pixels to either side.
          double offset = (2 * k - bond.order + 1) * 2 / length;
          g.drawLine((int)(bond.first.x - dy * offset), (int)(bond.first.y + dx * offset), (int)(bond.second.x - dy * offset), (int)(bond.second.y + dx * offset));
        }
      }
      for (int i = 0; i < atoms.size(); i++)
      {
        Atom atom = (Atom)atoms.elementAt(i);
        String name = atom.label != null ? atom.label : atom.element;
        int width = g.getFontMetrics().stringWidth(name);
        // Unlabelled carbons are not drawn; other names clear a 14-pixel-high box first so bond
        // lines stay out of the text.
        if ((atom.label != null) || (!name.equals("C")))
        {
          g.clearRect((int)atom.x - width / 2 - 1, (int)atom.y - 7, width + 2, 14);
          g.drawString(name, (int)atom.x - width / 2, (int)atom.y + 5);
        }
      }
    }
  }
}
