/*
 * Shows the invoice form by placing InvoiceInfoFragment in a FrameLayout built in code, passing
 * the four intent extras to the fragment's factory.
 */
package anda.travel.passenger.module.wallet.invoice.invoiceinfo;

import anda.travel.passenger.data.entity.PassengerEntity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The invoice form. Started with the order uuids, invoice type, amount and passenger as extras. */
public class InvoiceInfoActivity extends Activity {
    public static final String KEY_UUIDS = "KEY_INVOICE_UUIDS";
    public static final String KEY_TYPE = "KEY_INVOICE_TYPE";
    public static final String KEY_MONEY = "KEY_INVOICE_MONEY";
    public static final String KEY_PASSENGER = "KEY_PASSENGER_ENTITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The fragment transaction needs a container id, and generateViewId gives one that does
        // not clash with ids from the layout resources.
        content.setId(android.view.View.generateViewId());
        setContentView(content);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Missing extras fall back to type 0 and money 0; the uuids string and passenger come
            // through as null.
            getFragmentManager().beginTransaction()
                    .add(content.getId(), InvoiceInfoFragment.newInstance(
                            intent.getStringExtra(KEY_UUIDS),
                            intent.getIntExtra(KEY_TYPE, 0),
                            intent.getDoubleExtra(KEY_MONEY, 0),
                            (PassengerEntity) intent.getSerializableExtra(KEY_PASSENGER)))
                    .commit();
        }
    }
}
