package anda.travel.passenger.util;

import android.text.InputFilter;

/** Keeps a field to at most the given number of characters. */
public class MaxLengthInputFilter extends InputFilter.LengthFilter {
    public MaxLengthInputFilter(int max) {
        super(max);
    }
}
