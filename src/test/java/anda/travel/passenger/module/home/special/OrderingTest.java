/*
 * Robolectric tests of the special-car ordering flow on the home screen against the local
 * StubServer, covering the confirm step, submitting, waiting, cancelling and rebooking. Helpers
 * move the screen between the steps shown in tv_step: confirm reaches CONFIRM with a car type and
 * fare, submit reaches WAITING, and order combines a fresh sign-in with both. Assertions read the
 * presenter's homeState and fares, the app component's stores, and server.home's order map keyed
 * by orderUuid.
 */
package anda.travel.passenger.module.home.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import anda.travel.passenger.R;
import anda.travel.passenger.data.entity.AddressEntity;
import anda.travel.passenger.event.SocketEvent;
import anda.travel.passenger.module.airport.AirportActivity;
import anda.travel.passenger.module.vo.AddressVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import signin.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends HomeTestBase {
    /**
     * Destination for every order, saved to the address repository whenever confirm has to rebuild
     * the CONFIRM step.
     */
    static final AddressEntity END = address("软件园", HULI, "350206");
    /**
     * Static, so the counter keeps rising across the tests in this class and no token repeats.
     */
    private static int tokens;

    /** Signs in afresh, so that earlier orders don't count as unfinished. */
    private void signIn() {
        // Appending the counter gives a new token on each call, so calls 0 and 1 differ in the
        // last digit.
        app.tokenStore().setToken("1390000000" + tokens++);
    }

    /** From HOME or WAITING to CONFIRM with the end address, a car type chosen and its fare. */
    private void confirm(String carType) {
        // Launches the screen only on first use, so later calls in the same test reuse the
        // activity and presenter.
        if (controller == null) {
            start();
        }
        if (!text(R.id.tv_step).equals("CONFIRM")) {
            // Back home clears the end; with both addresses kept, resuming at HOME confirms.
            fragment.presenter.homeState.backToHome();
            app.addressRepo().saveEndAddress(END);
            controller.pause().resume();
        }
        // Waits for both the step and all three car type entries, so the tap by label below finds
        // its button.
        await(() -> text(R.id.tv_step).equals("CONFIRM") && group(R.id.ll_car_types).getChildCount() == 3);
        tap(R.id.ll_car_types, carType);
        // A fare text starting with 约 means the estimate has arrived; a failed estimate shows
        // different text, as routeAndFareAtConfirm checks.
        await(() -> text(R.id.tv_fare).startsWith("约"));
    }

    private void order() {
        signIn();
        confirm("经济型");
        submit();
    }

    private void submit() {
        tap(R.id.btn_submit);
        // Returns only once the step reads WAITING; callers then read orderUuid.
        await(() -> text(R.id.tv_step).equals("WAITING"));
    }

    private String orderUuid() {
        return fragment.presenter.homeState.getOrderUuid();
    }

    private ViewGroup group(int id) {
        return activity.findViewById(id);
    }

    private void tap(int groupId, String label) {
        tap(activity.findViewById(groupId), label);
    }

    private AlertDialog awaitDialog(String title) {
        // Matches on the latest dialog's title, so an older dialog that is still showing does not
        // end the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Map<String, Object> serverOrder() {
        // The server's record of the current order, looked up by the uuid that the presenter
        // holds.
        return server.home.orders.get(orderUuid());
    }

    private void accept() throws Exception {
        // Calls the server's accept endpoint over HTTP directly, outside the app, then checks the
        // order moved to 20100, a driver on the way.
        HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.server_url)
                + "api/order/accept?orderUuid=" + orderUuid()).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals(20100, serverOrder().get("subStatus"));
    }

    @Test
    public void routeAndFareAtConfirm() {
        confirm("舒适型");
        // For this car type the fare is expected to split into four cost items, with no discount
        // text yet.
        assertEquals(4, fragment.presenter.costItems.size());
        assertEquals("", text(R.id.tv_discount));

        // After switching to appointment and choosing a car again, the discount text is expected
        // to change and the presenter's total to equal the fare entity's total.
        tap(R.id.btn_appointment);
        tap(R.id.ll_car_types, "经济型");
        await(() -> text(R.id.tv_discount).equals("预约一口价 登录后可用优惠券"));
        assertEquals(fragment.presenter.totalFare, fragment.presenter.fareEntity.getTotalFare(), 0);

        // A destination far from the fix, for which the fare request is expected to end in the
        // failure text.
        AddressEntity far = address("天安门", new double[]{39.9, 116.4}, "110101");
        fragment.presenter.homeState.setEndAddress(AddressVO.createFrom(far));
        tap(R.id.ll_car_types, "商务型");
        await(() -> text(R.id.tv_fare).equals("价格获取失败"));
    }

    @Test
    public void confirmStepChoices() {
        signIn();
        confirm("经济型");
        // After the pause and resume, the test waits for the passenger line and both service
        // entries before it taps them.
        controller.pause().resume();
        await(() -> text(R.id.tv_passenger).equals("本人 13900000000") && group(R.id.ll_services).getChildCount() == 2);
        tap(R.id.ll_services, "企业用车");
        tap(R.id.ll_payments, "企业支付");
        // Choosing the second service is expected to record SERVICE02 and then load two passengers
        // to pick from.
        assertEquals("SERVICE02", fragment.presenter.homeState.getSelectedService());
        await(() -> group(R.id.ll_passengers).getChildCount() == 2);
        tap(R.id.ll_passengers, "李四 13800000001");
        assertEquals("李四", fragment.presenter.homeState.getActualPassenger().getName());
        assertEquals("李四 13800000001", text(R.id.tv_passenger));

        // Picking the dialog's item at index 2 must select the car type entry at the same index.
        tap(R.id.btn_car_picker);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(group(R.id.ll_car_types).getChildAt(2).isSelected());
    }

    @Test
    public void submitSignsInFirstThenOrdersAndWaits() {
        // confirm is reached here without signIn, so the first submit is expected to open
        // LoginActivity and send no create request.
        confirm("经济型");
        tap(R.id.btn_submit);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(server.calls.stream().noneMatch(call -> call.startsWith("api/order/create")));
        // The login screen is driven by hand: a number goes into its first text field and its
        // first button is clicked, which should finish the screen.
        Activity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        findAll(loginActivity.getWindow().getDecorView(), EditText.class).get(0).setText("13912345678");
        click(findAll(loginActivity.getWindow().getDecorView(), Button.class).get(0));
        assertTrue(loginActivity.isFinishing());

        // The second submit goes through, and the server stores the request params with the order.
        submit();
        Map<?, ?> params = (Map<?, ?>) serverOrder().get("params");
        assertEquals("1", params.get("serviceType"));
        assertEquals("软件园", params.get("destTitle"));

        // With this order still open, both a retry and an order under another tab are expected to
        // raise an unfinished-order dialog, each with a different title.
        fragment.presenter.retryOrder();
        awaitDialog("您有未完成的订单");
        tab("特惠");
        fragment.presenter.submitOrder();
        awaitDialog("您有其他业务的未完成订单");
    }

    @Test
    public void submitErrorsAndTheFlatMapOrder() {
        signIn();
        confirm("经济型");
        tap(R.id.btn_appointment);
        tap(R.id.btn_submit);
        // The positive button retries, so the server sees a second create call and the failure
        // dialog returns.
        awaitDialog("叫车失败").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.calls.stream().filter(call -> call.startsWith("api/order/create")).count() == 2);
        awaitDialog("叫车失败");
        tap(R.id.btn_real_time);

        // An end address with an empty title counts as missing, so submit only shows a toast.
        app.addressRepo().saveEndAddress(address("", HULI, "350206"));
        tap(R.id.btn_submit);
        await(() -> "起点和终点不能为空".equals(ShadowToast.getTextOfLatestToast()));

        app.addressRepo().saveEndAddress(END);
        tab("特惠");
        submit();
        Map<?, ?> params = (Map<?, ?>) serverOrder().get("params");
        assertEquals("1", params.get("typeTime"));
        assertEquals("1", params.get("actualPassNum"));
        assertEquals("", params.get("actualName"));
        assertEquals("", params.get("benefitUuid"));

        signIn();
        // A new fix; the test waits for the start address to follow it before submitting, which is
        // expected to end in a dialog titled 提示.
        fix(new double[]{26.15, 119.13});
        confirm("经济型");
        await(() -> text(R.id.tv_start_address).startsWith("闽侯县"));
        tap(R.id.btn_submit);
        awaitDialog("提示");
    }

    @Test
    public void waitingCountsUpThenClosesUnlessTaken() throws Exception {
        // Installed before the order, so the countdown built on the computation scheduler advances
        // only when the test moves this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        order();
        events.clear();
        fragment.presenter.updateMapPadding();
        // The first event of type 102 after clearing must carry 85.
        assertEquals(85, posted(102).get(0).data);
        // The countdown subscribes on an io thread, so the clock moves a second a try.
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return text(R.id.tv_waiting_time).equals("已等待 00:05");
        });
        // 180 more simulated seconds, each followed by idling the main looper so UI updates run,
        // are expected to close the order on the server as 90100.
        for (int second = 0; second < 180; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        }
        awaitDialog("订单已关闭");
        assertEquals(90100, serverOrder().get("subStatus"));

        order();
        accept();
        // Each block below places a new order and pushes one SocketEvent type, checking that the
        // step returns to HOME or that the closed dialog appears.
        EventBus.getDefault().post(new SocketEvent(102));
        await(() -> text(R.id.tv_step).equals("HOME"));

        order();
        EventBus.getDefault().post(new SocketEvent(101));
        assertEquals("HOME", text(R.id.tv_step));

        order();
        EventBus.getDefault().post(new SocketEvent(900, orderUuid()));
        awaitDialog("订单已关闭").dismiss();

        order();
        // Three server minutes pass while the screen is paused; on resume it is expected to find
        // the order closed, with cancelObject 4.
        controller.pause();
        server.home.elapse(Duration.ofMinutes(3));
        controller.resume();
        awaitDialog("订单已关闭");
        assertEquals(4, serverOrder().get("cancelObject"));
    }

    @Test
    public void cancelReturnsHomeUnlessAlreadyTaken() throws Exception {
        order();
        // A plain cancel is expected to close the order on the server and clear the end address
        // both on screen and in the repository.
        tap(R.id.btn_cancel);
        await(() -> text(R.id.tv_step).equals("HOME"));
        assertEquals(90100, serverOrder().get("subStatus"));
        assertEquals("", text(R.id.tv_end_address));
        assertTrue(app.addressRepo().getEndAddress().isEmpty().toBlocking().single());

        order();
        accept();
        // After the server has accepted, cancelling is expected to show the status-changed toast
        // and leave the step at HOME.
        tap(R.id.btn_cancel);
        await(() -> "订单状态变化,请重新确认".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HOME", text(R.id.tv_step));
    }

    @Test
    public void rebookGoesToConfirmAirportOrHome() {
        order();
        EventBus.getDefault().post(new SocketEvent(900, orderUuid()));
        // The closed dialog's positive button rebooks and brings back CONFIRM.
        awaitDialog("订单已关闭").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(R.id.tv_step).equals("CONFIRM"));

        tab("接送机");
        // Under the airport tab with a flight set, booking opens AirportActivity; with no end
        // address it returns to HOME instead.
        fragment.presenter.homeState.setFlightInfo("MF8101");
        fragment.presenter.onBookingTap();
        assertEquals(AirportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        fragment.presenter.homeState.setEndAddress(null);
        fragment.presenter.onBookingTap();
        assertEquals("HOME", text(R.id.tv_step));
    }

    @Test
    public void airportScreenSetsStartThenEnd() {
        start();
        tab("接送机");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_airport).getVisibility());
        // Two rounds through AirportActivity: round 0 picks the first radio button and the third
        // button, round 1 the second radio button and the fourth button. The results set the start
        // address and then the end address.
        for (int type = 0; type < 2; type++) {
            tap(R.id.btn_airport);
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            AirportActivity airport = Robolectric.buildActivity(AirportActivity.class, intent).setup().get();
            View root = airport.getWindow().getDecorView();
            await(() -> findAll(root, Button.class).size() == 4);
            findAll(root, EditText.class).get(0).setText("MF8101");
            click(findAll(root, RadioButton.class).get(type));
            click(findAll(root, Button.class).get(2 + type));
            assertTrue(airport.isFinishing());
            // The airport screen's result intent is handed back to the home activity as an OK
            // result for the same request.
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(airport).getResultIntent());
        }
        assertEquals("高崎国际机场T3", fragment.presenter.homeState.getStartAddress().getTitle());
        assertEquals("高崎国际机场T4", fragment.presenter.homeState.getEndAddress().getTitle());
        assertEquals("MF8101", fragment.presenter.homeState.getFlightInfo());
        // With both addresses and the flight set, the screen is expected to reach CONFIRM.
        await(() -> text(R.id.tv_step).equals("CONFIRM"));
    }
}
