/*
 * Order state as the server reports it: the ids, the main and sub status, who cancelled the order,
 * and the passenger's wait.
 */
package anda.travel.passenger.data.entity;

public class OrderEntity {
    public String uuid;
    public String busiUuid;
    public int mainStatus;
    public int subStatus;
    public int cancelObject; // 4: 系统关闭
    /**
     * Kept in milliseconds, whereas HomeStateStore keeps its wait time in seconds.
     */
    public long passWaitTime; // 毫秒

    public String getUuid() {
        return uuid;
    }

    public int getMainStatus() {
        return mainStatus;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public int getCancelObject() {
        return cancelObject;
    }

    public long getPassWaitTime() {
        return passWaitTime;
    }
}
