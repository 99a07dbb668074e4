/*
 * A rider on an order, with name and mobile. It is Serializable, so it can pass through Intent
 * extras.
 */
package anda.travel.passenger.data.entity;

import java.io.Serializable;

public class PassengerEntity implements Serializable {
    private String name;
    private String mobile;
    private boolean isDefault; // 本人

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
