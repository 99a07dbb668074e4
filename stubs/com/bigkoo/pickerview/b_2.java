package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the options picker library, which no registry here serves, with only the members
 * the app calls: a dialog with a title and three linked wheels. Confirm hands back the three
 * selected positions.
 */
public class b_2 {
    private final a_2 builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    /** Called on confirm with the three selected positions. */
    public interface b_3 {
        void a(int options1, int options2, int options3, View v);
    }

    /**
     * Builder of the picker: d background, c title, i first position of the first wheel, j title
     * colour, a confirm colour, b cancel colour, h text size.
     */
    public static class a_2 {
        private final Context context;
        private final b_3 listener;
        private final int[] style = {Color.WHITE, 0, Color.BLACK, Color.BLUE, Color.GRAY, 18};
        private String title = "";

        public a_2(Context context, b_3 listener) {
            this.context = context;
            this.listener = listener;
        }

        private a_2 set(int index, int value) {
            style[index] = value;
            return this;
        }

        public a_2 d(int color) {
            return set(0, color);
        }

        public a_2 i(int option) {
            return set(1, option);
        }

        public a_2 j(int color) {
            return set(2, color);
        }

        public a_2 a(int color) {
            return set(3, color);
        }

        public a_2 b(int color) {
            return set(4, color);
        }

        public a_2 h(int size) {
            return set(5, size);
        }

        public a_2 c(String title) {
            this.title = title;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }

    private b_2(a_2 builder) {
        this.builder = builder;
        Context context = builder.context;
        // The picker opens in its own Dialog window in this stub, while the library by default
        // adds its view at the bottom of the activity's decor view, unless it is set up as a
        // dialog.
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.style[0]);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button(context, "取消", builder.style[4]);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(builder.style[2]);
        title.setTextSize(builder.style[5]);
        title.setGravity(Gravity.CENTER);
        Button confirm = button(context, "确定", builder.style[3]);
        confirm.setOnClickListener(v -> {
            builder.listener.a(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            dialog.dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillCities());
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> fillDistricts());
        root.addView(wheelRow);
        dialog.setContentView(root);
    }

    private static Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    /** Three index-aligned levels: options2.get(p) lists the items under options1's item p. */
    public void a(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        // In this stub every level must be a list: a null options2 or options3 fails on get in
        // fillCities. The library instead takes null for the lower levels and hides their wheels.
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(wheels[0], options1);
        if (builder.style[1] < options1.size()) {
            wheels[0].setValue(builder.style[1]);
        }
        fillCities();
    }

    /** Shows the picker. */
    public void f() {
        dialog.show();
    }

    private void fillCities() {
        fill(wheels[1], options2.get(wheels[0].getValue()));
        fillDistricts();
    }

    private void fillDistricts() {
        fill(wheels[2], options3.get(wheels[0].getValue()).get(wheels[1].getValue()));
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = label(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }

    private static String label(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
