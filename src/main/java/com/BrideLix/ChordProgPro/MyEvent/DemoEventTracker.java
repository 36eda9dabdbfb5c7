/*
 * Holds a queue of pending demo steps, each a pair of a class and an event name, that callers
 * check off in order. Subclasses fill eventsToConsume in setupEvents, which the constructor calls
 * after getting the shared EventTracker; consumeEvent removes a matching step and getNextEvent
 * peeks at the next one for a class.
 */
package com.BrideLix.ChordProgPro.MyEvent;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class DemoEventTracker
{
    protected ArrayList<EventParam> eventsToConsume = new ArrayList<>();

    protected EventTracker eventTracker;
    protected Context context;
    protected FragmentManager fragmentMananger;

    public DemoEventTracker(Context context)
    {
        super();
        this.context = context;
        eventTracker = EventTracker.getIntance();
        setupEvents();
    }

    public void setFragmentMananger(FragmentManager fragmentMananger)
    {
        this.fragmentMananger = fragmentMananger;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Removes only the first pair whose class and name are both identical by ==, so names must be
     * the same String object, as Event constants are. Returns false and changes nothing when no
     * pair matches.
     */
    public boolean consumeEvent(String name, Class classTo)
    {
        for (int i = 0; i < eventsToConsume.size(); i++)
        {
            EventParam event = eventsToConsume.get(i);
            Class classOf = event.getKey();
            String nameEvent = event.getValue();
            if (classTo == classOf
                && nameEvent == name)
            {
                eventsToConsume.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Peeks without removing, so repeated calls return the same name until it is consumed; null
     * when the class has no pending step.
     */
    public String getNextEvent(Class classTo)
    {
        for (int i = 0; i < eventsToConsume.size(); i++)
        {
            EventParam event = eventsToConsume.get(i);
            Class classOf = event.getKey();
            String nameEvent = event.getValue();
            if (classTo == classOf)
            {
                return nameEvent;
            }
        }
        return null;
    }

    public int eventsLeftToConsume()
    {
        return eventsToConsume.size();
    }

    public void setupEvents()
    {

    }

    public void showHint(String eventString, View requiredView) throws Exception
    {

    }

}
