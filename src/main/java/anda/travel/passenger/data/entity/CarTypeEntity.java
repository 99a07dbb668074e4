/*
 * One car type of a business: its display name and its service type code.
 */
package anda.travel.passenger.data.entity;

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
