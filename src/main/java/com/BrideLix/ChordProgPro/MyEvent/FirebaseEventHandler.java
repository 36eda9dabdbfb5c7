/*
 * Records Firebase database listeners against the references they belong to, so all of them can be
 * detached together later. Two static maps, created on first access, hold value and child
 * listeners separately; unsubscribeAllListeners detaches both sets and then announces it with
 * FIREBASE_LISTENERS_UNSUBSCRIBED through the shared EventTracker.
 */
package com.BrideLix.ChordProgPro.MyEvent;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseEventHandler
{
    static HashMap<DatabaseReference, ValueEventListener> valueEventListenerHashMap;
    static HashMap<DatabaseReference, ChildEventListener> childEventListenerHashMap;

    public static HashMap<DatabaseReference, ValueEventListener> getValueEventListenerHashMap()
    {
        if (valueEventListenerHashMap == null)
        {
            valueEventListenerHashMap = new HashMap<>();
        }
        return valueEventListenerHashMap;
    }

    public static HashMap<DatabaseReference, ChildEventListener> getChildEventListenerHashMap()
    {
        if (childEventListenerHashMap == null)
        {
            childEventListenerHashMap = new HashMap<>();
        }
        return childEventListenerHashMap;
    }

    /**
     * Only records the pair; attaching the listener to the reference is left to the caller. A
     * second listener for an equal reference replaces the first in the map.
     */
    public static void add(DatabaseReference databaseReference, ValueEventListener valueEventListener)
    {
        getValueEventListenerHashMap().put(databaseReference, valueEventListener);
    }

    public static void add(DatabaseReference databaseReference, ChildEventListener childEventListener)
    {
        getChildEventListenerHashMap().put(databaseReference, childEventListener);
    }


    public static int unsubscribeAllListeners()
    {
        int total = 0;
        total += unsubscribeChildEventListeners();
        total += unsubscribeValueEventListeners();
        // Dispatched synchronously with null params after both sets are detached, so handlers run
        // only once the detaching is done.
        EventTracker.getIntance().dispatchEvent(Event.FIREBASE_LISTENERS_UNSUBSCRIBED, null);
        return total;
    }

    public static int unsubscribeChildEventListeners()
    {
        HashMap<DatabaseReference, ChildEventListener> map = getChildEventListenerHashMap();

        int total = 0;
        for (Map.Entry<DatabaseReference, ChildEventListener> entry : map.entrySet())
        {
            // Entries stay in the map after detaching, so the total counts stored entries, and a
            // later call walks the same entries again.
            entry.getKey().removeEventListener(entry.getValue());
            total++;
        }
        return total;
    }

    public static int unsubscribeValueEventListeners()
    {
        HashMap<DatabaseReference, ValueEventListener> map = getValueEventListenerHashMap();

        int total = 0;
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : map.entrySet())
        {
            entry.getKey().removeEventListener(entry.getValue());
            total++;
        }
        return total;
    }
}
