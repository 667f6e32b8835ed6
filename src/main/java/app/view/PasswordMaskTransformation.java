/*
 * Masks text shown in a view. getTransformation wraps the source in a MaskedCharSequence that
 * reads the source live and returns a bullet for each position unless it lies inside the shared
 * mask span or inside the span of a DelayedSpanRemover whose owner is attached. It also leaves a
 * weak ViewRefSpan on the source, and onTextChanged and onFocusChanged clear the
 * DelayedSpanRemover spans so revealed characters are masked again. getInstance hands out one
 * shared transformation.
 */
package app.view;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Shows the text with every character replaced by a bullet.
 */
public class PasswordMaskTransformation implements TransformationMethod, TextWatcher {

    /**
     * Holds the view weakly so a span left on the text does not keep the view alive; as a
     * NoCopySpan it is not copied along with the text.
     */
    public static class ViewRefSpan extends WeakReference<View> implements NoCopySpan {
        public ViewRefSpan(View v) {
            super(v);
        }
    }

    /**
     * One marker shared by every instance; the characters it covers are shown in clear.
     */
    public static final Object maskSpan = new NoCopySpan.Concrete();
    public static char maskChar = '\u2022';

    public static Object getMaskSpan() {
        return maskSpan;
    }

    public static char getMaskChar() {
        return maskChar;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            Spannable sp = (Spannable) source;

            /*
             * Remove previous ViewRefSpan and
             * DelayedSpanRemover spans
             */
            ViewRefSpan[] refs = sp.getSpans(0, sp.length(), ViewRefSpan.class);

            // Old refs are cleared first so the source ends with a single ViewRefSpan pointing at
            // the latest view.
            for (int i = 0; i < refs.length; i++) {
                sp.removeSpan(refs[i]);
            }

            removeUpdateSpans(sp);
            sp.setSpan(new ViewRefSpan(view), 0, 0, Spannable.SPAN_POINT_POINT);
        }
        return new MaskedCharSequence(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sequence, boolean b, int i, Rect rect) {
        // b false means focus was lost; dropping the reveal spans masks every character outside
        // the mask span.
        if (!b && sequence instanceof Spannable) {
            removeUpdateSpans((Spannable) sequence);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence instanceof Spannable) {
            Spannable sp = (Spannable) charSequence;
            View v = null;
            ViewRefSpan[] refs = sp.getSpans(0, charSequence.length(), ViewRefSpan.class);

            if (refs.length == 0)
                return;
            for (int j = 0; v == null && j < refs.length; j++)
                v = refs[j].get();

            // Leaves the text alone if no ref span exists or every referenced view has been
            // collected.
            if (v == null)
                return;

            // i2 is the number of inserted characters, so a pure deletion keeps the reveal spans.
            if (i2 > 0) {
                removeUpdateSpans(sp);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * A view over the source, not a copy: its length matches the source and every read checks the
     * source's spans at that moment.
     */
    public static class MaskedCharSequence implements CharSequence, GetChars {
        public CharSequence mSource;

        public MaskedCharSequence(CharSequence src) {
            mSource = src;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            if (mSource instanceof Spanned) {
                Spanned sp = (Spanned) mSource;

                // Characters inside the mask span stay visible
                int st = sp.getSpanStart(PasswordMaskTransformation.getMaskSpan());
                // An unattached span gives -1 for both ends, so no index passes the test below.
                int en = sp.getSpanEnd(PasswordMaskTransformation.getMaskSpan());

                if (index >= st && index < en)
                    return mSource.charAt(index);

                // Consult DelayedSpanRemover spans to see if the char is visible
                DelayedSpanRemover[] removers = sp.getSpans(0, sp.length(), DelayedSpanRemover.class);

                for (int i = 0; i < removers.length; i++) {
                    // A PasswordMaskTransformation has a start of 0 or more only when it is itself
                    // set as a span on this text.
                    if (sp.getSpanStart(removers[i].owner) < 0)
                        // Owner not attached
                        continue;

                    st = sp.getSpanStart(removers[i]);
                    en = sp.getSpanEnd(removers[i]);

                    if (index >= st && index < en)
                        return mSource.charAt(index);
                }
            }
            return getMaskChar();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Returns a plain String, so no spans carry over; needs 0 <= start <= end <= length.
            char[] buf = new char[end - start];

            getChars(start, end, buf, 0);
            return new String(buf);
        }

        @Override
        public String toString() {
            return subSequence(0, length()).toString();
        }

        @Override
        public void getChars(int start, int end, char[] dest, int off) {
            // The -1 defaults make i >= en true for every index, so a source without spans is
            // fully masked.
            int st = -1, en = -1;
            int[] masksStart = new int[0], masksEnd = new int[0];

            // Real characters are copied first and masked positions overwritten after, so visible
            // ones keep their source value.
            TextUtils.getChars(mSource, start, end, dest, off);
            if (mSource instanceof Spanned) {
                Spanned sp = (Spanned) mSource;

                // Characters inside the mask span stay visible
                st = sp.getSpanStart(PasswordMaskTransformation.getMaskSpan());
                en = sp.getSpanEnd(PasswordMaskTransformation.getMaskSpan());

                // Consult DelayedSpanRemover spans to see if the char is visible
                DelayedSpanRemover[] removers = sp.getSpans(0, sp.length(), DelayedSpanRemover.class);

                // Slots of removers with an unattached owner stay 0 to 0, an empty range that
                // matches no index.
                masksStart = new int[removers.length];
                masksEnd = new int[removers.length];

                for (int i = 0; i < removers.length; i++) {
                    if (sp.getSpanStart(removers[i].owner) < 0)
                        // Owner not attached
                        continue;
                    masksStart[i] = sp.getSpanStart(removers[i]);
                    masksEnd[i] = sp.getSpanEnd(removers[i]);
                }
            }
            // Example: source "abcd" with the mask span over 1 to 2 and no removers, read from 0
            // to 4, gives "•b••".
            for (int i = start; i < end; i++) {
                if (i < st || i >= en) {
                    boolean masks = false;
                    for (int u = 0; u < masksStart.length; u++) {
                        if (i >= masksStart[u] && i < masksEnd[u]) {
                            masks = true;
                            break;
                        }
                    }
                    if (!masks)
                        dest[i - start + off] = getMaskChar();
                }
            }
        }
    }

    /**
     * As a Runnable, run removes this object from the spannable it points to, ending the range it
     * revealed, so spannable must be set first; UpdateLayout makes adding or removing it relayout
     * the text.
     */
    public static class DelayedSpanRemover extends Handler implements UpdateLayout,
            Runnable {
        public Spannable spannable;
        public PasswordMaskTransformation owner;

        @Override
        public void run() {
            spannable.removeSpan(this);
        }
    }

    public static void removeUpdateSpans(Spannable spannable) {
        DelayedSpanRemover[] blocks = spannable.getSpans(0, spannable.length(), DelayedSpanRemover.class);
        for (int i = 0; i < blocks.length; i++) {
            spannable.removeSpan(blocks[i]);
        }
    }

    public static PasswordMaskTransformation instance;

    public static PasswordMaskTransformation getInstance() {
        return instance == null ? instance = new PasswordMaskTransformation() : instance;
    }
}
