/*
 * Gives the whole app one shared EventDispatcher, created lazily on the first getIntance call.
 */
package com.BrideLix.ChordProgPro.MyEvent;

public class EventTracker extends EventDispatcher
{
    private static EventTracker instance;

    static public EventTracker getIntance()
    {
        if (instance == null)
        {
            instance = new EventTracker();
        }
        return instance;
    }
}
