/*
 * A single shared instance that shows short toasts through the application context, so callers
 * need no activity.
 */
package anda.travel.utils;

import anda.travel.passenger.common.Application;

import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(String msg) {
        Toast.makeText(Application.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
