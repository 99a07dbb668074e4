/*
 * Runs the home screen's ride-hailing flow across the HOME, CONFIRM and WAITING steps held in
 * HomeStateStore, and pushes each result to the contract view. Start and end addresses live in two
 * places: AddressRepo, which order submission and fare estimation read, and homeState, which the
 * route check and route planning read, so most handlers write to both. Route planning stores
 * distance and duration, which feed the fare estimate, and the parsed fare totals are later sent
 * with the order. Most Rx chains go through RxSchedulers and are added to the inherited
 * subscriptions set. subscribe must run first: it rebuilds the view from homeState and registers
 * for the EventBus map, socket and UI events that unsubscribe unregisters.
 */
package anda.travel.passenger.module.home.special;

import anda.travel.network.RequestError;
import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.R;
import anda.travel.passenger.area.AreaRepo;
import anda.travel.passenger.common.BasePresenter;
import anda.travel.passenger.data.address.AddressRepo;
import anda.travel.passenger.data.car.CarRepo;
import anda.travel.passenger.data.entity.AddressEntity;
import anda.travel.passenger.data.entity.AirportEntity;
import anda.travel.passenger.data.entity.BusinessEntity;
import anda.travel.passenger.data.entity.CostItemEntity;
import anda.travel.passenger.data.entity.FareEntity;
import anda.travel.passenger.data.entity.HomeOrderEntity;
import anda.travel.passenger.data.entity.OrderEntity;
import anda.travel.passenger.data.home.HomeStateStore;
import anda.travel.passenger.data.location.LocationRepo;
import anda.travel.passenger.data.order.OrderRepo;
import anda.travel.passenger.data.params.SaveOrderParam;
import anda.travel.passenger.data.passenger.PassengerRepo;
import anda.travel.passenger.data.service.ServiceRepo;
import anda.travel.passenger.event.BusEvent;
import anda.travel.passenger.event.SocketEvent;
import anda.travel.passenger.event.UiEvent;
import anda.travel.passenger.module.airport.AirportActivity;
import anda.travel.passenger.module.home.HomeStep;
import anda.travel.passenger.module.vo.AddressVO;
import anda.travel.passenger.module.vo.CarVO;
import anda.travel.passenger.module.vo.CostItemsVO;
import anda.travel.passenger.module.vo.LocationVO;
import anda.travel.passenger.module.vo.PassengerVO;
import anda.travel.passenger.util.OrderStatusUtils;
import anda.travel.utils.LogUtils;
import anda.travel.utils.RxSchedulers;
import anda.travel.utils.ToastUtils;
import anda.travel.utils.TokenStore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

public class SpecialHomePresenter extends BasePresenter implements SpecialHomeContract.Presenter {
    /**
     * Field-injected, so it is not set while the constructor runs. It is read only to test whether
     * a login token exists, before submitting an order and when showing a fare.
     */
    @Inject
    TokenStore tokenStore;
    /**
     * Field-injected area source. Area lists are fetched by adCode and written back through
     * saveAreas.
     */
    @Inject
    AreaRepo areaRepo;
    private SpecialHomeContract.View view;
    private LocationRepo locationRepo;
    private AddressRepo addressRepo;
    private PassengerRepo passengerRepo;
    private OrderRepo orderRepo;
    /**
     * Public shared state for the step, business, addresses, appointment, tip and current order.
     * Nearly every handler below reads or writes it.
     */
    public HomeStateStore homeState;
    private final CarRepo carRepo;
    private final ServiceRepo serviceRepo;

    /**
     * Area code of the last resolved start address. While it is empty, refreshAreas takes a
     * location fix instead of loading areas. When it is set, a later address with the same code
     * and a non-default business skips the area reload.
     */
    private String adCode;
    /**
     * True between subscribe and unsubscribe. loadNearbyCars returns without polling while it is
     * false.
     */
    private boolean active;
    /**
     * True while the business with entBusiUuid ENTBUSINESS100000000000000000003 is active. With
     * selectMode 0, a resolved start address then starts nearby-car polling instead of being shown
     * as the start address.
     */
    public boolean locateOnMove;
    /**
     * When set, the next map event of type 1001 reuses the stored start address instead of
     * reverse-geocoding the map point. It is cleared after that one use.
     */
    private boolean pendingLocate;
    /**
     * Set by onHomeLocated and consumed by the next onLocationChanged. Only the emission that
     * follows a live fix passes true to moveCamera.
     */
    private boolean firstFix;

    /**
     * countdownSubscription drives the WAITING timer and is cancelled on cancel, close or trip
     * reset. pollSubscription is the 15-second nearby-car poll, and each new poll request replaces
     * it.
     */
    private Subscription countdownSubscription, pollSubscription;
    /**
     * Route duration in milliseconds, converted from the route's seconds by onRouteResult.
     * Example: 1800 s becomes 1,800,000 ms.
     */
    private long durationMillis;         // 时长
    /**
     * Route distance in kilometres, from metres divided by 1000. Both this value and
     * durationMillis are read by requestFare and createOrder.
     */
    private double distanceKm;          // 距离
    /**
     * Set by planRoute. It is the key used to pick this service's fare out of the estimate JSON,
     * and it is sent with the order.
     */
    private String serviceType;
    /**
     * valuation, totalFare and benefitUuid are overwritten only when a parsed fare has
     * isDenominated equal to 2. Otherwise they keep their previous values, and createOrder sends
     * whatever they hold.
     */
    private int valuation;
    /**
     * Cleared and rebuilt from the fare's cost items each time a non-null fare is parsed.
     */
    public List<CostItemsVO> costItems = new ArrayList<>();
    public FareEntity fareEntity;
    public double totalFare;
    private String benefitUuid;

    /**
     * Dagger constructor injection. The view is the contract's view, and onBookingTap later casts
     * it to SpecialHomeFragment.
     */
    @Inject
    public SpecialHomePresenter(SpecialHomeContract.View view, LocationRepo locationRepo,
                                AddressRepo addressRepo, PassengerRepo passengerRepo,
                                OrderRepo orderRepo, HomeStateStore homeState,
                                CarRepo carRepo, ServiceRepo serviceRepo) {
        this.view = view;
        this.locationRepo = locationRepo;
        this.addressRepo = addressRepo;
        this.passengerRepo = passengerRepo;
        this.orderRepo = orderRepo;
        this.homeState = homeState;
        this.carRepo=carRepo;
        this.serviceRepo=serviceRepo;

    }


    public boolean isPendingLocate() {
        return pendingLocate;
    }

    public void setPendingLocate(boolean pendingLocate) {
        this.pendingLocate = pendingLocate;
    }

    /**
     * Reacts to a business chosen in the UI (UiEvent type 2). What it does depends on the current
     * step. At HOME it switches location mode and reloads both addresses. At CONFIRM it either
     * returns to HOME or redraws, and at WAITING it does nothing.
     */
    private void onBusinessSelected(BusinessEntity businessEntity) {
        // Reads the id before anything else. This id picks the branch below and is also stored as
        // the last business id. getCurrentBusiness must be non-null here.
        String oldEntBusiUuid = homeState.getCurrentBusiness().getEntBusiUuid();

        HomeStep currentStep = homeState.getStep();
        view.showBusinessLabel(homeState.isAppointment(), businessEntity.getLabel());
        homeState.setLastEntBusiUuid(oldEntBusiUuid);
        switch (currentStep) {
            case HOME:
                switch (oldEntBusiUuid) {
                    // The business with entBusiUuid ENTBUSINESS100000000000000000003 turns on
                    // locate-on-move, shows the intercity area, and reloads both stored addresses
                    // into the view and homeState.
                    case "ENTBUSINESS100000000000000000003":
                        locateOnMove = true;
                        view.setIntercityVisibility(View.VISIBLE);
                        loadStartAddress();
                        loadEndAddress();
                        break;

                    default:
                        // When leaving locate-on-move mode, one fresh location fix is saved as the
                        // start address and the camera moves to it. This happens before the flag
                        // is cleared on the next line.
                        if (locateOnMove) {
                            subscriptions.add(locationRepo.getCurrentLocation().map(AddressVO::createFrom)
                                    .doOnNext(this::applyCurrentLocation)
                                    .compose(RxSchedulers.applySchedulers()).subscribe(this::showAddress,
                                            this::onLocateError));
                        }
                        locateOnMove = false;
                        view.setIntercityVisibility(View.GONE);
                        loadStartAddress();
                        loadEndAddress();
                        // Only this HOME branch resets the business view. The other branch leaves
                        // it unchanged.
                        view.resetBusinessView();
                        break;
                }
                break;
            case CONFIRM:
                switch (oldEntBusiUuid) {
                    case "ENTBUSINESS100000000000000000003":
                        // At CONFIRM, that business sends the flow back to the HOME step instead
                        // of redrawing the confirm page.
                        homeState.backToHome();
                        locateOnMove = true;
                        view.setIntercityVisibility(View.VISIBLE);
                        break;

                    default:
                        locateOnMove = false;
                        view.setIntercityVisibility(View.GONE);
                        // Any other business at CONFIRM keeps the step and rebuilds the whole view
                        // through refreshView.
                        refreshView();
                        break;
                }
                break;
            case WAITING:
                break;
        }
    }

    /**
     * Records the locate time, stores the fix as the repo start address, and marks it as the
     * user's location on the map. It does not reverse-geocode.
     */
    private void applyCurrentLocation(AddressVO addressVO) {
        homeState.setLocateTime(System.currentTimeMillis());
        addressRepo.saveStartAddress(addressVO.toEntity());
        LocationVO locationVO = new LocationVO(
                addressVO.getLatlng(),
                addressVO.getAddress(),
                LocationVO.LocationVOType.MY_LOCATION
        );
        homeState.setMyLocation(locationVO, false);
    }

    private void showAddress(AddressVO addressVO) {
        view.showStartAddress(addressVO);
        homeState.moveCamera(addressVO.getLatlng(), true);
    }

    private void onLocateError(Throwable throwable) {
        showError(throwable, R.string.locate_error, view);
    }

    /**
     * Order matters: refreshView draws from homeState first, then EventBus registration starts
     * delivering the onMapEvent, onSocketEvent and onUIEvent callbacks.
     */
    @Override
    public void subscribe() {
        active = true;

        refreshView();

        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds the screen from homeState. It runs on subscribe, when the business changes at
     * CONFIRM, and when both airport addresses are set. With no current business it only shows the
     * step and logs.
     */
    private void refreshView() {
        view.showStep(homeState.getStep());

        if (homeState.getCurrentBusiness() == null) {
            LogUtils.e("mCurBusinessEntity = null");
            return;
        }
        switch (homeState.getCurrentBusiness().getEntBusiUuid()) {
            case "ENTBUSINESS100000000000000000003":
                locateOnMove = true;
                view.setIntercityVisibility(View.VISIBLE);
                loadStartAddress();
                loadEndAddress();
                break;

            default:
                locateOnMove = false;
                view.setIntercityVisibility(View.GONE);
                loadStartAddress();
                loadEndAddress();
                break;
        }

        // The appointment time is shown only in appointment mode. The tip text appears only when
        // the tip is not zero.
        view.showAppointment(homeState.isAppointment());
        view.showBusinessLabel(homeState.isAppointment(), homeState.getCurrentBusiness().getLabel());
        if (homeState.isAppointment()) {
            view.showAppointmentTime(homeState.getAppointmentTime());
        }
        if (homeState.getTip() != 0) {
            view.showTip(homeState.getTip() + "元");
        }

        // On the confirm page it loads the passenger list and shows the stored default passenger.
        if (homeState.getStep() == HomeStep.CONFIRM) {
            loadPassengers();
            subscriptions.add(passengerRepo.getDefaultPassenger().map(PassengerVO::createFrom).compose(RxSchedulers.applySchedulers())
                    .subscribe(this::showPassenger));
        }
        view.showBusiness(homeState.getCurrentBusiness(), homeState.isAppointment());
        // Home mode is on only at the HOME step, and off at CONFIRM and WAITING.
        homeState.setHomeMode(homeState.getStep() == HomeStep.HOME);

        if(homeState.getStep() == HomeStep.HOME){
            // Merges the stored start address with a live fix. The live fix is first saved and
            // reverse-geocoded by onHomeLocated. Null addresses are filtered out before
            // onLocationChanged moves the camera.
            subscriptions.add(Observable.merge(addressRepo.getStartAddress().map(AddressVO::createFrom),
                locationRepo.getCurrentLocation().map(AddressVO::createFrom)
                        .doOnNext(this::onHomeLocated))
                        .filter(SpecialHomePresenter::isNotNull)
                        .compose(RxSchedulers.applySchedulers()).subscribe(this::onLocationChanged,
                        this::onCenterLocateError));
                // These two address streams also check route readiness. When both ends are known,
                // homeState.onRouteReady fires and passengers load.
                subscriptions.add(addressRepo.getStartAddress().map(AddressVO::createFrom).compose(RxSchedulers.applySchedulers())
                        .subscribe(this::onPickupLocated, this::onPickupLocateError));

                subscriptions.add(addressRepo.getEndAddress().map(AddressVO::createFrom).compose(RxSchedulers.applySchedulers())
                        .subscribe(this::onDestinationPicked, this::onDestinationLocateError));
        }else if(homeState.getStep() == HomeStep.WAITING){
            // In WAITING, the countdown resumes from the stored submit time.
            startCountdown();
        }
        // Clears the repo cache for this order before reading it, so handleOrderUpdate judges the
        // current status. If the order has left the waiting state, the screen moves on.
        if (homeState.getStep() == HomeStep.WAITING) {
            orderRepo.clearCache(homeState.getOrderUuid());
            subscriptions.add(orderRepo.getOrderDetail(homeState.getOrderBusiness(), homeState.getOrderUuid()).compose(RxSchedulers.applySchedulers()).subscribe(this::handleOrderUpdate, this::onWaitingViewError));
        }
    }

    private void showPassenger(PassengerVO passengerDetail){
        view.showPassenger(passengerDetail);
    }

    /**
     * Runs for each live fix inside the HOME merge. It saves the fix as the start address and
     * marks the user's location, and it sets firstFix so the matching onLocationChanged passes
     * true to moveCamera. It also reverse-geocodes the point to refresh the area and address text.
     */
    private void onHomeLocated(AddressVO addressVO){
        firstFix = true;
        homeState.setLocateTime(System.currentTimeMillis());

        addressRepo.saveStartAddress(addressVO.toEntity());

        LocationVO locationVO = new LocationVO(
                addressVO.getLatlng(),
                addressVO.getAddress(),
                LocationVO.LocationVOType.MY_LOCATION
        );
        homeState.setMyLocation(locationVO, false);
        resolveAddress(addressVO.getLatlng());
    }

    private static Boolean isNotNull(AddressVO addressVO) {
        return addressVO != null;
    }
    /**
     * Shows the start address, then moves the camera. firstFix is passed once and then cleared, so
     * later stored-address emissions pass false.
     */
    private void onLocationChanged(AddressVO addressVO){
        view.showStartAddress(addressVO);
        homeState.moveCamera(addressVO.getLatlng(), firstFix);
        firstFix = false;
    }

    private void onCenterLocateError(Throwable throwable){
        showError(throwable, R.string.locate_error, view);

    }

    /**
     * Stores the start address in homeState without the firstFix flag. If the end address is
     * already set, the route is marked ready and the passenger list is loaded.
     */
    private void onPickupLocated(AddressVO addressVO){
        if (addressVO != null) {
            view.showStartAddress(addressVO);
            homeState.setStartAddress(addressVO);
            homeState.moveCamera(addressVO.getLatlng(), false);

            if (isRouteReady()) {
                homeState.onRouteReady();

                loadPassengers();
            }
        }
    }

    private void onPickupLocateError(Throwable throwable){
        showError(throwable, R.string.locate_error, view);
    }

    /**
     * Same readiness check as onPickupLocated, triggered from the end side. It only updates
     * homeState, not the end-address text.
     */
    private void onDestinationPicked(AddressVO addressVO){
        if (addressVO != null) {
            homeState.setEndAddress(addressVO);

            if (isRouteReady()) {
                homeState.onRouteReady();

                loadPassengers();
            }
        }
    }
    private void onDestinationLocateError(Throwable throwable){
        showError(throwable, R.string.locate_error, view);
    }

    /**
     * Acts only when the sub-status is no longer a waiting status. Sub-status 90101 with
     * cancelObject 4 shows the closed-order view. Any other non-waiting status clears the form and
     * opens the order detail.
     */
    private void handleOrderUpdate(OrderEntity orderEntity){
        if (!OrderStatusUtils.isWaitingStatus(orderEntity.getSubStatus())) {
            if (90101 == orderEntity.getSubStatus() && orderEntity.getCancelObject() == 4) {
                view.showOrderClosed();
            } else {
                resetOrderState();
                homeState.toOrderDetail();
            }
        }
    }

    private void onWaitingViewError(Throwable throwable){
        LogUtils.e("bin-->",  "HomeUIManager#intoWaitingView(): " + throwable);
    }

    /**
     * Resumes or starts the WAITING timer from homeState's submit time, in whole seconds. A submit
     * time of 0 means no order has been timed, so nothing starts. Within 10 seconds of the wait
     * time the order is shown as closed instead.
     */
    private void startCountdown() {
        if (homeState.getSubmitTime() == 0) {
            return;
        }
        // Example: submitted 30 s ago with a wait time of 300 gives countTime 30. Since 40 < 300,
        // the interval is taken for 300 + 1 - 30 = 271 ticks, which show 30 to 300 seconds. With
        // countTime 291, 301 >= 300 and the closed view appears at once.
        int countTime = (int) ((System.currentTimeMillis() -
                homeState.getSubmitTime()) / 1000);
        if (countTime + 10 >= homeState.getWaitTime()) {
            view.showOrderClosed();
        } else {
            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.applySchedulers())
                    .take((int) homeState.getWaitTime() + 1 - countTime)
                    .subscribe(timeAsc -> updateCountdown(countTime, timeAsc), this::onCountdownError, this::onCountdownEnd);
            subscriptions.add(countdownSubscription);
        }
    }

    /**
     * Shows the total elapsed seconds: the offset already elapsed at start plus the tick index,
     * which counts up from 0.
     */
    private void updateCountdown(int countTime, Long timeAsc){
        view.showWaitingTime((int) timeAsc.longValue() + countTime);
    }

    private void onCountdownError(Throwable throwable){
        showError(throwable, R.string.network_error, view);
    }

    /**
     * When the timer completes, it clears the cached order and re-reads it, so onOrderStatus
     * decides the outcome from the server's current state.
     */
    private void onCountdownEnd(){
        orderRepo.clearCache(homeState.getOrderUuid());
        subscriptions.add(orderRepo.getOrderDetail(homeState.getOrderBusiness(), homeState.getOrderUuid()).compose(RxSchedulers.applySchedulers()).subscribe(this::onOrderStatus, Throwable::printStackTrace));
    }

    /**
     * Sub-status 10100 sends a cancel through checkOrderState. Main status 90 shows the closed
     * view. Any other status clears the form and opens the order detail.
     */
    private void onOrderStatus(OrderEntity orderEntity){
        if (orderEntity.getSubStatus() == 10100) {
            checkOrderState();
        } else if (orderEntity.getMainStatus() == 90) {
            view.showOrderClosed();
        } else {
            resetOrderState();
            homeState.toOrderDetail();
        }
    }

    /**
     * Clearing active stops new nearby-car polls. The waiting time resets to 0, and EventBus
     * callbacks stop arriving after this point.
     */
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        active = false;

        view.showWaitingTime(0);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-centres on the user. Unlike onHomeLocated, it neither saves the start address nor
     * reverse-geocodes; it only updates the location marker and moves the camera.
     */
    @Override
    public void relocate() {
        homeState.setLocateTime(System.currentTimeMillis());

        subscriptions.add(locationRepo.getCurrentLocation().compose(RxSchedulers.applySchedulers()).map(AddressVO::createFrom)
                .subscribe(this::onRelocated, this::onRelocateError));
    }

    private void onRelocated(AddressVO addressVO){
        LocationVO locationVO = new LocationVO(
                addressVO.getLatlng(),
                addressVO.getAddress(),
                LocationVO.LocationVOType.MY_LOCATION
        );
        homeState.setMyLocation(locationVO, false);

        homeState.moveCamera(addressVO.getLatlng(), true);
    }
    private void onRelocateError(Throwable throwable){
        showError(throwable, R.string.locate_error, view);
    }

    /**
     * requestType 0 sets the start address from the airport and 1 sets the end address, each saved
     * to homeState and AddressRepo. Any other value changes nothing, but still reaches the
     * readiness check.
     */
    @Override
    public void onAirportSelected(int requestType, AirportEntity airportEntity) {
        AddressVO addressVO = AddressVO.createFrom(airportEntity);
        if (requestType == 0) {
            homeState.setStartAddress(addressVO);
            homeState.moveCamera(addressVO.getLatlng(), true);
            addressRepo.saveStartAddress(AddressEntity.createFrom(airportEntity));
        } else if (requestType == 1) {
            view.showEndAddress(addressVO);
            homeState.setEndAddress(addressVO);
            addressRepo.saveEndAddress(AddressEntity.createFrom(airportEntity));
        }

        // The view is redrawn only when both ends are now known.
        if (isRouteReady()) {
            refreshView();
        }
    }

    /**
     * True only when homeState holds both a start and an end address. Repo values are not
     * consulted.
     */
    private boolean isRouteReady(){
        return homeState.getEndAddress() != null && homeState.getStartAddress() != null;
    }
    /**
     * Type 1 reloads the stored start address and type 0 reloads the stored end address. Other
     * values only store the type.
     */
    @Override
    public void setIntercityType(int intercityType) {
        homeState.setIntercityType(intercityType);
        if (intercityType == 1) {
            loadStartAddress();
        } else if (intercityType == 0) {
            loadEndAddress();
        }
    }

    /**
     * The loading indicator shows on subscribe and hides after success or error. The list is shown
     * with homeState's currently selected service.
     */
    @Override
    public void loadServices() {
        subscriptions.add(serviceRepo.getServices().compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::showServiceLoading)
                .doAfterTerminate(this::dismissProgress)
                .subscribe(this::showServices, this::onLoadServicesError));
    }

    private void showServiceLoading(){
        view.showLoading(false);
    }

    private void dismissProgress(){
        view.hideLoading();
    }

    private void showServices(ArrayList services){
        view.showServices(services, homeState.getSelectedService());
    }

    private void onLoadServicesError(Throwable throwable){
        showError(throwable, R.string.network_error, view);
    }

    /**
     * Stores the chosen service and its payment options in homeState. resetOrderState later sets
     * both back to null.
     */
    @Override
    public void selectService(String serviceUuid, ArrayList<String> payments) {
        homeState.setServiceUuid(serviceUuid);
        homeState.setPayments(payments);
    }

    /**
     * With no adCode yet, it takes a location fix and shows it as the start address; areas load
     * later from a reverse-geocode. Otherwise it loads areas for the known adCode, but only when
     * the business is missing or is the default one.
     */
    @Override
    public void refreshAreas() {
        if (TextUtils.isEmpty(adCode)) {
            subscriptions.add(locationRepo.getCurrentLocation().map(AddressVO::createFrom)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::onDefaultAddress, this::onAddressError));
        } else {
            if (homeState.getCurrentBusiness() == null || homeState.getCurrentBusiness().isDefault()) {
                subscriptions.add(areaRepo.getAreas(adCode)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(this::saveAreas, Throwable::printStackTrace));
            }
        }
    }

    /**
     * A null fix is ignored. Otherwise the fix is saved as the start address, marked as the user's
     * location, shown, and the camera moves to it.
     */
    private void onDefaultAddress(AddressVO addressVO){
        if (addressVO != null) {
            addressRepo.saveStartAddress(addressVO.toEntity());
            LocationVO locationVO = new LocationVO(
                    addressVO.getLatlng(),
                    addressVO.getAddress(),
                    LocationVO.LocationVOType.MY_LOCATION
            );
            homeState.setMyLocation(locationVO, false);
            view.showStartAddress(addressVO);

            homeState.moveCamera(addressVO.getLatlng(), true);
        }
    }

    private void onAddressError(Throwable throwable){
        showError(throwable, R.string.locate_error, view);
    }

    private void saveAreas(List areaEntities){
        areaRepo.saveAreas(areaEntities);
    }
    @Override
    public void selectPayment(int selectedPayment) {
        homeState.setPayment(selectedPayment);
    }

    /**
     * Checks first whether the repo holds an end address, then reads it again to map it. An empty
     * repo clears the repo, the view text and homeState together.
     */
    private void loadEndAddress() {
        subscriptions.add(addressRepo.getEndAddress().isEmpty().compose(RxSchedulers.applySchedulers())
                .subscribe(this::applyEndAddress));
    }

    private void applyEndAddress(Boolean empty){
        if (empty) {
            addressRepo.saveEndAddress(null);
            view.setEndAddressText(null);
            homeState.setEndAddress(null);
        } else {
            addressRepo.getEndAddress().map(AddressVO::createFrom)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::applyEndVo);
        }
    }

    /**
     * A null mapped address clears all three stores, just as an empty repo does. A real one is
     * shown and stored in homeState.
     */
    private void applyEndVo(AddressVO addressVO){
        if (addressVO == null) {
            addressRepo.saveEndAddress(null);
            view.setEndAddressText(null);
            homeState.setEndAddress(null);
        } else {
            view.showEndAddress(addressVO);

            homeState.setEndAddress(addressVO);
        }
    }

    /**
     * Same two-phase read as loadEndAddress, for the start address. Errors are only printed.
     */
    private void loadStartAddress() {
        subscriptions.add(addressRepo.getStartAddress().isEmpty().compose(RxSchedulers.applySchedulers())
                .subscribe(this::applyStartAddress, Throwable::printStackTrace));
    }

    /**
     * An empty stored start address only clears the start-address text; homeState's start address
     * is left unchanged.
     */
    private void applyStartAddress(Boolean empty){
        if (empty) {
            view.setStartAddressText(null);
        } else {
            addressRepo.getStartAddress().map(AddressVO::createFrom)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::applyStartVo, Throwable::printStackTrace);
        }
    }

    /**
     * A null mapped address only clears the text, leaving homeState's start address as it was.
     */
    private void applyStartVo(AddressVO addressVO){
        if (addressVO == null) {
            view.setStartAddressText(null);
        } else {
            view.showStartAddress(addressVO);

            homeState.setStartAddress(addressVO);
        }
    }

    /**
     * Posts BusEvent 102 with a pair of values that depends on the step. CONFIRM and every step
     * other than WAITING post the same pair; WAITING posts its own.
     */
    @Override
    public void updateMapPadding() {
        if (homeState.getStep() == HomeStep.CONFIRM) {
            EventBus.getDefault().post(new BusEvent(102, 48, 218));
        } else if (homeState.getStep() == HomeStep.WAITING) {
            EventBus.getDefault().post(new BusEvent(102, 85, 50));
        } else {
            EventBus.getDefault().post(new BusEvent(102, 48, 218));
        }
    }

    @Override
    public void selectRealTime() {
        homeState.setAppointment(false);
        view.showAppointment(false);
    }

    /**
     * Switching to appointment mode defaults the appointment time to now, and shows it until
     * setAppointmentTime replaces it.
     */
    @Override
    public void selectAppointment() {
        homeState.setAppointment(true);
        view.showAppointment(true);

        homeState.setAppointmentTime(System.currentTimeMillis());
        view.showAppointmentTime(homeState.getAppointmentTime());
    }

    @Override
    public void setAppointmentTime(long arrivalTimestamp) {
        homeState.setAppointmentTime(arrivalTimestamp);

        view.showAppointmentTime(arrivalTimestamp);
    }

    @Override
    public void setPassenger(PassengerVO passengerDetail) {
        homeState.setPassenger(passengerDetail);
    }

    /**
     * Without a login token it opens login and sends nothing. Otherwise it pairs the stored start
     * and end entities and creates the order, with a loading indicator around the whole request.
     */
    @Override
    public void submitOrder() {

        if (TextUtils.isEmpty(RetrofitRequestTool.getToken(tokenStore))) {

            view.toLogin();
            return;
        }

        // zip emits only when both address streams emit. An empty start or end address stream
        // produces no order request.
        subscriptions.add(Observable.zip(
                addressRepo.getStartAddress(),
                addressRepo.getEndAddress(),

                SpecialHomePresenter::zipAddresses)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(this::createOrder)
                .doOnSubscribe(this::showLoading)
                .doAfterTerminate(this::dismissLoading)
                .subscribe(this::onOrderSubmitted, this::onSubmitError));
    }

    private static AddressEntity[] zipAddresses(AddressEntity start,
                                                AddressEntity end){
        return new AddressEntity[]{start, end};
    }

    /**
     * Builds the order request from the two stored addresses, homeState, and the route and fare
     * fields on this presenter. The business with entBusiUuid ENTBUSINESS100000000000000000008 is
     * sent as a flat parameter map to createSpecialOrder; every other business goes through
     * createOrder with the SaveOrderParam.
     */
    private Observable<OrderEntity> createOrder(AddressEntity[] addressEntities){
        AddressEntity start = addressEntities[0];
        AddressEntity end = addressEntities[1];

        // A real-time order sends a departure time of 0. Only an appointment sends its chosen
        // time.
        long selectedTime = homeState.isAppointment() ?
                homeState.getAppointmentTime() : 0;
        SaveOrderParam saveOrderParam = SaveOrderParam.createFrom(start, end, homeState.isAppointment(), selectedTime, homeState.getTip(), homeState.getRemark(), homeState.getActualPassenger() == null ? null : homeState.getActualPassenger().getName(), homeState.getActualPassenger() != null ? homeState.getActualPassenger().getMobile() : null, serviceType, distanceKm, totalFare, durationMillis, start.getAdCode(), end.getAdCode(), valuation, benefitUuid, start.getPoiId(), end.getPoiId());
        // For this business, null text fields become empty strings before being put in the map.
        // The coordinate fields are read directly from the param's LatLng values.
        if (homeState.getCurrentBusiness() != null && homeState.getCurrentBusiness().getEntBusiUuid().equals("ENTBUSINESS100000000000000000008")) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("origin", saveOrderParam.getOriginAddress());
            params.put("originTitle", saveOrderParam.getOriginTitle());
            params.put("originCity", saveOrderParam.getOriginCity() != null ? saveOrderParam.getOriginCity() : "");
            params.put("originAdcode", saveOrderParam.getOriginAdCode());
            params.put("originLng", saveOrderParam.getOriginLatlng().longitude);
            params.put("originLat", saveOrderParam.getOriginLatlng().latitude);
            params.put("dest", saveOrderParam.getDestAddress());
            params.put("destTitle", saveOrderParam.getDestTitle());
            params.put("destCity", saveOrderParam.getDestCity() != null ? saveOrderParam.getDestCity() : "");
            params.put("destAdcode", saveOrderParam.getDestAdCode());
            params.put("destLng", saveOrderParam.getDestLatlng().longitude);
            params.put("destLat", saveOrderParam.getDestLatlng().latitude);
            params.put("departTime", saveOrderParam.getDepartTime());
            params.put("content", saveOrderParam.getWords() != null ? saveOrderParam.getWords() : "");
            params.put("tip", saveOrderParam.getServiceFare());
            params.put("busiUuid", homeState.getCurrentBusiness().getUuid());
            params.put("planTrip", saveOrderParam.getPlanTrip());
            params.put("planFare", saveOrderParam.getPlanFare());
            params.put("planTime", saveOrderParam.getPlanTime());
            params.put("actualName", saveOrderParam.getActualName() != null ? saveOrderParam.getActualName() : "");
            params.put("actualMobile", saveOrderParam.getActualMobile() != null ? saveOrderParam.getActualMobile() : "");
            params.put("isValuation", saveOrderParam.getIsValuation());
            params.put("benefitUuid", TextUtils.isEmpty(saveOrderParam.getBenefitUuid()) ? "" : saveOrderParam.getBenefitUuid());
            params.put("originPoi", TextUtils.isEmpty(saveOrderParam.getOriginPoi()) ? "" : saveOrderParam.getOriginPoi());
            params.put("destPoi", TextUtils.isEmpty(saveOrderParam.getDestPoi()) ? "" : saveOrderParam.getDestPoi());
            // typeTime is 1 for a real-time order and 2 for an appointment.
            params.put("typeTime", saveOrderParam.isNow() ? 1 : 2);
            params.put("source", 1);
            // A passenger count of 0 is sent as 1. Example: a count of 3 stays 3, and a count of 0
            // becomes 1.
            params.put("actualPassNum", homeState.getPassengerCount() != 0?homeState.getPassengerCount():1);//实际乘车人数
            return orderRepo.createSpecialOrder(params).compose(RxSchedulers.applySchedulers());
        }
        return orderRepo.createOrder(homeState.getCurrentBusiness().getUuid(),
                saveOrderParam).compose(RxSchedulers.applySchedulers());
    }

    private void showLoading(){
        view.showLoading(true);
    }

    private void dismissLoading(){
        view.hideLoading();
    }

    /**
     * Locks the form, keeps the new order's uuid for later status reads and cancels, and converts
     * the server's wait time into homeState's wait time in seconds.
     */
    private void onOrderSubmitted(OrderEntity orderEntity){
        homeState.setOrderEditable(false);
        homeState.setOrderUuid(orderEntity.getUuid());

        onWaitTimeChanged(orderEntity.getPassWaitTime());
    }

    /**
     * Branches on RequestError return codes. 90000 shows a message dialog; 31001 and 31002 parse
     * the order in the error data and show it as an existing or conflicting order; 91111 shows an
     * error dialog. Anything else, including errors that are not RequestError, shows the network
     * error.
     */
    private void onSubmitError(Throwable throwable){
        if (throwable instanceof RequestError) {
            RequestError requestError = (RequestError) throwable;
            if (requestError.getReturnCode() == 90000) {
                view.showMessageDialog(requestError.getMsg());
            } else if (requestError.getReturnCode() == 31001) {
                showOrderFromError(requestError.getData(), requestError.getMsg());
            } else if (requestError.getReturnCode() == 31002) {
                showBusyOrder(requestError.getData(), requestError.getMsg());
            } else if (requestError.getReturnCode() == 91111) {
                view.showErrorDialog(requestError.getMsg());
            } else {
                showError(throwable, R.string.network_error, view);
            }
        } else {

            showError(throwable, R.string.network_error, view);
        }
    }

    /**
     * If data is not valid JSON or parses to null, the exception is caught and only the server
     * message is shown. Concatenating with "" makes a null message print as "null".
     */
    private void showOrderFromError(String data, String errorMsg){
        try {
            HomeOrderEntity order = JSON.parseObject(data, HomeOrderEntity.class);
            view.showExistingOrder(order.getOrderUuid(), order.getEntBusiUuid());
        } catch (Exception e) {
            view.showMessageDialog( "" + errorMsg);
        }
    }
    private void showBusyOrder(String data, String errorMsg){
        try {
            HomeOrderEntity order = JSON.parseObject(data, HomeOrderEntity.class);
            view.showConflictOrder(order.getOrderUuid(), order.getEntBusiUuid());
        } catch (Exception e) {
            view.showMessageDialog("" + errorMsg);
        }
    }

    /**
     * Sends a cancel with code 10100 for the current order. On success the timer stops and
     * cancelTrip resets the screen.
     */
    @Override
    public void cancelOrder() {
        subscriptions.add(orderRepo.cancelOrder(homeState.getOrderUuid(), null, 10100)
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::showCancelLoading)
                .doAfterTerminate(this::dismissCancelLoading)
                .subscribe(this::onCancelSuccess, this::onCancelError));
    }

    private void showCancelLoading(){
        view.showLoading(true);
    }

    private void dismissCancelLoading(){
        view.hideLoading();
    }

    // 取消订单
    private void onCancelSuccess(String o){
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        cancelTrip();
    }

    /**
     * Return code 1100 triggers a fresh read of the order instead of an error message. Any
     * exception in this handling is printed and swallowed.
     */
    private void onCancelError(Throwable throwable){
        try {
            if (throwable instanceof RequestError && ((RequestError) throwable).getReturnCode() == 1100) {
                orderRepo.clearCache(homeState.getOrderUuid());
                subscriptions.add(orderRepo.getOrderDetail(homeState.getOrderBusiness(), homeState.getOrderUuid())
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(this::onCancelChanged, Throwable::printStackTrace));
            } else {
                showError(throwable, R.string.network_error, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the re-read order has left the waiting state, the form is cleared, the order detail
     * opens, and a status-changed toast appears. If it is still waiting, nothing happens.
     */
    private void onCancelChanged(OrderEntity orderEntity){
        if (!OrderStatusUtils.isWaitingStatus(orderEntity.getSubStatus())) {
            resetOrderState();
            homeState.toOrderDetail();
            ToastUtils.getInstance().show("订单状态变化,请重新确认");
        }
    }

    /**
     * Sends the same cancel request as cancelOrder. On success it shows the closed-order view
     * rather than returning to HOME. Reached from onOrderStatus when the timed-out order still has
     * sub-status 10100.
     */
    public void checkOrderState() {
        subscriptions.add(orderRepo.cancelOrder(homeState.getOrderUuid(), null, 10100)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onCheckSuccess, this::onCheckError));
    }

    /**
     * Stops the countdown first, so the timer does not keep counting under the closed-order view.
     */
    private void onCheckSuccess(String o){
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        view.showOrderClosed();
    }

    /**
     * Mirrors onCancelError: code 1100 re-reads the order, and any other failure shows the network
     * error.
     */
    private void onCheckError(Throwable throwable){
        try {
            if (throwable instanceof RequestError && ((RequestError) throwable).getReturnCode() == 1100) {
                orderRepo.clearCache(homeState.getOrderUuid());
                subscriptions.add(orderRepo.getOrderDetail(homeState.getOrderBusiness(), homeState.getOrderUuid())
                        .compose(RxSchedulers.applySchedulers()).subscribe(this::onCheckChanged, Throwable::printStackTrace));
            } else {
                showError(throwable, R.string.network_error, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCheckChanged(OrderEntity orderEntity){
        if (!OrderStatusUtils.isWaitingStatus(orderEntity.getSubStatus())) {
            resetOrderState();
            homeState.toOrderDetail();
            ToastUtils.getInstance().show("订单状态变化,请重新确认");

        }
    }

    /**
     * The status read is sent before the local reset. If the server still reports sub-status
     * 10100, cancelIfWaiting sends another cancel with the same code. backToHome comes last,
     * after the form has been cleared.
     */
    public void cancelTrip() {
        refreshOrderStatus();

        resetOrderState();
        view.showWaitingTime(0);
        // Only a null check is made here; unsubscribing an already finished subscription is
        // allowed.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }

        homeState.backToHome();
    }

    /**
     * Like cancelTrip, it reads the order and cancels it if still at sub-status 10100, then stops
     * the timer, but it keeps the form. With an end address set it opens the airport screen
     * (airport service with flight info) or the confirm step; otherwise it returns to HOME. The
     * view must be a SpecialHomeFragment for the airport case.
     */
    public void onBookingTap() {
        refreshOrderStatus();

        view.showWaitingTime(0);
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (homeState.getEndAddress() != null) {
            if (homeState.isAirportService() && homeState.getFlightInfo() != null) {
                AirportActivity.start(((SpecialHomeFragment) view).getActivity(), homeState.getCurrentBusiness());
            } else {
                homeState.toConfirm();
            }
        } else {
            homeState.backToHome();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        homeState.setSelectedIndex(index);
    }

    /**
     * Loads car types for the current business's uuid into the main list. getCurrentBusiness must
     * be non-null.
     */
    @Override
    public void loadCarTypes() {
        subscriptions.add(carRepo.getCarTypes(homeState.getCurrentBusiness().getUuid())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::showCarLoading)
                .doAfterTerminate(this::dismissCarLoading)
                .subscribe(this::showCarList, this::onCarListError));
    }

    private void showCarLoading(){
        view.showLoading(false);
    }

    private void dismissCarLoading(){
        view.hideLoading();
    }

    private void showCarList(ArrayList carEntities){
        view.showCarTypes(carEntities);
    }

    private void onCarListError(Throwable throwable){
        showError(throwable, R.string.network_error, view);
    }

    /**
     * Same request as loadCarTypes, but the result goes to the car-type picker.
     */
    @Override
    public void loadCarTypesForPicker() {
        carRepo.getCarTypes(homeState.getCurrentBusiness().getUuid())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::showPickerLoading)
                .doAfterTerminate(this::hidePickerLoading)
                .subscribe(this::showPickerCarList, this::onPickerError);
    }

    private void showPickerLoading(){
        view.showLoading(false);
    }

    private void hidePickerLoading(){
        view.hideLoading();
    }

    private void showPickerCarList(ArrayList carEntities){
        view.showCarTypePicker(carEntities);
    }

    private void onPickerError(Throwable throwable){
        showError(throwable, R.string.network_error, view);
    }

    @Override
    public void retryOrder() {
        submitOrder();
    }

    /**
     * The business with entBusiUuid ENTBUSINESS100000000000000000008 never polls; it posts
     * BusEvent 501 with two false flags and returns. Otherwise, while active, any earlier poll is
     * replaced by a new one that fetches cars for the given point at once and then every 15
     * seconds.
     */
    @Override
    public void loadNearbyCars(double fromLng, double fromLat) {
        if (homeState.getCurrentBusiness().getEntBusiUuid().equals("ENTBUSINESS100000000000000000008")) {
            EventBus.getDefault().post(new BusEvent(501, false, false));
            return;
        }
        if (!active) {
            return;
        }

        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
        }
        // takeWhile completes the poll on the first tick that finds the step is no longer HOME.
        // Returning to HOME does not restart it; only a new loadNearbyCars call does.
        pollSubscription = Observable.interval(0, 15, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySchedulers())
                .takeWhile(this::isHomeStep)
                .subscribe(iteration ->
                        fetchNearbyCars(fromLng, fromLat, iteration), KLog::e);
        subscriptions.add(pollSubscription);
    }

    private Boolean isHomeStep(Long iteration){
        return homeState.getStep() == HomeStep.HOME;
    }

    /**
     * Repeats the business check on every tick, since the business can change while polling. Each
     * fetch posts BusEvent 501 true on subscribe and 501 false when it ends, maps every car to
     * CarVO, and publishes the whole list at once.
     */
    private void fetchNearbyCars(double fromLng, double fromLat, Long iteration){
        if (homeState.getCurrentBusiness().getEntBusiUuid().equals("ENTBUSINESS100000000000000000008")) {
            EventBus.getDefault().post(new BusEvent(501, false, false));
            return;
        }
        subscriptions.add(addressRepo.getNearbyCars(homeState.getCurrentBusiness().getUuid(), fromLng, fromLat)
                .doOnSubscribe(SpecialHomePresenter::showNearbyLoading)
                .doAfterTerminate(SpecialHomePresenter::hideNearbyLoading)
                .flatMapIterable(SpecialHomePresenter::carsAsIterable)
                .map(CarVO::createFrom)
                .toList()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(carList -> publishNearbyCars(fromLat, fromLng, carList), Throwable::printStackTrace));
    }

    private static void showNearbyLoading(){
        EventBus.getDefault().post(new BusEvent(501, true));
    }

    private static void hideNearbyLoading(){
        EventBus.getDefault().post(new BusEvent(501, false));
    }

    /**
     * Converts the straight-line distance to the first car in the list into 0.25 km steps and
     * posts it as BusEvent 500, then posts the car list as BusEvent 114. Example: a car 1.2 km
     * away gives 1.2 / 0.25 = 4.8, posted as 4. An empty list posts -1.
     */
    private static void publishNearbyCars(double fromLat, double fromLng,
                                          List<CarVO> carList){
        float nearby = -1;
        if (carList.size() > 0) {
            float nearbyDistance = AMapUtils.calculateLineDistance(new
                    LatLng(fromLat, fromLng), carList.get(0).getLatLng()) / 1000.0F;
            nearby = nearbyDistance / 0.25F;
        }
        EventBus.getDefault().post(new BusEvent(500, (int) nearby));

        EventBus.getDefault().post(new BusEvent(114, carList));
    }

    @Override
    public boolean isLogin() {
        return passengerRepo.isLogin();
    }

    /**
     * Fetches the current business's passengers and shows them as one list. The loading indicator
     * starts on subscribe; a failure shows the fare error and hides it.
     */
    @Override
    public void loadPassengers() {
        subscriptions.add(passengerRepo.getPassengers(homeState.getCurrentBusiness().getUuid())
                .flatMapIterable(SpecialHomePresenter::passengersAsIterable)
                .toList().compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(this::showPassengerLoading)
                .subscribe(this::showPassengers, this::onPassengerError));
    }

    private void showPassengerLoading(){
        view.showLoading(false);
    }

    private void showPassengers(List passengers){
        view.showPassengers(passengers);
    }

    private void onPassengerError(Throwable throwable){
        view.showFareError();
        view.hideLoading();
    }

    /**
     * Pairs the stored start and end entities and asks the passenger repo for a fare JSON string
     * with the given route and time. The result is parsed by showEstimatedFare, and any failure
     * shows the fare error.
     */
    @Override
    public void estimateFare(String serviceUuid, double tip, double distanceKm,
                  long durationMillis, long time, boolean appointment) {
        subscriptions.add(Observable.zip(
                addressRepo.getStartAddress(),
                addressRepo.getEndAddress(),

                SpecialHomePresenter::zipAddressesTrip)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(it ->
                        estimateTripFare(serviceUuid, tip, distanceKm, durationMillis, time, appointment, it))
                .doOnSubscribe(this::showTripLoading)
                .doAfterTerminate(this::hideTripLoading)
                .subscribe(this::showEstimatedFare, this::onTripError));
    }

    private static AddressEntity[] zipAddressesTrip(AddressEntity start,
                                                    AddressEntity end){
        return new AddressEntity[]{start, end};
    }

    private Observable<String> estimateTripFare(String serviceUuid, double tip,
                                      double distanceKm, long durationMillis,
                                      long time, boolean appointment,
                                      AddressEntity[] addressEntities){
        AddressEntity start = addressEntities[0];
        AddressEntity end = addressEntities[1];

        return passengerRepo.estimateFare(serviceUuid, tip, distanceKm, durationMillis,
                time, appointment, start, end)
                .compose(RxSchedulers.applySchedulers());
    }

    private void showTripLoading(){
        view.showLoading(false);
    }

    private void hideTripLoading(){
        view.hideLoading();
    }

    private void onTripError(Throwable throwable){
        view.showFareError();
        view.hideLoading();
        KLog.e(throwable);
    }


    /**
     * Picks this service's entry out of the JSON keyed by serviceType. isDenominated 2 takes the
     * discount path, storing totalFare, valuation and benefitUuid and using a coupon of 0 when
     * none is given. Other values show the plain fare. If no entry exists for the key, a null fare
     * is shown and costItems keeps its old contents.
     */
    private void showEstimatedFare(String fares){
        boolean login = !TextUtils.isEmpty(RetrofitRequestTool.getToken(tokenStore));
        JSONObject jsonObject = JSON.parseObject(fares);

        fareEntity = JSON.parseObject(jsonObject.getString(serviceType), FareEntity.class);
        if (fareEntity != null) {
            if (fareEntity.getIsDenominated() == 2) {
                totalFare = fareEntity.getTotalFare();
                valuation = fareEntity.getIsValuation();
                benefitUuid = fareEntity.getBenefitUuid();
                if (fareEntity.getCouponMoney() != null) {
                    view.showDiscountFare(totalFare, fareEntity.getCouponMoney(), login, fareEntity.getRemark(), fareEntity);
                } else {
                    view.showDiscountFare(totalFare, 0d, login, fareEntity.getRemark(), fareEntity);
                }
            } else {
                view.showFare(fareEntity);
            }
            // Rebuilt on each parsed fare, so it never carries items from an earlier service.
            costItems.clear();
            List<CostItemEntity> costbeans = fareEntity.getCostItemBean();
            if (costbeans != null) {
                for (CostItemEntity costItemBean : costbeans) {
                    costItems.add(CostItemsVO.createFrom(costItemBean));
                }
            }
        } else {
            view.showFare(null);
        }
    }

    /**
     * Both start and end addresses in homeState must be set. serviceType is kept for
     * showEstimatedFare and createOrder.
     */
    @Override
    public void planRoute(final Context context, String serviceType) {
        this.serviceType = serviceType;
        AddressVO start = homeState.getStartAddress();
        AddressVO end = homeState.getEndAddress();

        LatLonPoint beginPoint = new LatLonPoint(start.getLat(), start.getLng());
        LatLonPoint endPoint = new LatLonPoint(end.getLat(), end.getLng());

        subscriptions.add(locationRepo.searchDriveRoute(beginPoint, endPoint).compose(RxSchedulers.applySchedulers())
                .subscribe(this::onRouteResult, this::onRouteFailure));
    }

    /**
     * Uses the first driving path. Example: 12500 m and 1800 s become 12.5 km and 1,800,000 ms,
     * which requestFare then sends.
     */
    private void onRouteResult(final DriveRouteResult result){
        DrivePath path = result.getPaths().get(0);
        distanceKm = path.getDistance() / 1000.0f;
        durationMillis = path.getDuration() * 1000L;
        requestFare();
    }

    /**
     * A failed route search shows the fare error, hides loading, and reports a network error.
     */
    private void onRouteFailure(Throwable throwable){
        view.showFareError();
        view.hideLoading();
        showError(throwable, R.string.network_error, view);
    }

    /**
     * Uses the appointment time in appointment mode and the current clock otherwise. The
     * appointment flag is also passed on separately.
     */
    public void requestFare() {
        estimateFare(
                homeState.getCurrentBusiness().getUuid(),
                homeState.getTip(), distanceKm,
                durationMillis,
                homeState.isAppointment() ? homeState.getAppointmentTime() : System.currentTimeMillis(),
                homeState.isAppointment()
        );
    }

    /**
     * Reacts only to map event 1001 at the HOME step, whose data must be a LatLng. A pending
     * locate reuses the stored start address once; otherwise the map point is reverse-geocoded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapEvent(BusEvent event) {
        if (event.type == 1001 && homeState.getStep() == HomeStep.HOME) {
            view.showLocating(true);
            if (pendingLocate) {
                restoreStartAddress((LatLng) event.data);

                pendingLocate = false;
            } else {
                resolveAddress((LatLng) event.data);
            }
        }
    }

    /**
     * The raw geocode entity is saved as the repo start address before it is mapped, so the repo
     * holds it even if a later step fails.
     */
    private void resolveAddress(LatLng latLng){
        subscriptions.add(locationRepo.regeocode(latLng)
                .doOnNext(this::saveAddressEntity)
                .map(AddressVO::createFrom)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onAddressResolved, this::onAddressClearError));
    }

    private void saveAddressEntity(AddressEntity addressEntity){
        addressRepo.saveStartAddress(addressEntity);
    }

    /**
     * Skips the area reload when the code matches the cached adCode and the business is a
     * non-default one; only the locating indicator is hidden. Otherwise areas for the new code are
     * fetched and saved. adCode is updated in both cases.
     */
    private void onAddressResolved(AddressVO addressVO){
        if ((!TextUtils.isEmpty(adCode) && addressVO.getAdCode().equals(adCode))
                && homeState.getCurrentBusiness() != null && !homeState.getCurrentBusiness().isDefault()) {
            view.showLocating(false);
        } else {
            subscriptions.add(areaRepo.getAreas(addressVO.getAdCode())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::saveAreasResolved, this::onAddressResolveError));
        }
        adCode = addressVO.getAdCode();
        // In locate-on-move mode with selectMode 0, the resolved point starts nearby-car polling
        // instead of updating the start-address text.
        if (locateOnMove && homeState.getSelectMode() == 0) {
            loadNearbyCars(addressVO.getLng(), addressVO.getLat());
        } else {
            view.showStartAddress(addressVO);

        }

        // BusEvent 200 is posted after every resolved address, whichever branch ran.
        EventBus.getDefault().post(new BusEvent(200));
    }

    private void saveAreasResolved(List areaEntities){
        areaRepo.saveAreas(areaEntities);
    }

    private void onAddressResolveError(Throwable throwable){
        throwable.printStackTrace();
        view.showLocating(false);
    }

    /**
     * A failed reverse-geocode clears the shown and stored start address, so neither keeps a stale
     * value.
     */
    private void onAddressClearError(Throwable throwable){
        view.showLocating(false);
        view.showStartAddress(null);
        addressRepo.saveStartAddress(null);
    }

    /**
     * Checks whether a start address is stored. If none is, the map point is geocoded like a
     * normal map move.
     */
    private void restoreStartAddress(LatLng latLng){
        subscriptions.add(addressRepo.getStartAddress().isEmpty()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(empty -> onMapTapCheck(latLng, empty), Throwable::printStackTrace));
    }

    private void onMapTapCheck(LatLng latLng, Boolean empty){
        if (empty) {
            resolveAddress(latLng);
        } else {
            addressRepo.getStartAddress().map(AddressVO::createFrom)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::onStoredStartResolved, this::onLatLngError);
        }
    }

    /**
     * Same area-cache, polling and BusEvent 200 rules as onAddressResolved, applied to the stored
     * start address instead of a geocoded one.
     */
    private void onStoredStartResolved(AddressVO addressVO){
        if ((!TextUtils.isEmpty(adCode) && addressVO.getAdCode().equals(adCode))
                && homeState.getCurrentBusiness() != null && !homeState.getCurrentBusiness().isDefault()) {
            view.showLocating(false);
        } else {
            subscriptions.add(areaRepo.getAreas(addressVO.getAdCode())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::saveStoredStartAreas, this::onStoredStartAreaError));
        }
        adCode = addressVO.getAdCode();
        if (locateOnMove && homeState.getSelectMode() == 0) {
            loadNearbyCars(addressVO.getLng(), addressVO.getLat());
        } else {
            view.showStartAddress(addressVO);
        }

        EventBus.getDefault().post(new BusEvent(200));
    }

    private void saveStoredStartAreas(List areaEntities){
        areaRepo.saveAreas(areaEntities);
    }

    private void onStoredStartAreaError(Throwable throwable){
        throwable.printStackTrace();
        view.showLocating(false);
    }

    /**
     * A failed read of the stored start address clears it in both the view and the repo.
     */
    private void onLatLngError(Throwable throwable){
        view.showLocating(false);
        view.showStartAddress(null);
        addressRepo.saveStartAddress(null);
    }

    /**
     * Socket pushes: 101 sends a waiting order to its detail screen, and outside WAITING it is
     * only logged. 102 re-reads the order. 900 closes the order only when its uuid matches the
     * current order, and then stops the timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent event) {
        String orderUuidSignal;
        switch (event.type) {
            case 101: // 订单被抢了
                if (homeState.getStep() == HomeStep.WAITING) {
                    resetOrderState();
                    homeState.toOrderDetail();
                } else {
                    LogUtils.e("bin-->", "MainPresenter#onSocketEvent(): 不在等待应答页面，收到订单被抢的推送");
                }
                break;

            // Clears the cached order and reads it again. onOrderCheck leaves the waiting screen
            // for any sub-status other than 10100.
            case 102:
                orderRepo.clearCache(homeState.getOrderUuid());
                subscriptions.add(orderRepo.getOrderDetail(homeState.getOrderBusiness(), homeState.getOrderUuid()).compose(RxSchedulers.applySchedulers())
                        .subscribe(this::onOrderCheck, Throwable::printStackTrace));
                break;

            case 900:
                orderUuidSignal = (String) event.data;
                if (homeState.getOrderUuid().equals(orderUuidSignal)) {
                    view.showOrderClosed();
                    if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                        countdownSubscription.unsubscribe();
                    }
                }
                break;
        }
    }

    private void onOrderCheck(OrderEntity orderEntity){
        if (orderEntity.getSubStatus() != 10100) {
            resetOrderState();
            homeState.toOrderDetail();
        }
    }

    /**
     * UI events: 2 resets the map and applies a new business; 3, 4 and 5 show the HOME, CONFIRM
     * and WAITING steps, with 3 also clearing the form. 8 refreshes the wait time shown, 10 sets
     * the wait time and starts the countdown, 13 hides locating, and 100 resets the map and shows
     * appointment text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UiEvent event) {
        switch (event.type) {
            case 2:
                view.showLocating(false);
                homeState.resetMap();

                BusinessEntity businessEntity = (BusinessEntity) event.data;
                onBusinessSelected(businessEntity);
                break;

            case 3:
                resetOrderState();
                view.showStep(HomeStep.HOME);

                break;

            case 4:
                view.showStep(HomeStep.CONFIRM);
                break;

            case 5:
                view.showStep(HomeStep.WAITING);
                break;

            case 8:
                view.updateWaitTime();
                break;

            // Null data is treated as a wait time of 0, which onWaitTimeChanged turns into the
            // 300-second default before the countdown starts.
            case 10:
                if (event.data != null) {
                    onWaitTimeChanged((long) event.data);
                } else {
                    onWaitTimeChanged(0);
                }
                startCountdown();
                break;
            case 13:
                view.showLocating(false);
                break;

            case 100:
                homeState.resetMap();
                view.showAppointmentText((String) event.data);

                break;
        }
    }

    /**
     * Converts milliseconds to seconds, using 300 seconds when the value is zero or negative.
     * Example: 180000 becomes 180, and 0 becomes 300.
     */
    private void onWaitTimeChanged(long passWaitTime){
        long waitTime = passWaitTime > 0 ? passWaitTime / 1000 : 5 * 60;
        homeState.setWaitTime(waitTime);
    }
    public void setOrderDetail(String serviceType, int payment) {
        homeState.setServiceType(serviceType);
        homeState.setPaymentType(payment);
    }

    /**
     * Clears everything chosen for an order: waiting time, passenger, selections, end address (in
     * homeState, view and repo), service, payments, service type, payment type and fare. The start
     * address is kept.
     */
    private void resetOrderState() {
        view.showWaitingTime(0);
        view.showPassenger(null);
        view.resetSelections();
        passengerRepo.saveDefaultPassenger(null);
        homeState.setSelectedIndex(0);
        homeState.setEndAddress(null);
        view.setEndAddressText(null);
        addressRepo.saveEndAddress(null);
        homeState.setServiceUuid(null);
        homeState.setPayments(null);
        setOrderDetail(null, 0);
        view.resetFare();
        view.hideLoading();
        homeState.setPayment(0);
    }

    /**
     * Reads the current order from the repo, without clearing the cache first. If it still has
     * sub-status 10100, cancelIfWaiting sends a cancel for it.
     */
    public void refreshOrderStatus() {
        subscriptions.add(orderRepo.getOrderDetail(homeState.getOrderBusiness(), homeState.getOrderUuid())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::cancelIfWaiting, Throwable::printStackTrace));
    }

    /**
     * Cancels with the same code 10100 used by cancelOrder. The response string is ignored, and
     * errors are only printed.
     */
    private void cancelIfWaiting(OrderEntity order){
        if (order.getSubStatus() == 10100) {
            subscriptions.add(orderRepo.cancelOrder(homeState.getOrderUuid(), null, 10100)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(SpecialHomePresenter::ignoreResult, Throwable::printStackTrace));
        }
    }
    private static void ignoreResult(String s){
    }

    /**
     * Lets flatMapIterable unroll the car list; it returns the same list instance.
     */
    private static <T> Iterable<T> carsAsIterable(List<T> cars){
        return cars;
    }

    private static <T> Iterable<T> passengersAsIterable(List<T> passengers) {
        return passengers;
    }
}
