package anda.travel.passenger.module.home;

/**
 * Steps of the home screen: choosing the start, confirming the order, waiting for a driver.
 */
public enum HomeStep {
    HOME, CONFIRM, WAITING
}
