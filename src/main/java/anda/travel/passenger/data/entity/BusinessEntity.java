package anda.travel.passenger.data.entity;

import java.io.Serializable;

/** A business of the app, such as special car, intercity or airport transfer. */
public class BusinessEntity implements Serializable {
    public String uuid;
    public String entBusiUuid;
    public String name;
    public String label;
    public boolean isDefault;
    public boolean airport; // 接送机

    public String getUuid() {
        return uuid;
    }

    public String getEntBusiUuid() {
        return entBusiUuid;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isAirport() {
        return airport;
    }
}
