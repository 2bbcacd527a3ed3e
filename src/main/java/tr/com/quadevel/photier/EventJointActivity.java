/*
 * Shows two buttons for joining an event and hands off to EventQRScanActivity. It passes MODE_QR
 * or MODE_CODE in the EXTRA_MODE extra, depending on which button was tapped. The toolbar becomes
 * the action bar, with an up arrow that closes the screen.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tr.com.quadevel.photier.Component.CenteredToolbar;

/**
 * Chooses how to join an event: by scanning its QR code or by typing its code. Both open
 * EventQRScanActivity in the matching mode.
 */
public class EventJointActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CenteredToolbar toolbar;
    @BindView(R.id.join_with_qr)
    Button joinWithQr;
    @BindView(R.id.join_with_code)
    Button joinWithCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_joint);
        // Binding must follow setContentView, because ButterKnife looks the annotated views up in
        // the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.QR_JOIN_TITLE));
    }

    @OnClick({R.id.join_with_qr, R.id.join_with_code})
    public void onClick(View view) {
        Intent intent = new Intent(this, EventQRScanActivity.class);
        if (view.getId() == R.id.join_with_qr) {
            intent.putExtra(EventQRScanActivity.EXTRA_MODE, EventQRScanActivity.MODE_QR);
        } else {
            intent.putExtra(EventQRScanActivity.EXTRA_MODE, EventQRScanActivity.MODE_CODE);
        }
        startActivity(intent);
        // Finishing takes this chooser off the back stack, so going back from the scan screen
        // skips it.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
