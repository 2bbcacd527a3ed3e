/*
 * Robolectric tests for the screens opened by the event list's new-event button. A code is typed
 * in or handed back by the QR scanner, and checking it shows the event card. The action button
 * then either joins at once or starts EventJoinFormActivity, after which the list and
 * AppManager.user.events must hold exactly that event. One test builds a form from an inline JSON
 * schema wrapped in EventJoinInfo to check how fields are ordered, skipped, marked required and
 * rebound in recycled rows. The helpers read form rows through the RecyclerView's view holders, so
 * only rows that are laid out can be read.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.Api.Model.EventJoinInfo;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * Joining an event from the event list: by typed code, by QR code, through the join form, and with
 * an unknown code; plus the rules by which the form is built from its schema.
 */
public class EventJoinTest extends AppTest {

    @Test
    public void joinsByTypedCode() {
        ActivityController<MainActivity> main = signedInMain();
        EventQRScanActivity scan = openScan(main.get());
        check(scan, "GALA2025");
        // Checking the code shows the event's title and its date in dd.MM.yyyy form on the card.
        assertTrue(visibleTexts(scan).containsAll(Arrays.asList("Autumn Gala", "08.11.2025")));

        // For this event the action button joins at once, closing the screen with the success
        // toast.
        scan.findViewById(R.id.action_button).performClick();
        waitFor(scan::isFinishing);
        assertEquals(scan.getString(R.string.EVENT_JOIN_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertListed(main, "Autumn Gala");
    }

    @Test
    public void joinsByScannedQrLink() {
        ActivityController<MainActivity> main = signedInMain();
        EventQRScanActivity scan = openScan(main.get());
        scan.findViewById(R.id.scan_qr).performClick();
        Intent scanner = nextStarted();
        // The scan button starts the barcode library's capture activity, limited to QR codes.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
        assertEquals("QR_CODE", scanner.getStringExtra(Intents.Scan.FORMATS));

        // No camera here: the decoded text is handed in as the scanner hands it back.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, server.baseUrl() + "Events/Join/GALA2025")
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        waitFor(() -> scan.findViewById(R.id.event_card).getVisibility() == View.VISIBLE);
        // The code is taken from the end of the join link and written into the input field.
        assertEquals("GALA2025", ((EditText) scan.findViewById(R.id.code_input)).getText().toString());
        assertTrue(visibleTexts(scan).contains("Autumn Gala"));

        scan.findViewById(R.id.action_button).performClick();
        waitFor(scan::isFinishing);
        assertListed(main, "Autumn Gala");
    }

    @Test
    public void joinsThroughFormAfterServerMarksMissingAnswers() {
        ActivityController<MainActivity> main = signedInMain();
        EventQRScanActivity scan = openScan(main.get());
        check(scan, "RUN10K");
        // This event has a join form, so the action button starts the form instead of joining.
        scan.findViewById(R.id.action_button).performClick();
        Intent formIntent = nextStarted();
        assertEquals(EventJoinFormActivity.class.getName(), formIntent.getComponent().getClassName());
        EventJoinFormActivity form = open(formIntent);

        // Titles follow the schema's order, and a trailing " *" marks a required field.
        assertEquals(Arrays.asList("Full name *", "Age *", "T-shirt size *", "Bib number",
                "I accept the race rules *", "Send me news of next year's run"), titles(form));
        assertTrue(visibleTexts(form).containsAll(Arrays.asList("Campus Run 10K", "Runner registration")));

        ((EditText) row(form, 0).findViewById(R.id.text_input)).setText("Ada Lovelace");
        ((EditText) row(form, 1).findViewById(R.id.text_input)).setText("36.5");
        // The first submit sends a non-whole age and an unchecked rules box; the server marks
        // these two fields as missing or wrong.
        form.findViewById(R.id.action_button).performClick();
        assertEquals("Please check the marked fields.", alertMessage());
        assertFalse("loading left over the form", loadingShown());
        // Only the marked rows turn red; the valid name and the optional news box keep their
        // colour.
        int red = form.getResources().getColor(android.R.color.holo_red_dark);
        assertEquals(red, titleView(form, 1).getCurrentTextColor());
        assertEquals(red, titleView(form, 4).getCurrentTextColor());
        assertNotEquals(red, titleView(form, 0).getCurrentTextColor());
        assertNotEquals(red, titleView(form, 5).getCurrentTextColor());
        assertFalse(form.isFinishing());
        // No join took place, so the application's newEvents stays null.
        assertNull(MainApplication.getInstance().newEvents);

        ((EditText) row(form, 1).findViewById(R.id.text_input)).setText("36");
        ((Spinner) row(form, 2).findViewById(R.id.spinner)).setSelection(2);
        // The required rules box is checked by a tap, as a user would do it.
        row(form, 4).findViewById(R.id.checkbox_check).performClick();
        waitFor(() -> true);
        form.findViewById(R.id.action_button).performClick();
        waitFor(form::isFinishing);
        // The form's result code is handed back to the scan screen by hand, and that screen must
        // then close as well.
        shadowOf(scan).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
        assertTrue(scan.isFinishing());
        assertListed(main, "Campus Run 10K");
    }

    @Test
    public void unknownCodeShowsServerMessageAndJoinsNothing() {
        ActivityController<MainActivity> main = signedInMain();
        EventQRScanActivity scan = openScan(main.get());
        ((EditText) scan.findViewById(R.id.code_input)).setText("NOSUCH1");
        // The unknown code is checked directly; the server's message is shown as an alert and the
        // card stays hidden.
        scan.findViewById(R.id.check_code).performClick();
        assertEquals("No event has the code NOSUCH1", alertMessage());
        assertEquals(View.GONE, scan.findViewById(R.id.event_card).getVisibility());
        assertFalse(scan.isFinishing());
        assertNull(MainApplication.getInstance().newEvents);
    }

    /** Schema rules: key order without x-order, unshown types skipped, check boxes required unless told, optional choices. */
    @Test
    public void formFollowsSchemaRules() {
        // address has type object and gets no row; agree is required by default, while news opts
        // out with required false; name is required through the top-level list.
        String schema = "{\"title\":\"Sign up\",\"description\":\"Please answer\",\"properties\":{"
                + "\"agree\":{\"type\":\"boolean\",\"title\":\"Agree\"},"
                + "\"news\":{\"type\":\"boolean\",\"title\":\"News\",\"required\":false},"
                + "\"colour\":{\"type\":\"string\",\"title\":\"Colour\",\"enum\":[\"Red\",\"Blue\"]},"
                + "\"address\":{\"type\":\"object\",\"title\":\"Address\"},"
                + "\"count\":{\"type\":\"number\",\"title\":\"Count\"},"
                + "\"name\":{\"type\":\"string\",\"title\":\"Name\",\"description\":\"As on your ID\"}},"
                + "\"required\":[\"name\"]}";
        EventJoinInfo info = new Gson().fromJson("{\"Code\":\"X1\",\"Title\":\"Fair\",\"EventDate\":\"2026-01-02T10:00:00\",\"JoinFormSchema\":"
                + new Gson().toJson(schema) + "}", EventJoinInfo.class);
        EventJoinFormActivity form = open(new Intent(RuntimeEnvironment.getApplication(), EventJoinFormActivity.class)
                .putExtra("jsonSchema", info));

        // Five rows remain out of six properties, in key order.
        assertEquals(Arrays.asList("Agree *", "News", "Colour", "Count", "Name *"), titles(form));
        Spinner colour = row(form, 2).findViewById(R.id.spinner);
        // The enum gives two choices plus an empty first entry, so the choice may be left unset:
        // three items.
        assertEquals(3, colour.getAdapter().getCount());
        assertEquals("", colour.getAdapter().getItem(0));
        EditText count = row(form, 3).findViewById(R.id.text_input);
        // Only the class bits of the input type are compared, so variation flags do not matter.
        assertEquals(InputType.TYPE_CLASS_NUMBER, count.getInputType() & InputType.TYPE_MASK_CLASS);
        assertTrue(visibleTexts(form).containsAll(Arrays.asList("Fair", "02.01.2026", "Sign up", "Please answer", "As on your ID")));

        // Recycled rows: the number field's row takes letters again for a text field, and the
        // described field's row drops its description for a field without one.
        RecyclerView list = form.findViewById(R.id.form_view);
        RecyclerView.ViewHolder numberRow = list.findViewHolderForAdapterPosition(3);
        RecyclerView.ViewHolder describedRow = list.findViewHolderForAdapterPosition(4);
        // The number row's holder is rebound with the text field's position.
        list.getAdapter().onBindViewHolder(numberRow, 4);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) numberRow.itemView.findViewById(R.id.text_input)).getInputType()
                & InputType.TYPE_MASK_CLASS);
        // The described row's holder is rebound with the number field's position.
        list.getAdapter().onBindViewHolder(describedRow, 3);
        assertEquals(View.GONE, describedRow.itemView.findViewById(R.id.text_desc).getVisibility());
    }

    /** A new user signed in by phone as the app stores one, on the event list. */
    private static ActivityController<MainActivity> signedInMain() {
        try {
            // signInByPhone's IOException becomes an AssertionError, so the tests need no throws
            // clause.
            signInByPhone(newPhone());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The helper returns only once the main screen has loaded the user's events.
        waitFor(() -> AppManager.user.events != null);
        return main;
    }

    /** Taps the event list's new-event button and opens the screen it starts. */
    private static EventQRScanActivity openScan(MainActivity main) {
        // Activities started earlier are drained, so nextStarted returns the screen started by
        // this tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops screens started before
        }
        main.findViewById(R.id.new_event).performClick();
        return open(nextStarted());
    }

    private static void check(EventQRScanActivity scan, String code) {
        ((EditText) scan.findViewById(R.id.code_input)).setText(code);
        scan.findViewById(R.id.check_code).performClick();
        waitFor(() -> scan.findViewById(R.id.event_card).getVisibility() == View.VISIBLE);
    }

    /** Back on the event list, the joined event is listed, once also after the next return to the list. */
    private static void assertListed(ActivityController<MainActivity> main, String title) {
        // Pausing and resuming reloads the list as a return to it would; the title must then be
        // visible.
        main.pause().resume();
        waitFor(() -> visibleTexts(main.get()).contains(title));
        main.pause().resume();
        List<String> titles = new ArrayList<>();
        for (Event event : AppManager.user.events) {
            titles.add(event.title);
        }
        // Comparing with a one-item list fails on a duplicate left by the second reload as well as
        // on a missing event.
        assertEquals(Arrays.asList(title), titles);
    }

    private static View row(EventJoinFormActivity form, int position) {
        RecyclerView list = form.findViewById(R.id.form_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which ends
        // in a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView titleView(EventJoinFormActivity form, int position) {
        View row = row(form, position);
        // Each row has a layout for text, check box and spinner, and only the one for its field
        // type is visible; its title is returned.
        for (int id : new int[] {R.id.text_title, R.id.checkbox_title, R.id.spinner_title}) {
            View layout = (View) row.findViewById(id).getParent();
            if (layout.getVisibility() == View.VISIBLE) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no field shown at " + position);
    }

    private static List<String> titles(EventJoinFormActivity form) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = form.findViewById(R.id.form_view);
        // Every adapter item is read, so a row that is not laid out fails the read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(titleView(form, i).getText().toString());
        }
        return titles;
    }
}
