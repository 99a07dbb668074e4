/*
 * Copies a passenger's name and mobile out of a PassengerEntity at creation and exposes them
 * read-only; toString joins the two with a single space.
 */
package anda.travel.passenger.module.vo;

import anda.travel.passenger.data.entity.PassengerEntity;

public class PassengerVO {
    private final String name;
    private final String mobile;

    private PassengerVO(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public static PassengerVO createFrom(PassengerEntity passenger) {
        return new PassengerVO(passenger.getName(), passenger.getMobile());
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        return name + " " + mobile;
    }
}
