/*
 * A service offered by a business, with the payment methods it accepts. The methods are held in
 * the ArrayList form that HomeStateStore.setPayments takes.
 */
package anda.travel.passenger.data.entity;

import java.util.ArrayList;

public class ServiceEntity {
    public String uuid;
    public String name;
    public ArrayList<String> payments;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPayments() {
        return payments;
    }
}
