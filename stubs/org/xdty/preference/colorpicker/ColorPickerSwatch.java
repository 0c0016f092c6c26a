// Stand-in for the xdty colour picker preference library, which is not served here: one round colour swatch.
package org.xdty.preference.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A round swatch filled with its colour; shows a check mark when selected. */
public class ColorPickerSwatch extends TextView implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnColorSelectedListener listener;

    public ColorPickerSwatch(Context context, int color, boolean selected, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);

        setGravity(Gravity.CENTER);
        setTextSize(20);
        setTextColor(isBright(color) ? Color.BLACK : Color.WHITE);
        // The library shows a check-mark image; this stub draws a text tick instead.
        setText(selected ? "\u2713" : "");
        setOnClickListener(this);
    }

    /** True when the colour is light enough that black text reads better on it. */
    static boolean isBright(int color) {
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= 150;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
