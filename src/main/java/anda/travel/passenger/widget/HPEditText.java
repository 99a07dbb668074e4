package anda.travel.passenger.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Tax-number field: at most 20 characters, letters in capitals. getRawText gives the number
 * without spaces.
 */
public class HPEditText extends EditText {
    public HPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initInput() {
        setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});
    }

    public String getRawText() {
        return getText().toString().replace(" ", "");
    }
}
