/*
 * Base for the home-screen Robolectric tests. Before each test it grants fine location, simulates
 * a GPS fix at SIMING, registers on the EventBus and clears the server's call log. After each test
 * it tears down the activity, unregisters and resets the RxJava hooks. Subclasses launch
 * MainActivity with start or open, drive it through tap, tab and text, and inspect recorded
 * BusEvents with posted.
 */
package anda.travel.passenger.module.home.special;

import static org.robolectric.Shadows.shadowOf;

import anda.travel.passenger.TestSupport;
import anda.travel.passenger.common.Application;
import anda.travel.passenger.common.AppComponent;
import anda.travel.passenger.data.entity.AddressEntity;
import anda.travel.passenger.event.BusEvent;
import anda.travel.passenger.module.home.MainActivity;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;

/**
 * Starts MainActivity against the server stand-in with a location fix in Xiamen, and records
 * what is posted for the map.
 */
public abstract class HomeTestBase extends TestSupport {
    static final double[] SIMING = {24.4460, 118.0830};
    static final double[] HULI = {24.5100, 118.1500};
    /**
     * Copy-on-write so that events delivered on other threads can be added while the test thread
     * reads the list.
     */
    final List<BusEvent> events = new CopyOnWriteArrayList<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    SpecialHomeFragment fragment;
    AppComponent app;

    @Before
    public void setUpHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Every test starts at SIMING, and a test can move the fix later by calling fix again.
        fix(SIMING);
        EventBus.getDefault().register(this);
        app = Application.getAppComponent();
        // The server runs for the whole class, so its call log is cleared here and assertions on
        // server.calls see only this test's requests.
        server.calls.clear();
    }

    @After
    public void tearDownHome() {
        // Null when the test never opened the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        // Removes any scheduler hook a test installed, such as a TestScheduler clock, so it does
        // not carry into the next test.
        RxJavaHooks.reset();
    }

    @Subscribe
    public void onBusEvent(BusEvent event) {
        events.add(event);
    }

    static void fix(double[] point) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setTime(System.currentTimeMillis());
        // The GPS provider is enabled before the location is simulated on it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Builds a test address whose address line is a fixed prefix followed by the title.
     */
    static AddressEntity address(String title, double[] point, String adCode) {
        AddressEntity address = new AddressEntity();
        address.title = title;
        address.address = "厦门市" + title;
        address.adCode = adCode;
        address.lat = point[0];
        address.lng = point[1];
        return address;
    }

    /** Starts the screen and waits until the location fix is resolved into the start address. */
    void start() {
        open();
        // The first fragment is taken as the home fragment; open has already waited for one to
        // exist.
        fragment = (SpecialHomeFragment) activity.getFragmentManager().getFragments().get(0);
        // Events are recorded only from setUpHome on, so the wait ends with an event of type 200
        // from this launch.
        await(() -> !posted(200).isEmpty());
    }

    /** Starts the screen and waits only for its fragment. */
    void open() {
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> !activity.getFragmentManager().getFragments().isEmpty());
    }

    void tap(int id) {
        click(activity.findViewById(id));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    List<BusEvent> posted(int type) {
        return events.stream().filter(event -> event.type == type).collect(Collectors.toList());
    }

    void tab(String name) {
        // Searches the window's whole decor view for a button with that label, not just the
        // content area.
        tap(activity.getWindow().getDecorView(), name);
    }

    static void tap(View root, String label) {
        // Depth-first over the view tree: the first button whose text exactly equals the label is
        // clicked, and no match fails the test.
        for (Button button : findAll(root, Button.class)) {
            if (button.getText().toString().equals(label)) {
                click(button);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }
}
