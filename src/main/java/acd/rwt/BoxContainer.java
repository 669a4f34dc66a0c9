/*
 * A box that lays out its children in the order added, like a border layout: each top, left or
 * right box takes a strip of the remaining rectangle, flow boxes line up along the top, and one
 * filler box gets what is left.
 */
package acd.rwt;

import java.awt.*;
import java.util.Vector;

public class BoxContainer
  extends Box
{
  Vector boxes;
  public boolean transparent;
  public int borderX;
  public int borderY;

  public BoxContainer(int capacity)
  {
    this.boxes = new Vector(capacity);
  }

  // side 1 top, 3 left, 4 right, 5 the rest, 0 a flow box
  public void addBorderBox(Box box, short side, int size)
  {
    // Removing first makes re-adding move a box to the end instead of listing it twice.
    removeBox(box);
    box.side = side;
    box.size = size;
    this.boxes.addElement(box);
  }

  public void addFlowBox(Box box, short align, int gap)
  {
    addBorderBox(box, (short)0, gap);
  }

  public boolean haveBox(Box box)
  {
    return this.boxes.contains(box);
  }

  public void removeBox(Box box)
  {
    this.boxes.removeElement(box);
  }

  public void layout(Component panel, int x, int y, int width, int height)
  {
    super.layout(panel, x, y, width, height);
    int left = x + this.borderX;
    int top = y + this.borderY;
    int right = x + width - this.borderX;
    int bottom = y + height - this.borderY;
    int flow = left;
    Box center = null;
    for (int i = 0; i < this.boxes.size(); i++)
    {
      Box box = (Box)this.boxes.elementAt(i);
      int size = box.size;
      switch (box.side)
      {
      // For a flow box, size is the gap before it: from flow 0, gap 4 and width 28 put the box at
      // 4 and the next gap at 32.
      case 0:
        box.fit();
        box.layout(panel, flow + size, top, box.width, box.height > 0 ? box.height : bottom - top);
        flow += size + box.width;
        break;
      case 1:
        box.layout(panel, left, top, right - left, size);
        top += size;
        break;
      case 3:
        box.layout(panel, left, top, size, bottom - top);
        left += size;
        break;
      case 4:
        right -= size;
        box.layout(panel, right, top, size, bottom - top);
        break;
      // Any other side marks the filler, laid out after all strips in whatever remains; only the
      // last such box counts.
      default:
        center = box;
      }
    }
    if (center != null) {
      center.layout(panel, left, top, right - left, bottom - top);
    }
  }

  public Box boxAt(int x, int y)
  {
    // Searched from the last added, and a transparent container is never itself a hit.
    for (int i = this.boxes.size() - 1; i >= 0; i--)
    {
      Box box = ((Box)this.boxes.elementAt(i)).boxAt(x, y);
      if (box != null) {
        return box;
      }
    }
    return this.transparent ? null : super.boxAt(x, y);
  }

  public void paint(Graphics g)
  {
    if (!this.transparent) {
      super.paint(g);
    }
    for (int i = 0; i < this.boxes.size(); i++) {
      ((Box)this.boxes.elementAt(i)).paint(g);
    }
  }
}
