/*
 * Single callback a listener supplies; it receives the dispatched Event with its type and payload.
 */
package com.BrideLix.ChordProgPro.MyEvent;

public interface IEventHandler
{
    public void callback(Event ev);
}
