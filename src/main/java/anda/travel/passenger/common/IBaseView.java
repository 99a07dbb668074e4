package anda.travel.passenger.common;

/**
 * What every screen can show: a short message.
 */
public interface IBaseView {
    void toast(String msg);

    void toast(int msgRes);
}
