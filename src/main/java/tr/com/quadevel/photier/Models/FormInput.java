/*
 * Mutable holder for one form field: its kind, the property it edits, its value and its error.
 */
package tr.com.quadevel.photier.Models;

import org.json.JSONObject;

public class FormInput {

    public FormType Type;
    public String propertyName;
    public JSONObject property;
    public String Text;
    public String Selection;
    public boolean Checked;
    /**
     * Null means no error message is set.
     */
    public String Error = null;

}
