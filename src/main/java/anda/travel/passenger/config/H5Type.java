package anda.travel.passenger.config;

public enum H5Type {
    INVOICE_RULE("开票须知");

    private final String title;

    H5Type(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
