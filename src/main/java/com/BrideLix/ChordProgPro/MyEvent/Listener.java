package com.BrideLix.ChordProgPro.MyEvent;

/**
 * One registration in an EventDispatcher: the event type it listens for and the handler that is
 * called for each dispatched event of that type.
 */
public class Listener
{
    private final String type;
    private final IEventHandler handler;

    public Listener(String type, IEventHandler handler)
    {
        this.type = type;
        this.handler = handler;
    }

    public String getType()
    {
        return type;
    }

    public IEventHandler getHandler()
    {
        return handler;
    }
}
