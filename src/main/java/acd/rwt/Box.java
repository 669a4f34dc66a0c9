/*
 * A rectangle widget painted onto a host component instead of being an AWT component itself.
 * layout records the host and the bounds, paint draws a 3D frame with either a 16-pixel picture
 * cell or the name, and repaint asks the host to redraw just that rectangle. Until layout runs
 * there is no host, so repaint does nothing. A mouse press opens the about URL when one is set.
 */
package acd.rwt;

import java.awt.*;
import java.net.URL;

public class Box
{
  public int x;
  public int y;
  public int width;
  public int height;
  public String name;
  public Color nameColor = Color.black;
  public boolean fitable;
  public boolean raisedBorder = true;
  public boolean mouseIn;
  public String about;
  Font font;
  boolean buffered;
  int margin = 4;
  Image image;
  int imageIndex;
  Component panel;
  short side;
  int size;

  /**
   * Repainting before and after the change clears the old area and draws the new one, which fit
   * may have widened.
   */
  public void setName(String name)
  {
    repaint();
    this.name = name;
    fit();
    repaint();
  }

  /**
   * Only fitable boxes resize: a 20-pixel name with margin 4 gets width 28.
   */
  void fit()
  {
    if (this.fitable) {
      this.width = Toolkit.getDefaultToolkit().getFontMetrics(this.font).stringWidth(this.name) + 2 * this.margin;
    }
  }

  public void setBuffered(boolean buffered)
  {
    this.buffered = buffered;
  }

  public void distributeProperties(Font font, boolean override)
  {
    if ((override) || (this.font == null)) {
      this.font = font;
    }
  }

  public void layout(Component panel, int x, int y, int width, int height)
  {
    this.panel = panel;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public Box boxAt(int x, int y)
  {
    return new Rectangle(this.x, this.y, this.width, this.height).inside(x, y) ? this : null;
  }

  // a buffered box is drawn off screen first; a picture of the strip is 16 pixels square
  public void paint(Graphics g)
  {
    Image buffer = this.buffered ? this.panel.createImage(this.width, this.height) : null;
    Graphics b = buffer == null ? g : buffer.getGraphics();
    int left = this.x + this.width / 2 - 8;
    int top = this.y + this.height / 2 - 8;
    // When drawing into a buffer, shifting by -x, -y lets the same coordinates land at its top
    // left.
    b.translate(g == b ? 0 : -this.x, g == b ? 0 : -this.y);
    b.setColor(this.mouseIn ? Color.white : Color.lightGray);
    b.fill3DRect(this.x, this.y, this.width, this.height, this.raisedBorder);
    b.setColor(this.nameColor);
    b.setFont(this.font);
    if (this.image != null) {
      // Takes cell imageIndex of the strip: index 2 copies source x 32 to 48.
      b.drawImage(this.image, left, top, left + 16, top + 16, this.imageIndex * 16, 0, this.imageIndex * 16 + 16, 16, this.panel);
    } else if (this.name != null) {
      b.drawString(this.name, this.x + this.margin, top + 12);
    }
    g.drawImage(buffer, this.x, this.y, null);
  }

  public void repaint()
  {
    if (this.panel != null) {
      this.panel.repaint(this.x, this.y, this.width, this.height);
    }
  }

  public void mouse(int id)
  {
    try
    {
      if ((id == Event.MOUSE_DOWN) && (this.about != null)) {
        PlatformServiceProvider.applet.getAppletContext().showDocument(new URL(this.about));
      }
    }
    catch (Exception e)
    {
      PlatformServiceProvider.fatal(this, this.about, e);
    }
  }
}
