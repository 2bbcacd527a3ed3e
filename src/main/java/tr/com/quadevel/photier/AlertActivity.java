/*
 * Shows a dialog-styled screen with either one or two answer buttons or a column of option buttons
 * built at run time, and returns the choice to the caller. onCreate reads the extras and picks the
 * mode, and showOptions builds the option buttons. Every button ends in answer, which packs the
 * result intent and finishes. index is read in onCreate and kept in a field only so answer can
 * send it back unchanged.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message shown as a dialog. Extras in: "title", "desc"; "yesNo" adds a second button ("yes"
 * and "no" name them); "select" shows one button per label of "order", each standing for its list
 * in "options". Answers RESULT_OK with "result" (the yes button), "index" (passed back as it
 * came, -1 when absent) and, for a selection, "selected" (the chosen label's list).
 */
public class AlertActivity extends AppCompatActivity {
    /**
     * The caller's "index" extra, -1 when absent, is put in every answer so the caller can match
     * the reply to what it asked about.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        // Touching outside must not close the dialog, because that would finish without setting a
        // result; the user has to press a button.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        index = intent.getIntExtra("index", -1);

        TextView title = findViewById(R.id.alert_title);
        String titleText = intent.getStringExtra("title");
        // A null or empty title hides the title view instead of leaving a blank line above the
        // message.
        if (titleText == null || titleText.isEmpty()) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }
        TextView desc = findViewById(R.id.alert_desc);
        desc.setText(intent.getStringExtra("desc"));

        LinearLayout answerButtons = findViewById(R.id.alert_buttons);
        LinearLayout optionButtons = findViewById(R.id.alert_options);
        // Selection mode hides the answer buttons and returns early, so none of the yes/no wiring
        // below runs.
        if (intent.getBooleanExtra("select", false)) {
            answerButtons.setVisibility(View.GONE);
            showOptions(optionButtons, intent);
            return;
        }
        optionButtons.setVisibility(View.GONE);

        boolean yesNo = intent.getBooleanExtra("yesNo", false);
        Button yes = findViewById(R.id.alert_yes);
        Button no = findViewById(R.id.alert_no);
        String yesText = intent.getStringExtra("yes");
        if (yesText != null) {
            yes.setText(yesText);
        } else {
            // With no "yes" text the label follows the mode: "yes" when a no button is shown, "ok"
            // when it stands alone.
            yes.setText(yesNo ? R.string.core_alert_yes : R.string.core_alert_ok);
        }
        yes.setOnClickListener(v -> answer(true, null));
        if (yesNo) {
            String noText = intent.getStringExtra("no");
            no.setText(noText != null ? noText : getString(R.string.core_alert_no));
            no.setOnClickListener(v -> answer(false, null));
        } else {
            no.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void showOptions(LinearLayout optionButtons, Intent intent) {
        Map<String, List<String>> options = (Map<String, List<String>>) intent.getSerializableExtra("options");
        List<String> order = (List<String>) intent.getSerializableExtra("order");
        for (String label : order) {
            Button option = new AppCompatButton(this);
            option.setText(label);
            option.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The chosen label's list is copied into an ArrayList, the type answer takes and puts
            // in the result as "selected".
            option.setOnClickListener(v -> answer(true, new ArrayList<>(options.get(label))));
            optionButtons.addView(option);
        }
    }

    private void answer(boolean result, ArrayList<String> selected) {
        Intent data = new Intent();
        data.putExtra("result", result);
        data.putExtra("index", index);
        if (selected != null) {
            data.putExtra("selected", selected);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
