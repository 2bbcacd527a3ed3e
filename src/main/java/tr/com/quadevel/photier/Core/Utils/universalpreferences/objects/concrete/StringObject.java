/*
 * Stores and reads String values in SharedPreferences through the untyped UniversalObject
 * interface.
 */
package tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete;

import android.content.SharedPreferences;

import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.UniversalObject;

public class StringObject implements UniversalObject {

    /**
     * The field is static, so the most recently constructed StringObject sets the preferences used
     * by all instances.
     */
    private static SharedPreferences prefs;

    public StringObject(SharedPreferences prefs) {
        StringObject.prefs = prefs;
    }

    @Override
    public void put(String key, Object value) {
        prefs.edit().putString(key, (String) value).apply();
    }

    @Override
    public Object get(String key, Object defaultValue) {
        // Casting null to String succeeds, so a null defaultValue is allowed and is returned when
        // the key is absent.
        return prefs.getString(key, (String) defaultValue);
    }

}
