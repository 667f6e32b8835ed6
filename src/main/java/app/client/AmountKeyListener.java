/*
 * Restricts an amount field to unsigned decimal input with at most decimalPlaces digits after the
 * point. DigitsKeyListener filters the characters first, then the code checks where a point lies
 * in the existing text or the inserted text.
 */
package app.client;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 金额浮点型数据键盘监听器
 * 限制输入的小数位数，默认小数点后两位
 */
public class AmountKeyListener extends DigitsKeyListener {
    /**
     * Maximum digits after the point. It is read on every filter call, so changing it affects only
     * later edits.
     */
    public int decimalPlaces = 2;

    public AmountKeyListener() {
        // No sign; a decimal point is allowed.
        super(false, true);
    }

    /**
     * 设置小数位数
     *
     * @param decimalPlaces 小数位数
     * @return 当前监听器
     */
    public AmountKeyListener setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    /**
     * Returning null keeps the insertion, "" rejects it, and any other value replaces it. The
     * super result is adopted first, so the later checks see already-filtered characters.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int addlen = end - start;
        if (addlen == 0) {
            return source;
        }

        if ((source.toString().equals(".")) && (dstart == 0)) {
            return "0.";
        }

        // Inserting a non-point right after a lone "0" is rejected, so "05" cannot form.
        if (((!source.toString().equals("."))
                && (dest.toString().equals("0")) && (dstart == 1))) {
            return "";
        }

        int len = dest.length();

        // 1. 输入时判读是否有.
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                return (len - (dend - dstart) - (i + 1) + addlen) > this.decimalPlaces
                        ? "" : new SpannableStringBuilder(source, start, end);
            }
        }

        // 2. 粘贴的文本.的位置
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // 2.1 粘贴文本中有.
                if ((len - dend) + (end - (i + 1)) > this.decimalPlaces) {
                    return "";
                }
                break;
            }
        }

        // 2.2 原始没.
        return new SpannableStringBuilder(source, start, end);
    }
}
