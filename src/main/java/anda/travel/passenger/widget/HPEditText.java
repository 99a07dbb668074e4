package anda.travel.passenger.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Tax-number field: letters in capitals, shown in groups of four. getRawText gives the number
 * without the spaces.
 */
public class HPEditText extends EditText {
    public HPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initInput() {
        setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String grouped = getRawText().replaceAll("(.{4})(?!$)", "$1 ");
                if (!grouped.equals(s.toString())) {
                    s.replace(0, s.length(), grouped);
                }
            }
        });
    }

    public String getRawText() {
        return getText().toString().replace(" ", "");
    }
}
