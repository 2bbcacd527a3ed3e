/*
 * Walks the sign-in routes from the launch screen against the stub server. Each test starts at
 * SplashActivity and moves from activity to activity by taking the next started intent and opening
 * it. It then checks the intent's target and the user the app stored. Codes the app would deliver
 * by SMS or e-mail are read from the server with lastCodeFor, storedUser parses the stored user
 * JSON, and dialogMessage reads the dialog currently showing.
 */
package tr.com.quadevel.photier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import tr.com.quadevel.photier.Core.AppManager;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;
import tr.com.quadevel.photier.DeepLink.DeepLinkActivity;

/**
 * Sign-in jobs from the launch: welcome, phone, e-mail (mailed link), Google, and the deep links.
 */
public class SignInTest extends AppTest {
    /**
     * Random suffixes keep numbers, addresses and Google ids distinct across tests that share the
     * server.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void newDeviceOpensWelcomeWhereTermsGateSignIn() {
        // With a Turkish SIM country, the GDPR box is hidden and the privacy text is shown. The
        // e-mail test, with no SIM country set, sees the GDPR box instead.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("tr");
        WelcomeActivity welcome = welcome();
        assertEquals(View.GONE, welcome.gdprLayout.getVisibility());
        assertEquals(View.VISIBLE, welcome.privacyText.getVisibility());

        // btnOther reveals the second button group, which holds the SMS and e-mail buttons.
        welcome.btnOther.performClick();
        assertEquals(View.VISIBLE, welcome.btnGroup2.getVisibility());
        for (View button : new View[]{welcome.btnSms, welcome.btnEmail, welcome.btnContinue}) {
            // Idling before each click lets the previous click's posted work run; otherwise the
            // later buttons' clicks could be swallowed. With terms unchecked, every route must
            // show the accept-terms message and start nothing.
            shadowOf(Looper.getMainLooper()).idle();
            button.performClick();
            assertEquals(welcome.getString(R.string.signin_accept_terms), dialogMessage());
            assertNull(shadowOf(welcome).getNextStartedActivity());
        }
    }

    @Test
    public void phoneLoginOfNewUserRegistersAndAsksForPhoto() {
        WelcomeActivity welcome = welcome();
        welcome.termsCheck.setChecked(true);
        welcome.btnSms.performClick();
        PhoneAuthActivity auth = open(nextStarted());

        // Seven digits follow 555, since 1000000 plus a value from 0 to 8999998 stays within seven
        // digits. For example, 5551234567 becomes +905551234567 under the TR code.
        String number = "555" + (1000000 + RANDOM.nextInt(8999999));
        auth.ccp.setCountryForNameCode("TR");
        auth.phone.setText(number);
        // A full number must enable the send button.
        assertTrue(auth.action.isEnabled());
        auth.action.performClick();
        String phone = "+90" + number;
        waitFor(() -> auth.pinLayout.getVisibility() == View.VISIBLE);
        String code = server.lastCodeFor(phone);
        assertNotNull(code);

        // A wrong code must bring up the server's message and not move on.
        auth.pinEntry.setText("0000");
        waitFor(() -> "The code is wrong or has expired.".equals(dialogMessage()));

        // Typing the right code is enough, with no button press. A new user goes to
        // AuthRegisterActivity with the phone extra and is already stored with that phone.
        auth.pinEntry.setText(code);
        Intent next = nextStarted();
        assertEquals(AuthRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(phone, storedUser().phone);

        AuthRegisterActivity register = open(next);
        register.name.setText("Ayse");
        // A name alone is refused with the name-required message. Once the last name is added,
        // registration moves to ProfilePhotoActivity and both names are kept.
        register.action.performClick();
        assertEquals(register.getString(R.string.signin_name_required), dialogMessage());
        register.lastName.setText("Yilmaz");
        register.action.performClick();
        assertEquals(ProfilePhotoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Yilmaz", storedUser().lastName);
        assertEquals("Ayse", AppManager.user.name);
    }

    @Test
    public void phoneCodeResendsAfterCountdown() throws Exception {
        WelcomeActivity welcome = welcome();
        welcome.termsCheck.setChecked(true);
        welcome.btnSms.performClick();
        PhoneAuthActivity auth = open(nextStarted());
        String number = "555" + (1000000 + RANDOM.nextInt(8999999));
        auth.ccp.setCountryForNameCode("TR");
        auth.phone.setText(number);
        auth.action.performClick();
        waitFor(() -> auth.pinLayout.getVisibility() == View.VISIBLE);

        // Right after sending, the label shows a countdown, not the resend text.
        assertFalse(auth.pinTimer.getText().toString().equals(auth.getString(R.string.PIN_RESEND)));
        // The countdown reads the wall clock, which Robolectric does not move: its start is set two minutes back.
        java.lang.reflect.Field start = PhoneAuthActivity.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(auth, start.getLong(auth) - 2 * 60 * 1000);
        // One simulated second lets the timer's next tick run, which now finds the time up and
        // shows PIN_RESEND.
        shadowOf(auth.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(auth.getString(R.string.PIN_RESEND), auth.pinTimer.getText().toString());
        // Tapping the label resends the code and starts a new countdown.
        auth.pinTimer.performClick();
        waitFor(() -> !auth.pinTimer.getText().toString().equals(auth.getString(R.string.PIN_RESEND)));
        // During the new countdown the label sends nothing.
        auth.pinTimer.performClick();
        // No loading indicator means the second tap sent no request.
        assertFalse(AppTest.loadingShown());
        // The latest code, from the resend, still completes sign-in.
        auth.pinEntry.setText(server.lastCodeFor("+90" + number));
        assertEquals(AuthRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emailRegistrationThenMailedLinkSignsIn() {
        WelcomeActivity welcome = welcome();
        // With no SIM country set, the GDPR box is shown and must also be checked.
        assertEquals(View.VISIBLE, welcome.gdprLayout.getVisibility());
        welcome.termsCheck.setChecked(true);
        welcome.gdprCheck.setChecked(true);
        welcome.btnEmail.performClick();
        Intent next = nextStarted();
        // The e-mail route passes promotion=1 to AuthActivity.
        assertEquals(1, next.getIntExtra("promotion", 0));
        AuthActivity auth = open(next);

        String email = "new" + RANDOM.nextInt(1000000) + "@example.com";
        auth.email.setText(email);
        auth.action.performClick();
        // An unknown address opens the register fields. Submitting a name and surname sends the
        // mail and reveals the resend button.
        waitFor(() -> auth.registerLayout.getVisibility() == View.VISIBLE);
        auth.name.setText("Can");
        auth.surname.setText("Demir");
        auth.action.performClick();
        waitFor(() -> auth.resend.getVisibility() == View.VISIBLE);
        auth.resend.performClick();
        waitFor(() -> auth.getString(R.string.signin_email_resent).equals(dialogMessage()));

        // The mailed link is rebuilt from the server's last code for the address, with the address
        // URL-encoded as a query value.
        Uri link = Uri.parse("photier://login?email=" + Uri.encode(email) + "&code=" + server.lastCodeFor(email));
        // DeepLinkActivity hands over to SplashActivity, which completes sign-in and sends the new
        // user to the photo step.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        open(splash);
        assertEquals(ProfilePhotoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(email, AppManager.user.email);
        assertEquals("Demir", storedUser().lastName);
    }

    @Test
    public void mailedLinkWithWrongCodeShowsServerMessage() {
        // The server holds no such code for this address.
        Uri link = Uri.parse("photier://login?email=nobody@example.com&code=9999");
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        open(nextStarted());
        waitFor(() -> "The code is wrong or has expired.".equals(dialogMessage()));
        // The failure leaves no user stored.
        assertNull(storedUser());
    }

    @Test
    public void googleSignInRoutesNewUserToPhoto() throws Exception {
        WelcomeActivity welcome = welcome();
        welcome.termsCheck.setChecked(true);
        // Google sign-in is started for a result, and that same intent is also what nextStarted
        // returns.
        welcome.btnContinue.performClick();
        Intent request = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(request, nextStarted());

        String id = "g" + RANDOM.nextInt(1000000);
        // The account given back carries a random id, an e-mail built from it, and the names Ece
        // Kaya, which the app must store.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + id + "\",\"email\":\"" + id
                + "@example.com\",\"givenName\":\"Ece\",\"familyName\":\"Kaya\",\"expirationTime\":\"9999999999\","
                + "\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account);
        // Delivering the account as the activity result under googleSignInAccount completes
        // sign-in, and the new user goes to the photo step.
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(ProfilePhotoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Kaya", storedUser().lastName);
        assertEquals(id + "@example.com", AppManager.user.email);
    }

    @Test
    public void joinLinkHandsItsEventToSplash() {
        // Splash stores the link's eventID, read back as 42 from preferences. With nobody signed
        // in, the route continues to Welcome.
        Uri link = Uri.parse("photier://join?eventID=42");
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        open(splash);
        assertEquals(42, UniversalPreferences.getInstance().get("eventID", 0));
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Runs what the test's last clicks posted: ButterKnife's click debouncing re-enables clicks so. */
    static WelcomeActivity welcome() {
        // On a new device, Splash routes to Welcome. That intent is opened and the activity
        // returned.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return open(nextStarted());
    }

    static tr.com.quadevel.photier.Core.Api.Model.User storedUser() {
        // With nothing stored, the empty default comes back and null is returned.
        String json = (String) UniversalPreferences.getInstance().get("user", "");
        return json == null || json.isEmpty() ? null
                : new com.google.gson.Gson().fromJson(json, tr.com.quadevel.photier.Core.Api.Model.User.class);
    }

    /** The message of the dialog showing last, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that was dismissed counts as no message, so polls wait for a fresh one.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Only dialogs with the standard message view carry text; custom layouts yield null.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
