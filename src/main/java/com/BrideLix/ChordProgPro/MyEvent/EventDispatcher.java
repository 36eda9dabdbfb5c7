/*
 * Keeps a list of listeners, one handler per event type, and calls the matching handler when an
 * event is dispatched, either at once or after a delay on a Handler. Types match by reference with
 * ==, so a dispatch reaches a listener only when both use the same String object; equal literals
 * and Event constants share one interned object, while strings built at runtime do not.
 */
package com.BrideLix.ChordProgPro.MyEvent;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class EventDispatcher implements IEventDispatcher
{
    protected ArrayList<Listener> listenerList = new ArrayList<>();
    private IEventHandler eventFired;
    boolean iterating = false;

    public EventDispatcher()
    {

    }

    public void addEventLister(IEventHandler eventHandler)
    {
        this.eventFired = eventHandler;
    }

    @Override
    public void addEventListener(String strType, IEventHandler handler)
    {
        // Registering a type again replaces its earlier handler, so each type keeps one listener.
        if (hasEventListener(strType))
        {
            removeEventListener(strType);
        }
        Listener listener = new Listener(strType, handler);
        // New listeners go to the front, so they are visited first during dispatch.
        listenerList.add(0, listener);
        Log.d("Testing", "Adding event listener:" + strType);
    }

    @Override
    public void removeEventListener(String strType)
    {
        Listener listener;

        for (Listener listener1 : listenerList)
        {
            listener = listener1;

            if (listener.getType() == strType)
            {
                listenerList.remove(listener);
                // Stopping right after the removal means the for-each iterator is never advanced
                // over the changed list.
                break;
            }
        }
    }

    @Override
    public void dispatchEvent(final String strType, Object params)
    {
        Event event = new Event(strType);
        event.setParams(params);
        for (Listener listener1 : listenerList)
        {
            if (event.getStrType() == listener1.getType())
            {
                // Handlers run synchronously on the calling thread, before dispatchEvent returns.
                listener1.getHandler().callback(event);
            }
        }

        return;
    }

    @Override
    public void dispatchEvent(final String type, final Object o, int delay)
    {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; the event is dispatched there after delay
        // milliseconds.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                EventDispatcher.this.dispatchEvent(type, o);

            }
        }, delay);
    }

    @Override
    public Boolean hasEventListener(String strType)
    {
        Listener listener;
        for (Listener object : listenerList)
        {
            listener = object;
            if (strType == listener.getType())
            {
                return true;
            }
        }
        return false;
    }

    public void removeAllListeners()
    {
    }
}
