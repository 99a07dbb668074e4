/*
 * Robolectric tests of the home screen, driven through the HomeTestBase helpers. Each test posts
 * map and UI events on the default EventBus, taps views or switches business tabs, then checks
 * view text, the requests logged in server.calls and the bus events that posted() returns. Most
 * results arrive asynchronously, so those checks poll through await. Tests set stored addresses
 * through app.addressRepo() before the step that should read them.
 */
package anda.travel.passenger.module.home.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import anda.travel.passenger.R;
import anda.travel.passenger.data.home.HomeStateStore;
import anda.travel.passenger.event.BusEvent;
import anda.travel.passenger.event.UiEvent;

import android.view.View;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialHomeTest extends HomeTestBase {
    /**
     * Posts event 1001 carrying the point on the default bus; the tests use it wherever the map
     * camera should settle at lat, lng.
     */
    private void cameraStops(double lat, double lng) {
        EventBus.getDefault().post(new BusEvent(1001, new LatLng(lat, lng)));
    }

    /**
     * Matches any logged call that begins with the path and contains the value anywhere. For
     * example, called("api/area/list", "350206") is true for any area-list request whose logged
     * text includes that district code.
     */
    private boolean called(String path, String value) {
        return server.calls.stream().anyMatch(call -> call.startsWith(path) && call.contains(value));
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
     */
    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsHomeWithDefaultBusinessAndLocatedStart() {
        // Saved before start() so the screen finds a stored start when it opens.
        app.addressRepo().saveStartAddress(address("软件园", HULI, "350206"));
        start();
        assertEquals("HOME", text(R.id.tv_step));
        assertEquals("专车", text(R.id.tv_business_label));
        // The label is not the stored name 软件园; it starts with a district name followed by an
        // opening bracket.
        assertTrue(text(R.id.tv_start_address).startsWith("思明区("));
        // Both the stored start and the fix move the camera; one move is animated.
        int animated = 0;
        for (BusEvent move : posted(HomeStateStore.MAP_MOVE_CAMERA)) {
            // data1 of each move is the animate flag, so this adds 1 for each animated move.
            animated += (boolean) move.data1 ? 1 : 0;
        }
        assertEquals(1, animated);
    }

    @Test
    public void relocateMovesTheCameraToTheNewFix() {
        start();
        fix(HULI);
        tap(R.id.btn_relocate);
        // Only the latitude is compared, by exact double equality, and the move must also be
        // animated.
        await(() -> posted(HomeStateStore.MAP_MOVE_CAMERA).stream()
                .anyMatch(move -> ((LatLng) move.data).latitude == HULI[0] && (boolean) move.data1));
    }

    @Test
    public void cameraStopResolvesTheStartOrPollsNearbyCars() {
        start();
        cameraStops(HULI[0], HULI[1]);
        await(() -> text(R.id.tv_start_address).startsWith("湖里区("));
        // A stop inside HULI leads to a request for district 350206's areas, and the stored start
        // takes that adCode.
        await(() -> called("api/area/list", "350206"));
        assertEquals("350206", app.addressRepo().getStartAddress().toBlocking().single().adCode);
        assertFalse(posted(200).isEmpty());

        // Once pending, the stored start stands in for the point.
        fragment.presenter.setPendingLocate(true);
        // The count taken here lets the next await tell a new event 200 from the ones already
        // logged.
        int resolved = posted(200).size();
        cameraStops(SIMING[0], SIMING[1]);
        await(() -> posted(200).size() > resolved);
        // While pending, the label keeps the Huli start even though the camera stopped in SIMING.
        assertTrue(text(R.id.tv_start_address).startsWith("湖里区("));

        cameraStops(39.9, 116.4);
        // A stop at a point away from HULI and SIMING clears both the label and the stored start.
        await(() -> text(R.id.tv_start_address).isEmpty());
        assertTrue(app.addressRepo().getStartAddress().isEmpty().toBlocking().single());

        tab("城际");
        cameraStops(SIMING[0], SIMING[1]);
        await(() -> !posted(114).isEmpty());
        assertEquals(3, ((List<?>) posted(114).get(0).data).size());
        // With the 城际 tab chosen, the stop posts 114 with a three-entry list, 500 with data 2, and
        // 501.
        assertEquals(2, posted(500).get(0).data);
        assertFalse(posted(501).isEmpty());

        tab("特惠");
        events.clear();
        // Arguments go longitude first, then latitude; in the 特惠 tab the call posts exactly one
        // event, 501 with false.
        fragment.presenter.loadNearbyCars(SIMING[1], SIMING[0]);
        assertEquals(1, events.size());
        assertEquals(false, posted(501).get(0).data);
    }

    @Test
    public void firstDistrictFetchesItsAreasWhateverTheBusiness() {
        // The fix is set before open(), so the first located point is away from every district
        // used here.
        fix(new double[]{39.9, 116.4});
        open();
        tab("城际");
        cameraStops(SIMING[0], SIMING[1]);
        await(() -> called("api/area/list", "350203"));
    }

    @Test
    public void switchingBusinessAtHomeAndConfirm() {
        start();
        tab("城际");
        assertTrue(visible(R.id.ll_intercity));
        // The label shows the business's label column (城际拼车), while tv_business at the end of this
        // test shows its name (城际).
        assertEquals("城际拼车", text(R.id.tv_business_label));
        tab("专车");
        assertFalse(visible(R.id.ll_intercity));

        app.addressRepo().saveEndAddress(address("软件园", HULI, "350206"));
        // Pausing and resuming makes the screen read the end address saved just above, which moves
        // it to CONFIRM.
        controller.pause().resume();
        await(() -> text(R.id.tv_step).equals("CONFIRM"));
        tab("特惠");
        assertEquals("CONFIRM", text(R.id.tv_step));
        assertEquals("特惠快车", text(R.id.tv_business_label));
        // From CONFIRM, 特惠 keeps the step, but 城际 returns to HOME.
        tab("城际");
        assertEquals("HOME", text(R.id.tv_step));
        assertTrue(visible(R.id.ll_intercity));
        assertEquals("城际", text(R.id.tv_business));
    }

    @Test
    public void appointmentAndItsTime() {
        start();
        tap(R.id.btn_appointment);
        assertTrue(fragment.presenter.homeState.isAppointment());
        assertTrue(visible(R.id.tv_appointment_time));
        tap(R.id.tv_appointment_time);
        // The expected time is now plus 3,600,000 ms, with a 5,000 ms tolerance for the time that
        // passes between the click and the check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        long inAnHour = System.currentTimeMillis() + 3_600_000L;
        assertEquals(inAnHour, fragment.presenter.homeState.getAppointmentTime(), 5_000);
        tap(R.id.btn_real_time);
        assertFalse(fragment.presenter.homeState.isAppointment());
        assertFalse(visible(R.id.tv_appointment_time));
    }

    @Test
    public void areasIntercityTypesPaddingAndUiEvents() {
        start();
        await(() -> called("api/area/list", "350203"));
        // Clearing the log means the next await can only match the request made by the refresh
        // button.
        server.calls.clear();
        tap(R.id.btn_refresh_areas);
        await(() -> called("api/area/list", "350203"));

        tab("城际");
        app.addressRepo().saveEndAddress(address("软件园", HULI, "350206"));
        tap(R.id.btn_intercity_station);
        await(() -> text(R.id.tv_end_address).equals("软件园"));
        app.addressRepo().saveStartAddress(address("火车站", SIMING, "350203"));
        tap(R.id.btn_intercity_door);
        await(() -> text(R.id.tv_start_address).equals("火车站"));

        events.clear();
        // Events were cleared just before this call, so get(0) is the padding event that this call
        // posts.
        fragment.presenter.updateMapPadding();
        BusEvent padding = posted(102).get(0);
        assertEquals(48, padding.data);
        assertEquals(218, padding.data1);

        cameraStops(SIMING[0], SIMING[1]);
        assertTrue(visible(R.id.tv_locating));
        // UiEvent 13 hides the locating label that the stop above showed.
        EventBus.getDefault().post(new UiEvent(13));
        assertFalse(visible(R.id.tv_locating));
        EventBus.getDefault().post(new UiEvent(100, "明天 08:00"));
        assertEquals("明天 08:00", text(R.id.tv_appointment_time));
        // The log was cleared before the padding call, so this reset was posted later in the test.
        assertFalse(posted(HomeStateStore.MAP_RESET).isEmpty());
    }
}
