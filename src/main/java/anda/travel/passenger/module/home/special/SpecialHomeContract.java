/*
 * Declares the MVP pair of the special-car home screen. The View holds only display operations,
 * which SpecialHomeFragment implements. The Presenter holds the user's actions and the data loads
 * that feed the View. The fragment calls subscribe and unsubscribe from its resume and pause.
 */
package anda.travel.passenger.module.home.special;

import anda.travel.passenger.common.IBaseView;
import anda.travel.passenger.data.entity.AirportEntity;
import anda.travel.passenger.data.entity.BusinessEntity;
import anda.travel.passenger.data.entity.CarTypeEntity;
import anda.travel.passenger.data.entity.FareEntity;
import anda.travel.passenger.data.entity.PassengerEntity;
import anda.travel.passenger.data.entity.ServiceEntity;
import anda.travel.passenger.module.home.HomeStep;
import anda.travel.passenger.module.vo.AddressVO;
import anda.travel.passenger.module.vo.PassengerVO;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public interface SpecialHomeContract {
    interface View extends IBaseView {
        /**
         * The fragment's implementation also starts loadServices and loadCarTypes each time the
         * step is CONFIRM.
         */
        void showStep(HomeStep step);

        void showBusiness(BusinessEntity business, boolean appointment);

        void showBusinessLabel(boolean appointment, String label);

        void resetBusinessView();

        /**
         * Takes a View visibility constant such as View.GONE, applied as is.
         */
        void setIntercityVisibility(int visibility);

        void showStartAddress(AddressVO address);

        void setStartAddressText(String text);

        void showEndAddress(AddressVO address);

        void setEndAddressText(String text);

        void showAppointment(boolean appointment);

        /**
         * Epoch milliseconds; the fragment shows them as MM-dd HH:mm.
         */
        void showAppointmentTime(long time);

        void showAppointmentText(String text);

        void showTip(String tip);

        void showPassenger(PassengerVO passenger);

        void showPassengers(List<PassengerEntity> passengers);

        /**
         * selectedService is a service uuid; the matching entry is shown as selected.
         */
        void showServices(ArrayList<ServiceEntity> services, String selectedService);

        void showCarTypes(ArrayList<CarTypeEntity> carTypes);

        void showCarTypePicker(ArrayList<CarTypeEntity> carTypes);

        void showFare(FareEntity fare);

        void showDiscountFare(double totalFare, double couponMoney, boolean login, String remark, FareEntity fare);

        void showFareError();

        void resetFare();

        void resetSelections();

        void showLocating(boolean locating);

        void showLoading(boolean cancelable);

        void hideLoading();

        /**
         * Elapsed seconds, shown as zero-padded minutes and seconds, e.g. 75 as 01:15.
         */
        void showWaitingTime(int seconds);

        void updateWaitTime();

        void showOrderClosed();

        void showMessageDialog(String msg);

        void showErrorDialog(String msg);

        void showExistingOrder(String orderUuid, String entBusiUuid);

        void showConflictOrder(String orderUuid, String entBusiUuid);

        void toLogin();
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void relocate();

        /**
         * requestType is AirportActivity's result: 0 for pickup, 1 for drop-off.
         */
        void onAirportSelected(int requestType, AirportEntity airportEntity);

        /**
         * The fragment passes 0 from its station button and 1 from its door button.
         */
        void setIntercityType(int intercityType);

        void loadServices();

        void selectService(String serviceUuid, ArrayList<String> payments);

        /**
         * Index into the payments list of the service last passed to selectService.
         */
        void selectPayment(int selectedPayment);

        void refreshAreas();

        void updateMapPadding();

        void selectRealTime();

        void selectAppointment();

        /**
         * An absolute epoch-millisecond time, e.g. now plus 30 minutes from the fragment's picker.
         */
        void setAppointmentTime(long arrivalTimestamp);

        void setPassenger(PassengerVO passengerDetail);

        void loadPassengers();

        /**
         * Index into the car types last shown, kept in step with the row's selection.
         */
        void setSelectedIndex(int index);

        void loadCarTypes();

        void loadCarTypesForPicker();

        void planRoute(Context context, String serviceType);

        void estimateFare(String serviceUuid, double tip, double distanceKm, long durationMillis, long time, boolean appointment);

        void loadNearbyCars(double fromLng, double fromLat);

        boolean isLogin();

        void submitOrder();

        void retryOrder();

        void cancelOrder();
    }
}
