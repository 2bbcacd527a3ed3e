/*
 * Stores and reads boolean values in SharedPreferences, behind the untyped UniversalObject
 * interface.
 */
package tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete;

import android.content.SharedPreferences;

import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.UniversalObject;

public class BooleanObject implements UniversalObject {

    /**
     * The field is static, so constructing any BooleanObject replaces the preferences used by
     * every existing instance.
     */
    private static SharedPreferences prefs;

    public BooleanObject(SharedPreferences prefs) {
        BooleanObject.prefs = prefs;
    }

    @Override
    public void put(String key, Object value) {
        // Unboxing a null value throws here. apply updates memory at once and writes to disk
        // asynchronously.
        prefs.edit().putBoolean(key, (boolean) value).apply();
    }

    @Override
    public Object get(String key, Object defaultValue) {
        // A null or non-Boolean defaultValue throws when cast.
        return prefs.getBoolean(key, (boolean) defaultValue);
    }

}
