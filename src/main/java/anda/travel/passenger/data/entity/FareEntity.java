/*
 * Fare estimate fields as parsed from the server's reply.
 */
package anda.travel.passenger.data.entity;

import java.util.List;

/** The fare estimate of one service type. */
public class FareEntity {
    public double totalFare;
    public int isDenominated; // 2: 优惠后价格
    /**
     * Boxed, so a missing coupon stays null, unlike the primitive fields, which default to 0.
     */
    public Double couponMoney;
    public String remark;
    public int isValuation;
    public String benefitUuid;
    /**
     * The itemised costs; null when the reply has no such list.
     */
    public List<CostItemEntity> costItemBean;

    public double getTotalFare() {
        return totalFare;
    }

    public int getIsDenominated() {
        return isDenominated;
    }

    public Double getCouponMoney() {
        return couponMoney;
    }

    public String getRemark() {
        return remark;
    }

    public int getIsValuation() {
        return isValuation;
    }

    public String getBenefitUuid() {
        return benefitUuid;
    }

    public List<CostItemEntity> getCostItemBean() {
        return costItemBean;
    }
}
