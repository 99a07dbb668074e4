package anda.travel.passenger.data.entity;

/** An unfinished order, as an order error names it. */
public class HomeOrderEntity {
    public String orderUuid;
    public String entBusiUuid;

    public String getOrderUuid() {
        return orderUuid;
    }

    public String getEntBusiUuid() {
        return entBusiUuid;
    }
}
