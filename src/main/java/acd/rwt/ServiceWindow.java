/*
 * A frame showing a message, the error and one button. Closing sends 2015 to the handler and then
 * closes the frame unless closeOnDestroy is cleared; a button action sends 2013 and returns the
 * handler's answer.
 */
package acd.rwt;

import java.awt.*;

public class ServiceWindow
  extends Frame
{
  EventHandler handler;
  public boolean closeOnDestroy = true;

  public ServiceWindow(EventHandler handler, Component owner, String title, String message, Throwable error, String button, Image icon, boolean resizable)
  {
    super(title);
    this.handler = handler;
    setIconImage(icon);
    setResizable(resizable);
    if (button != null)
    {
      // The label is component 0 and the button component 1.
      add("Center", new Label(message + " " + error));
      add("South", new Button(button));
    }
  }

  public boolean handleEvent(Event event)
  {
    if (event.id == Event.WINDOW_DESTROY)
    {
      this.handler.handleEvent((short)2015, event, this);
      if (this.closeOnDestroy) {
        close();
      }
      return true;
    }
    if (event.id == Event.ACTION_EVENT) {
      return this.handler.handleEvent((short)2013, event, this);
    }
    return super.handleEvent(event);
  }

  public void close()
  {
    hide();
    dispose();
  }
}
