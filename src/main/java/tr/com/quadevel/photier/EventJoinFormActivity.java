/*
 * Shows a sign-up form for an event, built from a JSON Schema string that comes in the launching
 * intent, and submits the answers. onCreate reads the EventJoinInfo and keeps its Code.
 * setupFormRecycler then turns each schema property into a FormInput row for a FormAdapter: string
 * becomes TEXT, or DROPDOWN when it has an enum; boolean becomes CHECKBOX; integer and number
 * become NUMBER; other types are skipped. The action button's onClick reads the rows back into a
 * JSON object keyed by property name, and joinEvent posts it. A 200 operation code finishes with
 * RESULT_OK, while a 301 code puts per-field errors onto the matching rows.
 */
package tr.com.quadevel.photier;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Adapter.FormAdapter;
import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.EventJoinInfo;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.TimeUtil;
import tr.com.quadevel.photier.Models.FormInput;
import tr.com.quadevel.photier.Models.FormType;

public class EventJoinFormActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    CenteredToolbar toolbar;
    @BindView(R.id.form_view)
    RecyclerView formView;
    @BindView(R.id.form_title)
    TextView formTitle;
    @BindView(R.id.form_description)
    TextView formDescription;

    @BindView(R.id.date) TextView cardDate;
    @BindView(R.id.title) TextView cardTitle;
    @BindView(R.id.bg_image) ImageView cardCover;
    @BindView(R.id.action_button) Button actionButton;

    /**
     * Set in onCreate from the event info; onClick closes the screen instead of submitting while
     * this is null.
     */
    private String eventCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_join_form);
        ButterKnife.bind(this);

        // The launching intent must carry an EventJoinInfo under the "jsonSchema" key, because its
        // Code is read here before setupFormRecycler's null check runs.
        Bundle bundle = getIntent().getExtras();
        EventJoinInfo eventInfo = bundle.getParcelable("jsonSchema");

        eventCode = eventInfo.Code;

        setupFormRecycler(eventInfo);

        setupActionBar(eventInfo);
        actionButton.setOnClickListener(this);
    }

    private void setupActionBar(EventJoinInfo eventInfo) {

        // Toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(eventInfo.Title);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_24dp);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar close icon report RESULT_OK, so the caller gets the
        // same result whether or not a join happened.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK);
        finish();
        return true;
    }

    private void setupFormRecycler(EventJoinInfo eventInfo) {
        // Without a schema there is nothing to render, so the screen closes at once.
        if (eventInfo == null || eventInfo.JsonSchema == null) {
            finish();
            return;
        }

        try {
            JSONObject jsonSchema = new JSONObject(eventInfo.JsonSchema);
            Glide.with(this)
                    .load(eventInfo.EventImage)
                    .fitCenter()
                    .into(cardCover);

            // Event dates are parsed with this pattern, which has seconds but no zone or fraction.
            // A string in another shape throws ParseException, which the outer catch records, and
            // the rest of the form is then not built.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            if (eventInfo.Title != null && !eventInfo.Title.isEmpty())
                cardTitle.setText(eventInfo.Title);

            if (eventInfo.EventDate != null && !eventInfo.EventDate.isEmpty())
                cardDate.setText(TimeUtil.convertDateToString(df.parse(eventInfo.EventDate), "dd.MM.yyy"));

            // "title" and "description" must be present, or getString throws and setup ends with
            // no adapter. Both are rendered as HTML, and LinkMovementMethod makes any links in
            // them tappable.
            formTitle.setText(Html.fromHtml(jsonSchema.getString("title")));
            formTitle.setMovementMethod(LinkMovementMethod.getInstance());

            formDescription.setText(Html.fromHtml(jsonSchema.getString("description")));
            formDescription.setMovementMethod(LinkMovementMethod.getInstance());

            JSONObject properties = jsonSchema.getJSONObject("properties");
            // Fields default to the order of properties.names(). A top-level "x-order" array
            // replaces that order when present, and any failure reading it, such as a missing key
            // or a value that is not an array, keeps the default.
            JSONArray propertyOrder = properties.names();
            try {
                propertyOrder = jsonSchema.getJSONArray("x-order");
            } catch (Exception e) {
                // ignore exception
            }

            // names() returns null for an empty properties object, so a form with no fields and no
            // "x-order" closes the screen.
            if (propertyOrder == null) {
                finish();
                return;
            }

            // Names listed in the top-level "required" array are copied into each property's own
            // JSON as "required": true, so the flag travels with input.property.
            Set<String> requiredProperties = new HashSet<>();
            if (jsonSchema.has("required")) {
                JSONArray required = jsonSchema.getJSONArray("required");
                for (int i = 0; i < required.length(); i++) {
                    requiredProperties.add(required.getString(i));
                }
            }

            List<FormInput> inputs = new ArrayList<>();
            for (int i = 0; i < propertyOrder.length(); i++) {
                String propertyName = propertyOrder.getString(i);
                // Every name in the order must exist in properties; a name in "x-order" that
                // properties lacks throws JSONException and aborts the whole form.
                JSONObject propertyJson = properties.getJSONObject(propertyName);

                if (requiredProperties.contains(propertyName)) {
                    propertyJson.put("required", true);
                }

                FormInput input = new FormInput();
                input.property = propertyJson;
                input.propertyName = propertyName;

                String type = propertyJson.getString("type");

                // The first switch drops unsupported types such as "object" or "array" with
                // continue, so they get no row; the second switch assigns the row type.
                switch (type) {
                    case "string":
                    case "boolean":
                    case "integer":
                    case "number":
                        break;
                    default:
                        continue;
                }

                switch (type) {
                    case "string":
                        input.Type = FormType.TEXT;
                        if (propertyJson.has("enum")) {
                            input.Type = FormType.DROPDOWN;
                        }
                        break;

                    case "boolean":
                        input.Type = FormType.CHECKBOX;
                        // A checkbox counts as required unless its property JSON already has a
                        // "required" key. For example, a property carrying "required": false stays
                        // optional, but one with no key is forced to true.
                        if (!input.property.has("required")) {
                            propertyJson.put("required", true);
                        }
                        break;

                    case "integer":
                    case "number":
                        input.Type = FormType.NUMBER;
                        break;
                }

                inputs.add(input);
            }

            // The adapter holds the same FormInput objects that onClick and the 301 handler later
            // read and change.
            FormAdapter adapter = new FormAdapter(this, inputs);

            formView.setAdapter(adapter);

        } catch (JSONException | ParseException je) {
            je.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(je);
        }
    }

    @Override
    public void onClick(View view) {
        // The adapter is null when setupFormRecycler failed or returned early; in that case the
        // button just closes the screen.
        FormAdapter adapter = (FormAdapter) formView.getAdapter();
        if (adapter == null || eventCode == null) {
            finish();
            return;
        }

        showLoading();

        int count = adapter.getItemCount();
        JSONObject formResult = new JSONObject();
        for (int i = 0; i < count; i++) {
            FormInput input = adapter.getItemAt(i);
            // Errors from an earlier 301 response are cleared on each row object before
            // collecting, so only the next response's errors remain.
            input.Error = null;

            // Empty text, empty selections and unchecked boxes are left out of formResult rather
            // than sent as empty values or false.
            switch (input.Type) {
                case TEXT:
                    if (input.Text != null && input.Text.length() > 0) {
                        try {
                            formResult.put(input.propertyName, input.Text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case NUMBER:
                    if (input.Text != null && input.Text.length() > 0) {
                        // Text that BigDecimal cannot parse, such as "1,5", is caught below, and
                        // that field is left out of the submission.
                        try {
                            // Integer and number properties are sent as the number typed; the
                            // server checks it against the property's type.
                            formResult.put(input.propertyName, new BigDecimal(input.Text));
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case CHECKBOX:
                    try {
                        if (input.Checked) {
                            formResult.put(input.propertyName, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case DROPDOWN:
                    if (input.Selection != null && input.Selection.length() > 0) {
                        try {
                            formResult.put(input.propertyName, input.Selection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        // The form is submitted even when nothing was filled in, in which case the payload is
        // "{}".
        joinEvent(eventCode, formResult.toString());
    }

    private void joinEvent(String eventCode, String formResult) {

        // The request pairs the event code and the form JSON string with the user's id, secure id
        // and token taken from AppManager.
        EventJoinRequest eventJoinRequest = new EventJoinRequest(eventCode, AppManager.user.fBID, AppManager.secureId, AppManager.token, formResult);
        Call<GetEventResponse> call = AppManager.apiService.eventJoin(eventJoinRequest);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<GetEventResponse>() {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response) {
                hideLoading();
                final int statusCode = response.code();
                // The body's Code is an operation result separate from the HTTP status, and it is
                // null when there is no body. Responses that are not successful, or whose Code is
                // neither 200 nor 301, only hide the loading indicator.
                final Integer operationResult = response.body() != null ? response.body().Code : null;
                if(response.isSuccessful() && operationResult != null) {
                    if (statusCode == 200) {
                        if (operationResult == 200) {
                            MainApplication app = MainApplication.getInstance();
                            // The event list returned on success is stored on MainApplication
                            // before finishing with RESULT_OK.
                            app.newEvents = response.body().allEvent;
                            setResult(RESULT_OK);
                            finish();
                        } else if (operationResult == 301) { //Validation errors
                            // formErrors maps property names to messages. Each entry is matched
                            // against every row by propertyName, so keys that match no row are
                            // ignored.
                            Set<Map.Entry<String, String>> formErrors = response.body().formErrors.entrySet();
                            FormAdapter adapter = (FormAdapter) formView.getAdapter();
                            if (adapter == null) {
                                finish();
                                return;
                            }
                            for (Map.Entry<String, String> error : formErrors) {
                                int count = adapter.getItemCount();
                                for (int i = 0; i < count; i++) {
                                    FormInput input = adapter.getItemAt(i);

                                    if (input.propertyName.equals(error.getKey())) {
                                        input.Error = error.getValue();
                                    }
                                }
                            }
                            // The rows are redrawn so that each row's new Error value is shown.
                            adapter.notifyDataSetChanged();
                            showAlert(response.body().Message);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                // Wrapping t in new Exception(t) makes the message t.toString(), which is the
                // throwable's class name followed by its own message.
                String message = new Exception(t).getMessage();
                showAlert(getString(R.string.CONNECTION_ERROR) + "\n" + message);
            }
        });
    }
}
