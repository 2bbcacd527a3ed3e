package tr.com.quadevel.photier.Core;

/**
 * App-wide settings. ApiAddress comes from the "photier.api" system property and defaults to the
 * stand-in server on this machine.
 */
public class Constant {
    public static String ApiAddress = System.getProperty("photier.api", "http://localhost:8080/");

    public static final int retryOnFailureLimit = 3;

    /**
     * The store's licence key is not part of this build, so the billing helper gets an empty key.
     */
    public static final String inAppPublicKey = "";

    public static final boolean promoCodeEnabled = true;
}
