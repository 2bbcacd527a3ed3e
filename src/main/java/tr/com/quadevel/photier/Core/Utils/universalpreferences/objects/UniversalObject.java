package tr.com.quadevel.photier.Core.Utils.universalpreferences.objects;

public interface UniversalObject {

    void put(String key, Object value);

    /**
     * defaultValue is returned when key is absent.
     */
    Object get(String key, Object defaultValue);
}
