package anda.travel.passenger.data.params;

public class SaveInvoiceParams {
    private String orderUuids; // 按单开票的订单
    private String money; // 按金额开票的金额
    private int type; // 开票类型
    private String header; // 发票抬头
    private String content; // 发票内容
    private String recipient; // 收件人
    private String area; // 地区
    private String mobile; // 电话
    private String detailAddress; // 详细地址
    private String emailAddress; // 邮箱
    private int headerType; // 抬头类型：1 个人，2 单位
    private String dutyParagraph; // 纳税人识别号

    public String getOrderUuids() {
        return orderUuids;
    }

    public void setOrderUuids(String orderUuids) {
        this.orderUuids = orderUuids;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getDutyParagraph() {
        return dutyParagraph;
    }

    public void setDutyParagraph(String dutyParagraph) {
        this.dutyParagraph = dutyParagraph;
    }
}
