/*
 * Reads and writes int values in the SharedPreferences file that UniversalPreferences hands it. It
 * handles values whose class is Integer.
 */
package tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete;

import android.content.SharedPreferences;

import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.UniversalObject;

/**
 * Stores and reads Integer values.
 */
public class IntegerObject implements UniversalObject {

    private SharedPreferences prefs;

    public IntegerObject(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void put(String key, Object value) {
        // The cast unboxes the value, and apply writes it to disk in the background.
        prefs.edit().putInt(key, (int) value).apply();
    }

    @Override
    public Object get(String key, Object defaultValue) {
        return prefs.getInt(key, (int) defaultValue);
    }
}
