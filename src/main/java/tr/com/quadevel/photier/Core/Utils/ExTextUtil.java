/*
 * Makes part of a TextView's text tappable by attaching ClickableSpans to the ranges where the
 * link text appears.
 */
package tr.com.quadevel.photier.Core.Utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public class ExTextUtil {

    public static TextView createLink(TextView textView, String fullText, String linkText, ClickableSpan clickSpan) {
        SpannableString spannableString = new SpannableString(fullText);

        // The span runs from the first occurrence to the end of the last one. For fullText "a b a"
        // and linkText "a", start is 0 and end is 4 + 1 = 5, so the whole string is covered. If
        // linkText is absent, start is -1 and setSpan throws.
        int startIndex = fullText.indexOf(linkText);
        int endIndex = fullText.lastIndexOf(linkText) + linkText.length();

        spannableString.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return textView;
    }

    /**
     * Applies the same range rule to two link texts independently. Overlapping ranges get both
     * spans.
     */
    public static TextView createSecondLink(TextView textView, String fullText, String linkText, String linkText2, ClickableSpan clickSpan, ClickableSpan clickSpan2) {
        SpannableString spannableString = new SpannableString(fullText);

        int startIndex = fullText.indexOf(linkText);
        int endIndex = fullText.lastIndexOf(linkText) + linkText.length();
        int startIndex2 = fullText.indexOf(linkText2);
        int endIndex2 = fullText.lastIndexOf(linkText2) + linkText2.length();

        spannableString.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpan2, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return textView;
    }
}
