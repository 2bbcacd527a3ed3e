/*
 * Lists the four input kinds a form field can take.
 */
package tr.com.quadevel.photier.Models;

public enum FormType {

    TEXT,
    CHECKBOX,
    DROPDOWN,
    NUMBER

}
