/*
 * An AWT panel hosting one root box: every paint lays the box out at the panel's current size,
 * update paints without clearing first, and mouse events become enter, exit and down calls on the
 * box under the pointer.
 */
package acd.rwt;

import java.awt.*;

public class BoxPanel
  extends Panel
{
  Box box;
  Box mouseBox;

  public BoxPanel(Box box)
  {
    this.box = box;
    setLayout(null);
  }

  public void layout()
  {
    this.box.layout(this, 0, 0, size().width, size().height);
  }

  public void update(Graphics g)
  {
    paint(g);
  }

  public void paint(Graphics g)
  {
    layout();
    this.box.paint(g);
  }

  public boolean handleEvent(Event event)
  {
    if ((event.id < Event.MOUSE_DOWN) || (event.id > Event.MOUSE_DRAG)) {
      return super.handleEvent(event);
    }
    // A pointer leaving the panel leaves no box under it.
    Box box = event.id == Event.MOUSE_EXIT ? null : this.box.boxAt(event.x, event.y);
    if (box != this.mouseBox)
    {
      if (this.mouseBox != null) {
        this.mouseBox.mouse(Event.MOUSE_EXIT);
      }
      this.mouseBox = box;
      if (box != null) {
        box.mouse(Event.MOUSE_ENTER);
      }
    }
    if ((box != null) && (event.id == Event.MOUSE_DOWN)) {
      box.mouse(Event.MOUSE_DOWN);
    }
    return true;
  }
}
