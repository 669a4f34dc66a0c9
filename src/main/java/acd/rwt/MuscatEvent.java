/*
 * An AWT Event built from target, id and argument; the event parameter is not kept.
 */
package acd.rwt;

import java.awt.Event;

public class MuscatEvent
  extends Event
{
  public MuscatEvent(Object target, short id, Event event, Object arg)
  {
    super(target, id, arg);
  }
}
