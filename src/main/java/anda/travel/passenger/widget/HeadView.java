/*
 * Builds a horizontal title bar in code: a title TextView that takes the spare width and a padded
 * TextView on the right, both filled from HeadView styleable attributes. Clicks on the right-hand
 * text are passed to the listener set through setOnRightClickListener.
 */
package anda.travel.passenger.widget;

import anda.travel.passenger.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar: the title, and an action at the right (app:title, app:rightText). */
public class HeadView extends LinearLayout {
    private final TextView rightView;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadView);
        TextView titleView = new TextView(context);
        titleView.setText(a.getString(R.styleable.HeadView_title));
        titleView.setTextSize(18);
        // Width 0 with weight 1 lets the title take whatever room the right-hand action leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setText(a.getString(R.styleable.HeadView_rightText));
        rightView.setPadding(24, 24, 24, 24);
        addView(rightView);
        // Recycled only after both strings have been read, since a TypedArray must not be used
        // after recycle.
        a.recycle();
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        // The listener must be non-null because the lambda calls it on every click; a later call
        // replaces the earlier listener.
        rightView.setOnClickListener(v -> listener.onRightClick());
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
