package tr.com.quadevel.photier;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.quadevel.photier.Adapter.UserBasketAdapter;
import tr.com.quadevel.photier.Component.CenteredToolbar;
import tr.com.quadevel.photier.Core.Api.Model.Event;
import tr.com.quadevel.photier.Core.AppManager;

/**
 * The basket: its photos (each removable and opening the viewer), the count and the way to
 * PaymentActivity. The grid shows AppManager.basket itself, so a removal leaves the grid at once;
 * an emptied basket closes the screen.
 */
public class BasketActivity extends BaseActivity {

    CenteredToolbar toolbar;
    GridView basketGrid;
    TextView basketTotal;
    Button basketPay;

    UserBasketAdapter basketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        toolbar = findViewById(R.id.toolbar);
        basketGrid = findViewById(R.id.basket_grid);
        basketTotal = findViewById(R.id.basket_total);
        basketPay = findViewById(R.id.basket_pay);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.MENU_CART));

        // The same rule as EventDetailFragment: no price category counts as free.
        boolean isFree = AppManager.basketEvent.priceCategory == null
                || AppManager.basketEvent.priceCategory.packageID.equals("free");
        basketAdapter = new UserBasketAdapter(this, AppManager.basket, isFree);
        basketGrid.setAdapter(basketAdapter);
        basketAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateTotal();
            }
        });

        basketPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BasketActivity.this, PaymentActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The viewer and the payment may have changed the basket meanwhile; the observer updates the total.
        basketAdapter.notifyDataSetChanged();
    }

    private void updateTotal() {
        if (AppManager.basket.size() == 0) {
            finish();
            return;
        }
        basketTotal.setText(getString(R.string.EVENT_IN_CART_COUNT, String.valueOf(AppManager.basket.size())));
    }

    /**
     * Opens ImageViewerActivity on a copy of the basket's event whose "all" list is the basket.
     */
    public void openImageViewer(int position) {
        Event basketView = new Event();
        basketView.eventID = AppManager.basketEvent.eventID;
        basketView.title = AppManager.basketEvent.title;
        basketView.priceCategory = AppManager.basketEvent.priceCategory;
        basketView.allPhotos = new ArrayList<>(AppManager.basket);

        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra("event", basketView);
        intent.putExtra("useAppManager", false);
        intent.putExtra("type", "all");
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
