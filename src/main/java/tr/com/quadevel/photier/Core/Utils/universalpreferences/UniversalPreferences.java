package tr.com.quadevel.photier.Core.Utils.universalpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.UniversalObject;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete.BooleanObject;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete.IntegerObject;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete.LongObject;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.objects.concrete.StringObject;

/**
 * Typed key-value store over one SharedPreferences file. put picks the stored type from the
 * value's class and get from the default's class, so a key must be read with a default of the
 * type it was stored as. initialize must run (MainApplication does) before getInstance.
 */
public class UniversalPreferences {
    private static final String PREFERENCES_NAME = "universal_preferences";
    private static UniversalPreferences instance;

    private final SharedPreferences prefs;
    private final Map<Class<?>, UniversalObject> objects = new HashMap<>();

    private UniversalPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        objects.put(Boolean.class, new BooleanObject(prefs));
        objects.put(Integer.class, new IntegerObject(prefs));
        objects.put(Long.class, new LongObject(prefs));
        objects.put(String.class, new StringObject(prefs));
    }

    public static void initialize(Context context) {
        instance = new UniversalPreferences(context.getApplicationContext());
    }

    public static UniversalPreferences getInstance() {
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        objects.get(value.getClass()).put(key, value);
    }

    public Object get(String key, Object defaultValue) {
        return objects.get(defaultValue.getClass()).get(key, defaultValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
