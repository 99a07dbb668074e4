/*
 * Base fragment that shows short toasts for its presenter and filters out double taps.
 */
package anda.travel.passenger.common;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

public class BaseFragment extends Fragment implements IBaseView {
    private static final long FAST_CLICK_MILLIS = 500;

    protected View rootView;
    private long lastClickTime;

    @Override
    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toast(int msgRes) {
        toast(getString(msgRes));
    }

    /** True for a click that comes within half a second of the one before. */
    protected boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // Example: taps at 1000 and 1300 ms give 300 < 500, so the second tap is fast. The first
        // tap is never fast, because lastClickTime is still 0. The time is updated even on fast
        // taps.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }
}
