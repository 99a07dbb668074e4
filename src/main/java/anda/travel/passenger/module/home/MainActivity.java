/*
 * Builds a tab row and a fragment container in code, asks the server for the businesses, adds a
 * tab for each and then attaches a SpecialHomeFragment. If the request fails, the fragment is
 * attached anyway, without tabs. Tab taps update the shared HomeStateStore and post UiEvent 2.
 * Airport results returned to this Activity are handed to the fragment's onAirportSelected.
 */
package anda.travel.passenger.module.home;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.R;
import anda.travel.passenger.common.Application;
import anda.travel.passenger.data.entity.AirportEntity;
import anda.travel.passenger.data.entity.BusinessEntity;
import anda.travel.passenger.data.home.HomeStateStore;
import anda.travel.passenger.event.UiEvent;
import anda.travel.passenger.module.airport.AirportActivity;
import anda.travel.passenger.module.home.special.SpecialHomeFragment;
import anda.travel.utils.RxSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * The launcher: a row of business tabs over the special-car home screen. The business list comes
 * from the server; the default one is current when the home screen starts.
 */
public class MainActivity extends Activity {
    private final HomeStateStore homeState = Application.getAppComponent().homeState();
    private LinearLayout tabs;
    private FrameLayout content;
    private SpecialHomeFragment fragment;
    private Subscription businesses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new LinearLayout(this);
        content = new FrameLayout(this);
        // The container is created in code, so it needs a generated id for the fragment
        // transaction to target.
        content.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(content);
        setContentView(root);

        businesses = Application.getAppComponent().api().getBusinesses()
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseArray(data, BusinessEntity.class))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::showBusinesses, throwable -> {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    // Attached on failure too, so the home screen stays usable with no tabs and
                    // whatever business HomeStateStore already holds.
                    showHome();
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late response from adding tabs or a fragment after destruction.
        businesses.unsubscribe();
        super.onDestroy();
    }

    private void showBusinesses(List<BusinessEntity> list) {
        for (BusinessEntity business : list) {
            Button tab = new Button(this, null, 0, R.style.Choice);
            tab.setText(business.getName());
            tab.setOnClickListener(v -> selectBusiness(business, v));
            tabs.addView(tab);
            // Every default business is made current in turn, so with several the last wins, and
            // with none the current business is left as it was; this runs before showHome so the
            // fragment starts with it.
            if (business.isDefault()) {
                homeState.setCurrentBusiness(business);
                tab.setSelected(true);
            }
        }
        showHome();
    }

    private void showHome() {
        // Reached from the success or the error path of the request; each call adds a new fragment
        // and replaces the reference used by onActivityResult.
        fragment = new SpecialHomeFragment();
        getFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
    }

    /** The business is made current before UiEvent 2 announces it: the home screen reads it. */
    private void selectBusiness(BusinessEntity business, View tab) {
        // Marks only the tapped tab as selected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == tab);
        }
        homeState.setCurrentBusiness(business);
        EventBus.getDefault().post(new UiEvent(2, business));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AirportActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // A missing type extra falls back to 0, the pickup case.
            fragment.onAirportSelected(data.getIntExtra(AirportActivity.KEY_TYPE, 0),
                    (AirportEntity) data.getSerializableExtra(AirportActivity.KEY_AIRPORT));
        }
    }
}
