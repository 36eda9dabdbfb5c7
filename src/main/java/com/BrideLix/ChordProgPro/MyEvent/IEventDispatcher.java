/*
 * Contract for registering one handler per event type string and dispatching events to it, at once
 * or after a delay in milliseconds.
 */
package com.BrideLix.ChordProgPro.MyEvent;

public interface IEventDispatcher
{
    void addEventListener(String strType, IEventHandler handler);

    void removeEventListener(String strType);

    void dispatchEvent(String strType, Object params);

    void dispatchEvent(String strType, Object params, int delayMillis);

    Boolean hasEventListener(String strType);

    public void removeAllListeners();
}
