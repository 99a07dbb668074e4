package anda.travel.passenger.util;

/**
 * An order's sub-status is its main status followed by three digits: 10100 is main status 10,
 * waiting for a driver; 20100 a driver on the way; 90100 and 90101 closed.
 */
public class OrderStatusUtils {
    public static final int MAIN_WAITING = 10;

    public static boolean isWaitingStatus(int subStatus) {
        return subStatus / 1000 == MAIN_WAITING;
    }
}
