/*
 * Runs a two-step join. checkEvent asks the server about a code and, on success, showEvent stores
 * the EventJoinInfo and fills the event card. join then uses that stored joinInfo, so the join
 * button can only be tapped after a successful check. Codes come from the text field or from a
 * scan result parsed in onActivityResult, which fills the field and checks at once. Every reply is
 * tested twice, first the HTTP status and then the Code in the body, and the body's Message is
 * shown when the second test fails.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Api.Model.EventJoinInfo;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Response.EventJoinResponse;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.TimeUtil;

/**
 * Joins an event by a code read from a QR code (zxing's scanner) or typed in. events/Check shows
 * the event; joining goes through EventJoinFormActivity when the event has a join form, else
 * straight through events/Join. Joined events reach the list through MainApplication.newEvents.
 * The "mode" extra (MODE_QR or MODE_CODE) opens the scanner at once or focuses the code field.
 */
public class EventQRScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * EventJointActivity sets these extras, and onCreate reads them. A missing or unknown mode
     * leaves both the scan button and the code field showing, and nothing starts.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String MODE_QR = "qr";
    public static final String MODE_CODE = "code";

    /**
     * onActivityResult tests for this request code only after zxing's parser returns null, so it
     * must differ from IntentIntegrator.REQUEST_CODE.
     */
    public static final int JOIN_FORM_REQUEST = 30;

    CenteredToolbar toolbar;
    Button scanQr;
    EditText codeInput;
    Button checkCode;
    LinearLayout eventCard;
    ImageView cardCover;
    TextView cardTitle;
    TextView cardDate;
    Button joinButton;

    /**
     * Set only by showEvent and cleared at the start of every check, so a visible card always has
     * its matching info here.
     */
    private EventJoinInfo joinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_qr_scan);
        toolbar = findViewById(R.id.toolbar);
        scanQr = findViewById(R.id.scan_qr);
        codeInput = findViewById(R.id.code_input);
        checkCode = findViewById(R.id.check_code);
        eventCard = findViewById(R.id.event_card);
        cardCover = findViewById(R.id.bg_image);
        cardTitle = findViewById(R.id.title);
        cardDate = findViewById(R.id.date);
        joinButton = findViewById(R.id.action_button);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.QR_JOIN_TITLE));

        scanQr.setOnClickListener(this);
        checkCode.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        eventCard.setVisibility(View.GONE);

        String mode = getIntent().getStringExtra(EXTRA_MODE);
        // savedInstanceState is non-null on recreation, so a rotation does not open the scanner a
        // second time.
        if (MODE_QR.equals(mode) && savedInstanceState == null) {
            startScan();
        } else if (MODE_CODE.equals(mode)) {
            // Code mode hides the scan button, leaving only manual entry.
            scanQr.setVisibility(View.GONE);
            codeInput.requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_qr:
                startScan();
                break;
            case R.id.check_code:
                // Spaces around the code are trimmed before the check, and an empty code only
                // focuses the field.
                checkEvent(codeInput.getText().toString().trim());
                break;
            case R.id.action_button:
                join();
                break;
        }
    }

    /**
     * Opens zxing's capture screen; its result comes back to onActivityResult under
     * IntentIntegrator.REQUEST_CODE.
     */
    private void startScan() {
        new IntentIntegrator(this)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setPrompt(getString(R.string.QR_SCAN_PROMPT))
                .setBeepEnabled(false)
                .initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for any request code except zxing's, so a non-null
        // result means the scan has come back.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null) {
            // Null contents mean the scan was cancelled, and nothing changes.
            if (scan.getContents() != null) {
                String code = codeOf(scan.getContents());
                codeInput.setText(code);
                checkEvent(code);
            }
            return;
        }
        // The form answers RESULT_OK whether or not it joined; either way the list is next.
        if (requestCode == JOIN_FORM_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * A QR code holds either the bare code or a join link ending in the code.
     */
    private String codeOf(String contents) {
        // A link with a scheme whose path is /join/ABC123 gives ABC123. Plain text such as ABC123
        // has no scheme and is returned trimmed, as is a link with a scheme but no path.
        Uri uri = Uri.parse(contents.trim());
        if (uri.getScheme() != null && uri.getLastPathSegment() != null) {
            return uri.getLastPathSegment();
        }
        return contents.trim();
    }

    private void checkEvent(String code) {
        if (code.isEmpty()) {
            codeInput.requestFocus();
            return;
        }
        // The old card and joinInfo are dropped before the request, so a failed check leaves
        // nothing to join.
        eventCard.setVisibility(View.GONE);
        joinInfo = null;
        // Reads fBID from AppManager.user, so this screen needs a signed-in user.
        Call<EventJoinResponse> call = AppManager.apiService.eventJoinCheck(code, AppManager.user.fBID, AppManager.token, AppManager.secureId);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<EventJoinResponse>() {
            @Override
            public void onResponse(Call<EventJoinResponse> call, Response<EventJoinResponse> response) {
                hideLoading();
                // A non-200 HTTP status gets a generic error. Only for a 200 reply does the body's
                // own Code choose between showing the event and showing the server's Message.
                if (response.code() != 200) {
                    showAlert(getString(R.string.APP_ERROR));
                    return;
                }
                if (response.body().Code == 200) {
                    showEvent(response.body().joinInfo);
                } else {
                    showAlert(response.body().Message);
                }
            }

            @Override
            public void onFailure(Call<EventJoinResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    private void showEvent(EventJoinInfo info) {
        joinInfo = info;
        cardTitle.setText(info.Title);
        // The date is expected as a local date-time with no zone. When parsing fails, the raw
        // string is shown instead.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            cardDate.setText(TimeUtil.convertDateToString(df.parse(info.EventDate), "dd.MM.yyy"));
        } catch (ParseException e) {
            cardDate.setText(info.EventDate);
        }
        Glide.with(this).load(info.EventImage).fitCenter().into(cardCover);
        eventCard.setVisibility(View.VISIBLE);
    }

    private void join() {
        // A non-empty JsonSchema means the event needs a form. The whole joinInfo goes to
        // EventJoinFormActivity under the "jsonSchema" extra, and this method sends no request
        // itself.
        if (joinInfo.JsonSchema != null && !joinInfo.JsonSchema.isEmpty()) {
            Intent formIntent = new Intent(this, EventJoinFormActivity.class);
            formIntent.putExtra("jsonSchema", joinInfo);
            startActivityForResult(formIntent, JOIN_FORM_REQUEST);
            return;
        }

        // Joins with the code from the checked event, not with the text field, so editing the
        // field after the check does not change which event is joined.
        EventJoinRequest request = new EventJoinRequest(joinInfo.Code, AppManager.user.fBID, AppManager.secureId, AppManager.token);
        Call<GetEventResponse> call = AppManager.apiService.eventJoin(request);
        showLoading();
        CallUtils.enqueueWithRetry(call, new Callback<GetEventResponse>() {
            @Override
            public void onResponse(Call<GetEventResponse> call, Response<GetEventResponse> response) {
                hideLoading();
                if (response.code() != 200) {
                    showAlert(getString(R.string.APP_ERROR));
                    return;
                }
                if (response.body().Code == 200) {
                    // The reply's full event list replaces MainApplication.newEvents before this
                    // screen closes.
                    MainApplication.getInstance().newEvents = response.body().allEvent;
                    Toast.makeText(EventQRScanActivity.this, getString(R.string.EVENT_JOIN_SUCCESS), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    showAlert(response.body().Message);
                }
            }

            @Override
            public void onFailure(Call<GetEventResponse> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                // On every path (success, server error or network failure), hideLoading is paired
                // with the showLoading called before the request.
                hideLoading();
                showAlert(getString(R.string.CONNECTION_ERROR));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
