package anda.travel.passenger.config;

import anda.travel.passenger.data.entity.SysConfigEntity;

/** System parameters that the app fetches from the server when it starts; empty until then. */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private SysConfigEntity config = new SysConfigEntity();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public SysConfigEntity getConfig() {
        return config;
    }

    public void setConfig(SysConfigEntity config) {
        this.config = config;
    }
}
