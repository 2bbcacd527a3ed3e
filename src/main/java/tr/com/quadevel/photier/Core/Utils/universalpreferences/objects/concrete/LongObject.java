/*
 * Stores and reads long values in SharedPreferences through the untyped UniversalObject interface,
 * with each instance keeping its own preferences.
 */
package tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete;

import android.content.SharedPreferences;

import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.UniversalObject;

public class LongObject implements UniversalObject {

    private SharedPreferences prefs;

    public LongObject(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void put(String key, Object value) {
        // The cast requires a Long. Passing an Integer such as 5 instead of 5L throws
        // ClassCastException, and so does reading in get with such a default.
        prefs.edit().putLong(key, (long) value).apply();
    }

    @Override
    public Object get(String key, Object defaultValue) {
        return prefs.getLong(key, (long) defaultValue);
    }
}
