/*
 * System parameters from the server, kept in AppConfig. Both values stay text as sent. Until the
 * fetch completes, AppConfig holds an instance whose fields are null.
 */
package anda.travel.passenger.data.entity;

public class SysConfigEntity {
    private String freeShippingAmount; // 免费邮寄金额
    private String invoiceContent; // 发票内容

    public String getFreeShippingAmount() {
        return freeShippingAmount;
    }

    public void setFreeShippingAmount(String freeShippingAmount) {
        this.freeShippingAmount = freeShippingAmount;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }
}
