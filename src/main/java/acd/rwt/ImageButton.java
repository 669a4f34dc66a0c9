/*
 * A toggle box: a press flips state, which sinks the border and reports 2005 when down or 2006
 * when up to the handler, with the button as argument. Entering or leaving highlights it and shows
 * its name in the tip box, which must be set first.
 */
package acd.rwt;

import java.awt.*;

public class ImageButton
  extends Box
{
  EventHandler handler;
  public short id;
  public boolean state;
  Box tipBox;

  public ImageButton(EventHandler handler, short id, String name, int width, int height, int margin, Image image)
  {
    this.handler = handler;
    this.id = id;
    this.name = name;
    this.width = width;
    this.height = height;
    this.margin = margin;
    this.image = image;
  }

  public void setState(boolean state)
  {
    if (this.state != state)
    {
      this.state = state;
      this.raisedBorder = !state;
      repaint();
      this.handler.handleEvent(state ? (short)2005 : (short)2006, null, this);
    }
  }

  public void setTipBox(Box tipBox)
  {
    this.tipBox = tipBox;
  }

  public void mouse(int id)
  {
    if (id == Event.MOUSE_DOWN) {
      setState(!this.state);
    } else {
      this.mouseIn = (id == Event.MOUSE_ENTER);
      repaint();
      this.tipBox.setName(this.mouseIn ? this.name : "");
    }
  }
}
