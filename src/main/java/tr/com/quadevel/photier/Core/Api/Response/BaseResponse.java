/*
 * Envelope that every response class here extends; @SerializedName binds the JSON keys Code and
 * Message, and @Expose keeps them when Gson skips unannotated fields.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("Code")
    @Expose
    public Integer Code;

    @Expose
    @SerializedName("Message")
    public String Message;
}
