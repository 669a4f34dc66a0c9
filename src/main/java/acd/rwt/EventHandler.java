/*
 * Callback receiving a numbered event id with its source object as argument.
 */
package acd.rwt;

import java.awt.Event;

public interface EventHandler
{
  boolean handleEvent(short id, Event event, Object arg);
}
