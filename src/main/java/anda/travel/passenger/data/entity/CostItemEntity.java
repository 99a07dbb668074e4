/*
 * One named line of a fare breakdown, with its amount.
 */
package anda.travel.passenger.data.entity;

public class CostItemEntity {
    public String name;
    public double money;

    public String getName() {
        return name;
    }

    public double getMoney() {
        return money;
    }
}
