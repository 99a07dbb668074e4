package anda.travel.passenger.data.entity;

/**
 * A car type of a business; fares are estimated per service type.
 */
public class CarTypeEntity {
    public String name;
    public String serviceType;

    public String getName() {
        return name;
    }

    public String getServiceType() {
        return serviceType;
    }
}
