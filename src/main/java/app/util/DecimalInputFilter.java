/*
 * Caps the digits after the first '.' or ',' in the current text at maxDecimals and rejects a
 * second separator; edits before the separator always pass. With 2 decimals, "1.2" accepts another
 * digit (3 - 1 = 2) while "1.23" refuses one (4 - 1 = 3 > 2).
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数位数输入过滤器
 */
public class DecimalInputFilter implements InputFilter {
    private final int maxDecimals;

    public DecimalInputFilter(int decimals) {
        this.maxDecimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        int dotPosition = -1;
        int len = dest.length();
        //找到已经存在的.的位置
        for (int i = 0; i < len; ++i) {
            char c = dest.charAt(i);
            if ((c == '.' || c == ',')) {
                dotPosition = i;
                break;
            }
        }
        if (dotPosition >= 0) {
            //当前位置输入的是.或,字符
            if (charSequence.equals(".") || charSequence.equals(",")) {
                return "";
            }
            //当前光标在.的前面
            if (dend <= dotPosition) {
                return null;
            }
            //小数位数超过限制
            if ((len - dotPosition) > maxDecimals) {
                return "";
            }
        }
        return null;
    }
}
