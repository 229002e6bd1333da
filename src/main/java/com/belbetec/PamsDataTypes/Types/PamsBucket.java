/*
 * Keeps running totals by title in one HashMap. Each add reads the current value through a getter,
 * adds the amount and puts a fresh boxed value back. The type stored depends on the last method
 * used on a title: add and the set methods put an Integer, addFloat a Float and addDouble a
 * Double. The getters convert whatever Number is there.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.HashMap;

/**
 * Named counters. Each title (key) of the main map holds its running count: an Integer for whole
 * counts (add, setCount, addTitle), a Float for addFloat and a Double for addDouble. A title never
 * added counts as 0.
 */
public class PamsBucket {

    private HashMap mainHashMap = new HashMap();

    public PamsBucket() {
    }

    /** The titles and their counts. */
    public HashMap getMainHashMap() {
        return mainHashMap;
    }

    /** Adds one to title. */
    public void add(String title) {
        add(title, 1);
    }

    /** Adds amount to title. */
    public void add(String title, int amount) {
        // Replaces any Float or Double under title with an Integer. A title at 2.7f plus 1 becomes
        // Integer 3, because getCount truncates 2.7 to 2 first. The int addition wraps on
        // overflow.
        mainHashMap.put(title, Integer.valueOf(getCount(title) + amount));
    }

    /** Adds amount to title's float count. */
    public void addFloat(String title, float amount) {
        mainHashMap.put(title, Float.valueOf(getFloatCount(title) + amount));
    }

    /** Adds amount to title's double count. */
    public void addDouble(String title, double amount) {
        mainHashMap.put(title, Double.valueOf(getCountDouble(title) + amount));
    }

    /** Sets title's count to count (the title is added when new). */
    public void addTitle(String title, int count) {
        // Has the same effect as setCount: an existing count for title is overwritten, not added
        // to.
        mainHashMap.put(title, Integer.valueOf(count));
    }

    /** Sets title's count to count. */
    public void setCount(String title, int count) {
        mainHashMap.put(title, Integer.valueOf(count));
    }

    /** Sets title's float count to count. */
    public void setFloatCount(String title, float count) {
        mainHashMap.put(title, Float.valueOf(count));
    }

    public int getCount(String title) {
        Object o = mainHashMap.get(title);
        // A missing title reads as 0. Values put into the map from outside through getMainHashMap
        // must be Numbers, or this cast throws ClassCastException.
        return (o == null) ? 0 : ((Number) o).intValue();
    }

    /** The count as text. */
    public String getCountS(String title) {
        return String.valueOf(getCount(title));
    }

    public float getFloatCount(String title) {
        Object o = mainHashMap.get(title);
        return (o == null) ? 0f : ((Number) o).floatValue();
    }

    public double getCountDouble(String title) {
        Object o = mainHashMap.get(title);
        return (o == null) ? 0d : ((Number) o).doubleValue();
    }
}
