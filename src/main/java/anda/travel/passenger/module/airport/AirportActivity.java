/*
 * Builds its layout in code: a flight-number field prefilled from the shared HomeStateStore, a
 * pickup/drop-off radio pair, and one button per airport of the business passed in. The airports
 * are requested when the screen is created. Tapping one writes the trimmed flight number back to
 * HomeStateStore and finishes with the chosen type and airport as the result. The calling Activity
 * receives it under REQUEST_CODE, which MainActivity checks before forwarding it to the home
 * fragment.
 */
package anda.travel.passenger.module.airport;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.R;
import anda.travel.passenger.common.Application;
import anda.travel.passenger.data.entity.AirportEntity;
import anda.travel.passenger.data.entity.BusinessEntity;
import anda.travel.passenger.data.home.HomeStateStore;
import anda.travel.utils.RxSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.List;

import rx.Subscription;

/**
 * The airport screen: the flight number, and an airport to be picked up at (the start, 0) or
 * dropped off at (the end, 1), handed back to the home screen.
 */
public class AirportActivity extends Activity {
    /**
     * Matched in MainActivity.onActivityResult; results under other codes are not forwarded.
     */
    public static final int REQUEST_CODE = 0x31;
    public static final String KEY_BUSINESS = "KEY_BUSINESS";
    /**
     * Result extra: 0 when pickup was checked, 1 otherwise.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_AIRPORT = "KEY_AIRPORT";

    private final HomeStateStore homeState = Application.getAppComponent().homeState();
    private EditText etFlight;
    private RadioButton rbPickup;
    private LinearLayout llAirports;
    private Subscription airports;

    public static void start(Activity activity, BusinessEntity business) {
        activity.startActivityForResult(new Intent(activity, AirportActivity.class).putExtra(KEY_BUSINESS, business), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The business extra is required: its name titles the screen and its uuid selects the
        // airports.
        BusinessEntity business = (BusinessEntity) getIntent().getSerializableExtra(KEY_BUSINESS);
        setTitle(business.getName());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etFlight = new EditText(this);
        etFlight.setHint("航班号");
        etFlight.setText(homeState.getFlightInfo());
        RadioGroup rgType = new RadioGroup(this);
        rgType.setOrientation(RadioGroup.HORIZONTAL);
        rbPickup = new RadioButton(this);
        rbPickup.setText("接机");
        RadioButton rbDropOff = new RadioButton(this);
        rbDropOff.setText("送机");
        rgType.addView(rbPickup);
        rgType.addView(rbDropOff);
        // Pickup starts checked, so an untouched choice returns type 0.
        rbPickup.setChecked(true);
        llAirports = new LinearLayout(this);
        llAirports.setOrientation(LinearLayout.VERTICAL);
        root.addView(etFlight);
        root.addView(rgType);
        root.addView(llAirports);
        setContentView(root);

        airports = Application.getAppComponent().api().getAirports(business.getUuid())
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseArray(data, AirportEntity.class))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::showAirports,
                        throwable -> Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // Drops the request so a late response does not add buttons to a destroyed screen.
        airports.unsubscribe();
        super.onDestroy();
    }

    private void showAirports(List<AirportEntity> list) {
        for (AirportEntity airport : list) {
            Button button = new Button(this);
            button.setText(airport.getName());
            // Each listener captures its own airport from the loop.
            button.setOnClickListener(v -> select(airport));
            llAirports.addView(button);
        }
    }

    private void select(AirportEntity airport) {
        // Saved before finishing because the result carries only the type and the airport; the
        // flight number reaches later screens and the next visit through HomeStateStore.
        homeState.setFlightInfo(etFlight.getText().toString().trim());
        setResult(RESULT_OK, new Intent().putExtra(KEY_TYPE, rbPickup.isChecked() ? 0 : 1).putExtra(KEY_AIRPORT, airport));
        finish();
    }
}
