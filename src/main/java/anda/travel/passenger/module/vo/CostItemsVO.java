/*
 * A fare line item for display: the name plus the amount formatted by PriceFormatter to two
 * decimals, so 12.5 prints through toString as the name, a space, "12.50" and 元.
 */
package anda.travel.passenger.module.vo;

import anda.travel.passenger.data.entity.CostItemEntity;
import anda.travel.utils.PriceFormatter;

public class CostItemsVO {
    private final String name;
    private final String money;

    private CostItemsVO(String name, String money) {
        this.name = name;
        this.money = money;
    }

    public static CostItemsVO createFrom(CostItemEntity item) {
        return new CostItemsVO(item.getName(), PriceFormatter.formatMoney(item.getMoney()));
    }

    @Override
    public String toString() {
        return name + " " + money + "元";
    }
}
