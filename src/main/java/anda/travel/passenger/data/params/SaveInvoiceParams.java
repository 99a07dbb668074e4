/*
 * Holds the fields of an invoice request as public members, each with a plain setter and no getter
 * or logic.
 */
package anda.travel.passenger.data.params;

public class SaveInvoiceParams {
    public String orderUuids;
    public String money;
    /**
     * type and headerType are ints, so an unset one is 0, while every unset String field is null.
     */
    public int type;
    public String header;
    public String content;
    public String recipient;
    public String area;
    public String mobile;
    public String detailAddress;
    public String emailAddress;
    public int headerType;
    public String dutyParagraph;

    public void setOrderUuids(String orderUuids) {
        this.orderUuids = orderUuids;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setDutyParagraph(String dutyParagraph) {
        this.dutyParagraph = dutyParagraph;
    }
}
