package com.seldera.membership.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class LetterSpacingTextView extends AppCompatTextView {

    /**
     * Preset spacing values for setLetterSpacing; BIGGEST equals the field's starting value of
     * 0.2.
     */
    public class LetterSpacing {
        public static final float NORMAL = 0f;
        public static final float  BIG= 0.05f;
        public static final float  NORMALBIG= 0.025f;
        public static final float BIGGEST = 0.2f;
    }

    private float letterSpacing = 0.2f;
    // No initializer: the superclass constructor stores its text here through setText, and an
    // initializer would run afterwards and clear it.
    private CharSequence text;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    /**
     * The superclass constructor spaces XML text through setText before letterSpacing has its
     * starting value; only this constructor spaces it again with that value, the other two leave
     * it as the superclass set it.
     */
    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyLetterSpacing();
        this.invalidate();
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyLetterSpacing() {
        if (text == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(("" + text.charAt(i)).toLowerCase(Locale.getDefault())); //소문자로 변경
            if (i + 1 < text.length()) {
                builder.append("\u00A0"); // non breaking space
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // Odd indexes are always the inserted spaces, so only they get scaled; the characters
            // themselves keep their width.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // Scale is (spacing + 1) / 10, e.g. 0.2 gives 0.12 and 0 gives 0.1 of a normal
                // space.
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls super directly because the overridden setText would store the spaced text and
        // space it again.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * Returns the unspaced text, not the spans actually displayed.
     */
    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applyLetterSpacing();
    }

}
