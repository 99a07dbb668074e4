/*
 * Shows the special-car home screen and forwards the user's choices to SpecialHomePresenter, which
 * works on the shared HomeStateStore; the fragment also reads that store and the presenter's
 * fareEntity and costItems fields directly. Fixed views come from an inflated layout and are
 * reached by id through small helpers, while the service, payment, car-type and passenger rows are
 * built as buttons at run time, with single selection inside each row. The presenter is injected
 * in onAttach, subscribed in onResume and unsubscribed in onPause, so its work runs only while the
 * fragment is in the foreground.
 */
package anda.travel.passenger.module.home.special;

import anda.travel.passenger.R;
import anda.travel.passenger.common.Application;
import anda.travel.passenger.common.BaseFragment;
import anda.travel.passenger.data.entity.AirportEntity;
import anda.travel.passenger.data.entity.BusinessEntity;
import anda.travel.passenger.data.entity.CarTypeEntity;
import anda.travel.passenger.data.entity.FareEntity;
import anda.travel.passenger.data.entity.PassengerEntity;
import anda.travel.passenger.data.entity.ServiceEntity;
import anda.travel.passenger.module.airport.AirportActivity;
import anda.travel.passenger.module.home.HomeStep;
import anda.travel.passenger.module.vo.AddressVO;
import anda.travel.passenger.module.vo.PassengerVO;
import anda.travel.utils.PriceFormatter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import signin.LoginActivity;

/**
 * The special-car home screen: choosing the start and the time at HOME, car type, service,
 * payment and passenger at CONFIRM, and the wait for a driver at WAITING.
 */
public class SpecialHomeFragment extends BaseFragment implements SpecialHomeContract.View {
    /**
     * Minutes ahead of now offered by the time picker; choosing 60 schedules now + 60 × 60,000 =
     * 3,600,000 ms.
     */
    private static final int[] APPOINTMENT_MINUTES = {30, 60, 120};

    /**
     * Also read directly for its homeState, fareEntity and costItems fields, so those must stay
     * visible to this package.
     */
    @Inject
    SpecialHomePresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreateView wires listeners and before onResume
        // subscribes, so presenter is set whenever either uses it.
        DaggerSpecialHomeComponent.builder().appComponent(Application.getAppComponent())
                .specialHomeModule(new SpecialHomeModule(this)).build().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must hold the inflated layout before the helpers below run, since each looks
        // its view up there.
        rootView = inflater.inflate(R.layout.fragment_special_home, container, false);
        // Started from the hosting Activity, so the result reaches MainActivity.onActivityResult,
        // which calls onAirportSelected here.
        onClick(R.id.btn_airport, v -> AirportActivity.start(getActivity(), presenter.homeState.getCurrentBusiness()));
        onClick(R.id.btn_relocate, v -> presenter.relocate());
        onClick(R.id.btn_refresh_areas, v -> presenter.refreshAreas());
        onClick(R.id.btn_intercity_station, v -> presenter.setIntercityType(0));
        onClick(R.id.btn_intercity_door, v -> presenter.setIntercityType(1));
        onClick(R.id.btn_real_time, v -> presenter.selectRealTime());
        onClick(R.id.btn_appointment, v -> presenter.selectAppointment());
        onClick(R.id.tv_appointment_time, v -> pickAppointmentTime());
        onClick(R.id.btn_car_picker, v -> presenter.loadCarTypesForPicker());
        onClick(R.id.tv_fare, v -> showCostItems());
        onClick(R.id.btn_submit, v -> presenter.submitOrder());
        onClick(R.id.btn_cancel, v -> presenter.cancelOrder());
        return rootView;
    }

    private void onClick(int id, View.OnClickListener listener) {
        // Each helper expects the id to exist in the inflated layout; a missing view fails with a
        // NullPointerException.
        rootView.findViewById(id).setOnClickListener(listener);
    }

    private void setText(int id, CharSequence text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }

    private void show(int id, boolean visible) {
        rootView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private LinearLayout group(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause.
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    /**
     * Entry point for MainActivity after AirportActivity returns; the type is 0 for pickup, 1 for
     * drop-off.
     */
    public void onAirportSelected(int requestType, AirportEntity airport) {
        presenter.onAirportSelected(requestType, airport);
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity(), null, 0, R.style.Choice);
        button.setText(text);
        // Selection is made exclusive among the row's buttons before the caller's listener runs,
        // so the listener sees the tapped button already selected.
        button.setOnClickListener(v -> {
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
            }
            listener.onClick(v);
        });
        parent.addView(button);
        // Returned so callers can preselect a button, as showServices does.
        return button;
    }

    private AlertDialog.Builder dialog(String title, String msg) {
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg);
    }

    private void pickAppointmentTime() {
        String[] choices = new String[APPOINTMENT_MINUTES.length];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = APPOINTMENT_MINUTES[i] + "分钟后出发";
        }
        // which indexes APPOINTMENT_MINUTES, so each label and its offset stay aligned.
        new AlertDialog.Builder(getActivity()).setTitle("出发时间").setItems(choices, (d, which) ->
                presenter.setAppointmentTime(System.currentTimeMillis() + APPOINTMENT_MINUTES[which] * 60_000L)).show();
    }

    private void showCostItems() {
        // Nothing to show until a fare has been estimated; the dialog lists costItems one per line
        // under the total.
        if (presenter.fareEntity == null) {
            return;
        }
        dialog("费用明细 约" + PriceFormatter.formatMoney(presenter.fareEntity.getTotalFare()) + "元", TextUtils.join("\n", presenter.costItems))
                .setPositiveButton("知道了", null).show();
    }

    /**
     * Both the car-type row and the picker dialog come here, so the row's selection follows
     * whichever was used; the index is stored before the route is planned for that car's service
     * type.
     */
    private void chooseCarType(int index, CarTypeEntity carType) {
        for (int i = 0; i < group(R.id.ll_car_types).getChildCount(); i++) {
            group(R.id.ll_car_types).getChildAt(i).setSelected(i == index);
        }
        presenter.setSelectedIndex(index);
        presenter.planRoute(getActivity(), carType.getServiceType());
    }

    @Override
    public void showStep(HomeStep step) {
        setText(R.id.tv_step, step.name());
        show(R.id.ll_home, step == HomeStep.HOME);
        show(R.id.ll_confirm, step == HomeStep.CONFIRM);
        show(R.id.ll_waiting, step == HomeStep.WAITING);
        // The airport button is hidden while waiting and otherwise follows the current business's
        // airport flag.
        show(R.id.btn_airport, presenter.homeState.isAirportService() && step != HomeStep.WAITING);
        presenter.updateMapPadding();
        // Services and car types are reloaded on every entry to CONFIRM.
        if (step == HomeStep.CONFIRM) {
            presenter.loadServices();
            presenter.loadCarTypes();
        }
    }

    @Override
    public void showBusiness(BusinessEntity business, boolean appointment) {
        setText(R.id.tv_business, business.getName());
        // The same rule as in showStep, but read from the given business; the WAITING check uses
        // the stored step.
        show(R.id.btn_airport, business.isAirport() && presenter.homeState.getStep() != HomeStep.WAITING);
    }

    @Override
    public void showBusinessLabel(boolean appointment, String label) {
        setText(R.id.tv_business_label, appointment ? label + "(预约)" : label);
        // Re-shows the current business from HomeStateStore after the label changes.
        showBusiness(presenter.homeState.getCurrentBusiness(), appointment);
    }

    @Override
    public void resetBusinessView() {
        // Clears the car-type row and the fare text; the service and payment rows are left as they
        // are.
        group(R.id.ll_car_types).removeAllViews();
        resetFare();
    }

    @Override
    public void setIntercityVisibility(int visibility) {
        rootView.findViewById(R.id.ll_intercity).setVisibility(visibility);
    }

    @Override
    public void showStartAddress(AddressVO address) {
        // A null address clears the text.
        setStartAddressText(address == null ? null : address.getTitle());
    }

    @Override
    public void setStartAddressText(String text) {
        setText(R.id.tv_start_address, text);
    }

    @Override
    public void showEndAddress(AddressVO address) {
        setEndAddressText(address == null ? null : address.getTitle());
    }

    @Override
    public void setEndAddressText(String text) {
        setText(R.id.tv_end_address, text);
    }

    @Override
    public void showAppointment(boolean appointment) {
        // The two mode buttons are always opposite, and the time label shows only for
        // appointments.
        rootView.findViewById(R.id.btn_appointment).setSelected(appointment);
        rootView.findViewById(R.id.btn_real_time).setSelected(!appointment);
        show(R.id.tv_appointment_time, appointment);
    }

    @Override
    public void showAppointmentTime(long time) {
        // Month-day and 24-hour time, without the year.
        showAppointmentText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
    }

    @Override
    public void showAppointmentText(String text) {
        setText(R.id.tv_appointment_time, text);
    }

    @Override
    public void showTip(String tip) {
        setText(R.id.tv_tip, "小费" + tip);
    }

    @Override
    public void showPassenger(PassengerVO passenger) {
        setText(R.id.tv_passenger, passenger == null ? null : passenger.toString());
    }

    @Override
    public void showPassengers(List<PassengerEntity> passengers) {
        LinearLayout list = group(R.id.ll_passengers);
        // Rebuilt on each call, so passengers from an earlier load don't linger.
        list.removeAllViews();
        for (PassengerEntity passenger : passengers) {
            PassengerVO vo = PassengerVO.createFrom(passenger);
            // A tap both informs the presenter and updates the passenger label directly.
            addButton(list, vo.toString(), v -> {
                presenter.setPassenger(vo);
                showPassenger(vo);
            });
        }
    }

    @Override
    public void showServices(ArrayList<ServiceEntity> services, String selectedService) {
        LinearLayout list = group(R.id.ll_services);
        LinearLayout payments = group(R.id.ll_payments);
        list.removeAllViews();
        for (ServiceEntity service : services) {
            // Payment buttons for a service appear only after it is tapped, replacing those of any
            // earlier service; a preselected service shows no payments until then.
            addButton(list, service.getName(), v -> {
                presenter.selectService(service.getUuid(), service.getPayments());
                payments.removeAllViews();
                for (int i = 0; i < service.getPayments().size(); i++) {
                    // Copied into an effectively final local so each payment listener captures its
                    // own index.
                    int payment = i;
                    addButton(payments, service.getPayments().get(i), p -> presenter.selectPayment(payment));
                }
            }).setSelected(service.getUuid().equals(selectedService));
        }
    }

    @Override
    public void showCarTypes(ArrayList<CarTypeEntity> carTypes) {
        LinearLayout list = group(R.id.ll_car_types);
        list.removeAllViews();
        for (int i = 0; i < carTypes.size(); i++) {
            int index = i;
            // index is captured per button, and the car type is read from the passed list at tap
            // time.
            addButton(list, carTypes.get(i).getName(), v -> chooseCarType(index, carTypes.get(index)));
        }
    }

    @Override
    public void showCarTypePicker(ArrayList<CarTypeEntity> carTypes) {
        String[] names = new String[carTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = carTypes.get(i).getName();
        }
        // which is a position in names, which mirrors carTypes, so it also serves as the car-type
        // index.
        new AlertDialog.Builder(getActivity()).setTitle("选择车型")
                .setItems(names, (d, which) -> chooseCarType(which, carTypes.get(which))).show();
    }

    @Override
    public void showFare(FareEntity fare) {
        // A null fare clears the text; the discount line is cleared either way.
        setText(R.id.tv_fare, fare == null ? null : "约" + PriceFormatter.formatMoney(fare.getTotalFare()) + "元");
        setText(R.id.tv_discount, null);
    }

    @Override
    public void showDiscountFare(double totalFare, double couponMoney, boolean login, String remark, FareEntity fare) {
        setText(R.id.tv_fare, "约" + PriceFormatter.formatMoney(totalFare) + "元");
        // A positive couponMoney shows the saving; otherwise signed-in users get nothing extra and
        // others get a sign-in hint, e.g. couponMoney 0 with login false appends the hint after
        // remark.
        String coupon = couponMoney > 0 ? " 已优惠" + PriceFormatter.formatMoney(couponMoney) + "元" : login ? "" : " 登录后可用优惠券";
        setText(R.id.tv_discount, remark + coupon);
    }

    @Override
    public void showFareError() {
        setText(R.id.tv_fare, "价格获取失败");
        setText(R.id.tv_discount, null);
    }

    @Override
    public void resetFare() {
        setText(R.id.tv_fare, null);
        setText(R.id.tv_discount, null);
    }

    @Override
    public void resetSelections() {
        // Payment and passenger rows are emptied, while the service and car-type buttons stay and
        // are only deselected.
        group(R.id.ll_payments).removeAllViews();
        group(R.id.ll_passengers).removeAllViews();
        for (LinearLayout group : new LinearLayout[]{group(R.id.ll_services), group(R.id.ll_car_types)}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void showLocating(boolean locating) {
        show(R.id.tv_locating, locating);
    }

    @Override
    public void showLoading(boolean cancelable) {
        show(R.id.pb_loading, true);
    }

    @Override
    public void hideLoading() {
        show(R.id.pb_loading, false);
    }

    @Override
    public void showWaitingTime(int seconds) {
        // Zero-padded minutes and seconds: 125 gives 02:05, and 3,725 gives 62:05, since minutes
        // are not wrapped into hours.
        setText(R.id.tv_waiting_time, String.format(Locale.US, "已等待 %02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void updateWaitTime() {
        long submitTime = presenter.homeState.getSubmitTime();
        // A submitTime of 0 shows 00:00; otherwise whole elapsed seconds, e.g. 90,500 ms ago gives
        // 90 and so 01:30.
        showWaitingTime(submitTime == 0 ? 0 : (int) ((System.currentTimeMillis() - submitTime) / 1000));
    }

    @Override
    public void showOrderClosed() {
        // Rebooking and returning home are both left to the presenter.
        dialog("订单已关闭", "暂无司机接单，订单已关闭")
                .setPositiveButton("重新叫车", (d, which) -> presenter.onBookingTap())
                .setNegativeButton("返回首页", (d, which) -> presenter.cancelTrip()).show();
    }

    @Override
    public void showMessageDialog(String msg) {
        dialog("提示", msg).setPositiveButton("确定", null).show();
    }

    @Override
    public void showErrorDialog(String msg) {
        // Retry asks the presenter to send the order again; cancel only closes the dialog.
        dialog("叫车失败", msg).setPositiveButton("重试", (d, which) -> presenter.retryOrder())
                .setNegativeButton("取消", null).show();
    }

    @Override
    public void showExistingOrder(String orderUuid, String entBusiUuid) {
        // Only the order uuid is shown in the message.
        dialog("您有未完成的订单", "订单 " + orderUuid).setPositiveButton("确定", null).show();
    }

    @Override
    public void showConflictOrder(String orderUuid, String entBusiUuid) {
        dialog("您有其他业务的未完成订单", "订单 " + orderUuid).setPositiveButton("确定", null).show();
    }

    @Override
    public void toLogin() {
        // Opens LoginActivity over the current screen.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
