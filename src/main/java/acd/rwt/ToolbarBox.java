package acd.rwt;

import java.applet.Applet;
import java.awt.*;

// a box draws its picture with its panel as the observer, which repaints once the strip is loaded
public class ToolbarBox
{
  static ToolbarBox standard = new ToolbarBox();
  Image image;

  public static void initImageArchive(Component component, String name)
  {
    // needs PlatformServiceProvider.init first
    Applet applet = PlatformServiceProvider.applet;
    standard.image = applet.getImage(applet.getCodeBase(), name);
    component.prepareImage(standard.image, component);
  }

  public static ToolbarBox getStandartImageArchive()
  {
    return standard;
  }

  public void setNotification(Box box, short index)
  {
    // every box shares one strip; index picks its 16-pixel column
    box.image = this.image;
    box.imageIndex = index;
  }
}
