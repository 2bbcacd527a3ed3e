/*
 * Gson deserializer that turns an API JSON object into a GetEventResponse. It reads Code and
 * Message from the top level, then tries ResponseObject in three shapes, keeping the first one
 * that parses. If the string-map attempt throws a JsonParseException, it falls back to a single
 * Event; if that also throws, it reads a List of Event. The result fills either formErrors or
 * allEvent.
 */
package tr.com.quadevel.photier.Core.Api.Helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.Log;

public class GetEventResponseDeserializer implements JsonDeserializer<GetEventResponse> {

    // ResponseObject is read as form errors, then as a single event, then as a list of events
    @Override
    public GetEventResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GetEventResponse response = new GetEventResponse();
        // The whole payload must be a JSON object, because every later step reads keys from jObj.
        JsonObject jObj = json.getAsJsonObject();

        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Code and Message are set before the form-error attempt, so they stay on the response
            // when control falls through to either event branch.
            response.Code = jObj.get("Code").getAsInt();
            response.Message = jObj.get("Message").getAsString();
            response.formErrors = context.deserialize(jObj.get("ResponseObject"), type);

            return response;
        } catch (JsonParseException formErrorsException) {
            Log.e("CNVRTR", formErrorsException.getMessage());
            try {
                Type type = new TypeToken<Event>() {
                }.getType();

                Event event = context.deserialize(jObj.get("ResponseObject"), type);
                // A lone event goes into the same allEvent list that the list branch fills, so
                // callers read one event or many the same way.
                response.allEvent.add(event);
                return response;
            } catch (JsonParseException e) {
                Log.e("CNVRTR", e.getMessage());
                Type type = new TypeToken<List<Event>>() {
                }.getType();

                // This replaces allEvent outright, and a JsonParseException thrown here is not
                // caught, so it leaves deserialize.
                response.allEvent = context.deserialize(jObj.get("ResponseObject"), type);
            }
            return response;
        }
    }

}
