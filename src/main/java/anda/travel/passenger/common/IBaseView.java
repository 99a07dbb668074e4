/*
 * Toast calls a presenter may make on its screen, by text or string resource.
 */
package anda.travel.passenger.common;

public interface IBaseView {
    void toast(String msg);

    void toast(int msgRes);
}
