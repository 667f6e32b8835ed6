/*
 * A numeric input field with add and reduce controls that step the typed amount up or down. Clicks
 * on the two controls go to onClick, which picks IntStepper or FloatStepper from stepMode. The
 * stepper reads the field text (empty counts as 0), computes the new value and writes it back with
 * the caret at the end. setDecimalNum and setStepRange each switch stepMode, so whichever of the
 * two was called last decides how steps are made. Text edits are forwarded to an optional
 * TextWatcherAdapter, and setMaxValues installs AmountRangeFilter so typed values outside 0 to the
 * maximum are refused.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CanvasUtils;

import com.android.dazhihui.R;

import java.math.BigDecimal;

public class AmountAdjustView extends FrameLayout implements View.OnClickListener {
    /**
     * When true, the add and reduce labels are shown, and setDecimalNum writes the step size into
     * the add label.
     */
    public boolean exactMode;
    public EditText etAmount;
    public LinearLayout llAdd;
    public LinearLayout llReduce;
    /**
     * Number of decimals used by IntStepper: 2, 3 and 4 give steps of 0.01, 0.001 and 0.0001, and
     * any other value, including the default 0, falls back to 0.01.
     */
    public int decimalNum;
    public float stepRange;
    public TextView tvAdd;
    public TextView tvReduce;
    public TextWatcherAdapter textChangedListener;
    /**
     * FloatStepper jumps from 0 to this value on an increase, and from this value back to 0 on a
     * decrease; 0 turns the jump off.
     */
    public int startNum;
    /**
     * Upper bound checked before each step; its default equals Integer.MAX_VALUE. Typed input is
     * bounded by it only after setMaxValues has run.
     */
    public double maxValue;
    // 0: step by the smallest decimal unit, 1: step by stepRange
    public int stepMode;

    public void setStartNum(int i) {
        this.startNum = i;
    }

    /**
     * Replaces any filters already on the field with a single AmountRangeFilter from 0 to d, and
     * also stores d for the steppers' bound checks.
     */
    public void setMaxValues(double d) {
        this.maxValue = d;
        this.etAmount.setFilters(new InputFilter[]{new AmountRangeFilter(0.0d, d)});
    }

    public AmountAdjustView(Context context) {
        this(context, null);
    }

    public AmountAdjustView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here. The defaults give stepMode 0 with decimalNum 0, so clicks step
     * by 0.01 until a setter changes that.
     */
    public AmountAdjustView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.exactMode = false;
        this.decimalNum = 0;
        this.stepRange = 100.0f;
        this.startNum = 0;
        this.maxValue = 2.147483647E9d;
        this.stepMode = 0;
        initView();
    }

    // Formats the value with no, one or two decimals depending on its fractional part.
    public String formatAmount(String s) {
        // Goes through double, so values beyond about fifteen significant digits lose precision
        // before formatting; e.g. "12.30" yields round 30 and prints "12.3", "12.00" prints "12".
        Double value = Double.valueOf(s);
        long round = Math.round((value.doubleValue() - value.longValue()) * 100.0d);
        return round % 100 == 0 ? String.format("%.0f", value)
                : round % 10 == 0 ? String.format("%.1f", value) : String.format("%.2f", value);
    }

    /**
     * Inflates the layout into this view, so the id lookups below must come after the inflate.
     * Both step controls send their clicks to onClick.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_amount_adjust, this, true);
        this.etAmount = (EditText) findViewById(R.id.ed_amount);
        this.llReduce = (LinearLayout) findViewById(R.id.ll_reduce);
        this.tvReduce = (TextView) findViewById(R.id.tv_reduce);
        this.llAdd = (LinearLayout) findViewById(R.id.ll_add);
        this.tvAdd = (TextView) findViewById(R.id.tv_add);
        this.llAdd.setOnClickListener(this);
        this.llReduce.setOnClickListener(this);
        // One permanent watcher forwards each event to whatever listener is current, so
        // setTextChangedListener can swap or clear the listener at any time without touching the
        // field.
        this.etAmount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (AmountAdjustView.this.textChangedListener != null) {
                    AmountAdjustView.this.textChangedListener.onTextChanged(charSequence, i, i2, i3);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (AmountAdjustView.this.textChangedListener != null) {
                    AmountAdjustView.this.textChangedListener.beforeTextChanged(charSequence, i, i2, i3);
                }
            }

            public void afterTextChanged(Editable editable) {
                if (AmountAdjustView.this.textChangedListener != null) {
                    AmountAdjustView.this.textChangedListener.afterTextChanged(editable);
                }
            }
        });
    }

    public EditText getEdAmount() {
        return this.etAmount;
    }

    public String getText() {
        return this.etAmount.getText().toString();
    }

    public void onClick(View view) {
        boolean increase = true;
        // Any view other than ll_reduce counts as an increase.
        if (view.getId() != R.id.ll_add && view.getId() == R.id.ll_reduce) {
            increase = false;
        }
        // A new stepper is built for each click, and it reads the field and the outer fields at
        // the moment apply runs.
        if (this.stepMode == 0) {
            new IntStepper(this.decimalNum, increase).apply();
        } else {
            new FloatStepper(this.stepRange, increase).apply();
        }
    }

    public void setControlBackground(int i) {
        this.llAdd.setBackgroundColor(i);
        this.llReduce.setBackgroundColor(i);
    }

    /**
     * Also switches back to decimal stepping, undoing an earlier setStepRange. Only the add label
     * is updated, and only in exact mode, so setExactMode(true) has to be called first for the
     * label to show the step.
     */
    public void setDecimalNum(int i) {
        this.decimalNum = i;
        this.stepMode = 0;
        if (this.exactMode) {
            switch (this.decimalNum) {
                case 2:
                    this.tvAdd.setText("0.01");
                    return;
                case 3:
                    this.tvAdd.setText("0.001");
                    return;
                case 4:
                    this.tvAdd.setText("0.0001");
                    return;
                default:
                    this.tvAdd.setText("0.01");
                    return;
            }
        }
    }

    public void setEnable(boolean enabled) {
        this.etAmount.setEnabled(enabled);
        this.llAdd.setEnabled(enabled);
        this.llReduce.setEnabled(enabled);
    }

    public void setEtFrame(int i) {
        this.etAmount.setBackgroundResource(i);
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE; the labels' text is left as it is.
     */
    public void setExactMode(boolean exactMode) {
        this.exactMode = exactMode;
        if (this.exactMode) {
            this.tvAdd.setVisibility(0);
            this.tvReduce.setVisibility(0);
            return;
        }
        this.tvAdd.setVisibility(8);
        this.tvReduce.setVisibility(8);
    }

    /**
     * Switches to FloatStepper; a later setDecimalNum switches back.
     */
    public void setStepRange(float f) {
        this.stepRange = f;
        this.stepMode = 1;
    }

    /**
     * Moves the caret to the end so further typing appends to the text.
     */
    public void setText(String text) {
        this.etAmount.setText(text);
        this.etAmount.setSelection(this.etAmount.getText().length());
    }

    public void setTextChangedListener(TextWatcherAdapter textWatcherAdapter) {
        this.textChangedListener = textWatcherAdapter;
    }

    /**
     * Steps by a fixed amount, with an optional jump between 0 and startNum. It uses BigDecimal
     * for the arithmetic and formatAmount to produce the text.
     */
    public class FloatStepper {
        public float step;
        public boolean increase;

        public FloatStepper(float f, boolean increase) {
            this.step = f;
            this.increase = increase;
        }

        public void apply() {
            String text = etAmount.getText().toString();
            // Empty text counts as 0; any other text goes through CanvasUtils.parseDouble.
            double value = CanvasUtils.parseDouble(TextUtils.isEmpty(text) ? "0" : text);
            if (this.increase) {
                // From 0, an increase jumps straight to startNum instead of adding step. For
                // example, startNum 100 and step 50 give 100 on the first click, then 150.
                if (value == 0.0F && startNum != 0) {
                    String result = new BigDecimal(value).add(new BigDecimal(startNum)).toString();
                    etAmount.setText(String.format("%s", formatAmount(result)));
                } else {
                    double d = value;
                    // The bound is checked against the current value before adding; at or above
                    // maxValue the text is left unchanged.
                    if (d < maxValue) {
                        String result = new BigDecimal(d).add(new BigDecimal(this.step)).toString();
                        etAmount.setText(String.format("%s", formatAmount(result)));
                    }
                }
            } else if (startNum != 0 && value == startNum) {
                // A decrease at exactly startNum returns to 0, mirroring the jump up; for example,
                // 100 with startNum 100 gives 0.
                String result = new BigDecimal(value).subtract(new BigDecimal(startNum)).toString();
                etAmount.setText(String.format("%s", formatAmount(result)));
            } else if (value >= this.step) {
                // Any other decrease needs at least one full step. With step 100, a value of 50
                // stays unchanged and 250 becomes 150.
                String result = new BigDecimal(value).subtract(new BigDecimal(this.step)).toString();
                etAmount.setText(String.format("%s", formatAmount(result)));
            }
            // Runs even when no branch changed the text, keeping the caret at the end and the
            // focus on the field.
            etAmount.setSelection(etAmount.getText().length());
            etAmount.requestFocus();
        }
    }

    /**
     * Steps by one unit of the last decimal place chosen by step, and formats the result with
     * CanvasUtils.formatNumber to that many decimals.
     */
    public class IntStepper {
        public int step;
        public boolean increase;

        public IntStepper(int i, boolean increase) {
            this.step = i;
            this.increase = increase;
        }

        public void apply() {
            String text = etAmount.getText().toString();
            double value = CanvasUtils.parseDouble(TextUtils.isEmpty(text) ? "0" : text);
            if (this.increase) {
                // Values at or above maxValue block an increase.
                if (value >= maxValue) {
                    return;
                }
            } else if (value <= 0.0d) {
                return;
            }
            // For example, step 3 with text 1.5 on an increase gives 1.501. A step of 0 or 1 takes
            // the default branch and moves by 0.01 with two decimals.
            switch (this.step) {
                case 2:
                    etAmount.setText(CanvasUtils.formatNumber(this.increase ? value + 0.01d : value - 0.01d, "0.00"));
                    break;
                case 3:
                    etAmount.setText(CanvasUtils.formatNumber(this.increase ? value + 0.001d : value - 0.001d, "0.000"));
                    break;
                case 4:
                    etAmount.setText(CanvasUtils.formatNumber(this.increase ? value + 1.0E-4d : value - 1.0E-4d, "0.0000"));
                    break;
                default:
                    etAmount.setText(CanvasUtils.formatNumber(this.increase ? value + 0.01d : value - 0.01d, "0.00"));
                    break;
            }
            etAmount.setSelection(etAmount.getText().length());
            etAmount.requestFocus();
        }
    }

    /**
     * Gives empty bodies for all three TextWatcher callbacks, so a listener passed to
     * setTextChangedListener only overrides the ones it needs.
     */
    public static abstract class TextWatcherAdapter implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Admits an edit only if the whole resulting text parses as a BigDecimal within the inclusive
     * range min to max.
     */
    public static class AmountRangeFilter implements InputFilter {
        public BigDecimal min;
        public BigDecimal max;

        public AmountRangeFilter(double d, double d2) {
            this.min = new BigDecimal(d);
            this.max = new BigDecimal(d2);
        }

        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            // An empty source is a deletion and is always accepted, even if the text left over
            // falls outside the range.
            if (i2 - i == 0) {
                return charSequence;
            }
            String destText = spanned.toString();
            String sourceText = charSequence.subSequence(i, i2).toString();
            try {
                // Judges the text the edit would produce at its position; text like "."
                // alone fails to parse and is refused.
                BigDecimal bigDecimal = new BigDecimal(destText.substring(0, i3) + sourceText + destText.substring(i4));
                if (bigDecimal.compareTo(this.min) < 0) {
                    return "";
                }
                // Returning null keeps the edit as typed, while the empty string drops the
                // inserted text. With max 100, typing 0 after 10 gives 100 and is kept; typing
                // another 0 gives 1000 and is dropped.
                if (bigDecimal.compareTo(this.max) <= 0) {
                    return null;
                }
                return "";
            } catch (Exception e) {
                return "";
            }
        }
    }
}
