/*
 * Single shared record of the home screen's choices and order progress: business, addresses,
 * service, payment, passenger and the submitted order. The step moves from HOME to CONFIRM through
 * onRouteReady or toConfirm, and to WAITING through setOrderUuid. It returns through backToHome or
 * toOrderDetail. Each move sets the step before posting, so a subscriber that reads getStep sees
 * the new value. Among the map calls only setMyLocation also stores something; the other setters
 * post no events.
 */
package anda.travel.passenger.data.home;

import anda.travel.passenger.data.entity.BusinessEntity;
import anda.travel.passenger.event.BusEvent;
import anda.travel.passenger.event.UiEvent;
import anda.travel.passenger.module.home.HomeStep;
import anda.travel.passenger.module.vo.AddressVO;
import anda.travel.passenger.module.vo.LocationVO;
import anda.travel.passenger.module.vo.PassengerVO;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

/**
 * The home screen's state, one per app. Step changes post UiEvents (3 HOME, 4 CONFIRM, 5 WAITING,
 * 10 the wait starts); map changes post BusEvents for the map.
 */
@Singleton
public class HomeStateStore {
    /**
     * Type codes carried by the map BusEvents this class posts.
     */
    public static final int MAP_MOVE_CAMERA = 100;
    public static final int MAP_MY_LOCATION = 103;
    public static final int MAP_RESET = 104;
    public static final int MAP_HOME_MODE = 105;

    private BusinessEntity currentBusiness;
    private String lastEntBusiUuid;
    /**
     * Starts at HOME. Only backToHome, toConfirm and setOrderUuid assign it.
     */
    private HomeStep step = HomeStep.HOME;
    private boolean appointment;
    private long appointmentTime;
    private int tip;
    private String remark;
    private long locateTime;
    private LocationVO myLocation;
    private AddressVO startAddress;
    private AddressVO endAddress;
    private int intercityType;
    private int selectMode;
    private String serviceUuid;
    private ArrayList<String> payments;
    private int payment;
    private String serviceType;
    private int paymentType;
    private int selectedIndex;
    private PassengerVO passenger;
    private int passengerCount;
    private String flightInfo;
    /**
     * Starts true. Only setOrderEditable changes it.
     */
    private boolean orderEditable = true;
    private String orderUuid;
    private String orderBusiness;
    private long submitTime;
    private long waitTime; // 秒
    /**
     * The order whose wait has already been announced. It is compared with orderUuid, so each
     * order posts UiEvent 10 once.
     */
    private String waitStartedUuid;

    @Inject
    public HomeStateStore() {
    }

    /**
     * All events go to the default EventBus instance, so only subscribers registered there receive
     * them.
     */
    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void backToHome() {
        step = HomeStep.HOME;
        post(new UiEvent(3));
    }

    public void toConfirm() {
        step = HomeStep.CONFIRM;
        post(new UiEvent(4));
    }

    /** With start and end address set, HOME moves on to CONFIRM. */
    public void onRouteReady() {
        // From CONFIRM or WAITING this does nothing and posts nothing, so repeated route results
        // cannot re-post UiEvent 4.
        if (step == HomeStep.HOME) {
            toConfirm();
        }
    }

    /** The order's own screen is not part of this program: the home screen returns to HOME. */
    public void toOrderDetail() {
        backToHome();
    }

    /** A submitted order: the screen waits for a driver from now on. */
    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
        // currentBusiness must be set first, or this throws a NullPointerException. The business
        // uuid is copied, so a later setCurrentBusiness does not change the order's business.
        orderBusiness = currentBusiness.getUuid();
        // Wall-clock milliseconds of the submission.
        submitTime = System.currentTimeMillis();
        step = HomeStep.WAITING;
        post(new UiEvent(5));
    }

    /** The first wait time set for an order starts its wait (UiEvent 10, in milliseconds). */
    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
        // Example: with orderUuid "A", setWaitTime(90) posts UiEvent(10, 90000). A second call for
        // "A" only stores the value. After setOrderUuid("B"), the next call posts again. With no
        // order yet, the value is stored and nothing is posted.
        if (orderUuid != null && !orderUuid.equals(waitStartedUuid)) {
            waitStartedUuid = orderUuid;
            post(new UiEvent(10, waitTime * 1000));
        }
    }

    public void moveCamera(LatLng latLng, boolean animate) {
        post(new BusEvent(MAP_MOVE_CAMERA, latLng, animate));
    }

    /**
     * The location is stored before the event posts. The moveCamera flag travels inside the event.
     */
    public void setMyLocation(LocationVO myLocation, boolean moveCamera) {
        this.myLocation = myLocation;
        post(new BusEvent(MAP_MY_LOCATION, myLocation, moveCamera));
    }

    public void resetMap() {
        post(new BusEvent(MAP_RESET));
    }

    /**
     * Only posts the flag for the map; nothing is stored here.
     */
    public void setHomeMode(boolean homeMode) {
        post(new BusEvent(MAP_HOME_MODE, homeMode));
    }

    /**
     * False while no business is selected.
     */
    public boolean isAirportService() {
        return currentBusiness != null && currentBusiness.isAirport();
    }

    public BusinessEntity getCurrentBusiness() {
        return currentBusiness;
    }

    public void setCurrentBusiness(BusinessEntity currentBusiness) {
        this.currentBusiness = currentBusiness;
    }

    public void setLastEntBusiUuid(String lastEntBusiUuid) {
        this.lastEntBusiUuid = lastEntBusiUuid;
    }

    public HomeStep getStep() {
        return step;
    }

    public boolean isAppointment() {
        return appointment;
    }

    public void setAppointment(boolean appointment) {
        this.appointment = appointment;
    }

    public long getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getTip() {
        return tip;
    }

    public String getRemark() {
        return remark;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }

    public AddressVO getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(AddressVO startAddress) {
        this.startAddress = startAddress;
    }

    public AddressVO getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(AddressVO endAddress) {
        this.endAddress = endAddress;
    }

    public void setIntercityType(int intercityType) {
        this.intercityType = intercityType;
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * Returns the uuid set through setServiceUuid.
     */
    public String getSelectedService() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public void setPayments(ArrayList<String> payments) {
        this.payments = payments;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PassengerVO getActualPassenger() {
        return passenger;
    }

    public void setPassenger(PassengerVO passenger) {
        this.passenger = passenger;
    }

    public int getPassengerCount() {
        return passengerCount;
    }

    public String getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(String flightInfo) {
        this.flightInfo = flightInfo;
    }

    public void setOrderEditable(boolean orderEditable) {
        this.orderEditable = orderEditable;
    }

    public String getOrderUuid() {
        return orderUuid;
    }

    public String getOrderBusiness() {
        return orderBusiness;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getWaitTime() {
        return waitTime;
    }
}
