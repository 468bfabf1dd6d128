package com.jalrofen.onnled.jcmes.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a decimal field to one point and at most the given number of decimals (2 unless given).
 */
public class NumberInputFilter implements InputFilter {
    private final int decimals;

    public NumberInputFilter() {
        this(2);
    }

    public NumberInputFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > decimals)) {
            // Rejects the edit: a second point or one decimal too many.
            return "";
        }
        return null;
    }
}
