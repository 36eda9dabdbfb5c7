package com.BrideLix.ChordProgPro.MyEvent;

/**
 * A demo step to wait for: the class expected to report it (key) and the event name (value).
 * DemoEventTracker compares both with ==, so the value should be a constant string.
 */
public class EventParam
{
    private final Class key;
    private final String value;

    public EventParam(Class key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public Class getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
