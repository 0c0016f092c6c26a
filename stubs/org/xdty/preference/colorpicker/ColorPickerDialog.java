// Stand-in for the xdty colour picker preference library, which is not served here: a dialog with a grid of colour swatches.
package org.xdty.preference.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    /** size argument of newInstance: 1 large swatches, 2 small ones */
    public static final int SIZE_SMALL = 2;

    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int titleResId = args.getInt(KEY_TITLE_ID);
        int[] colors = args.getIntArray(KEY_COLORS);
        if (colors == null) {
            colors = new int[0];
        }
        int selectedColor = args.getInt(KEY_SELECTED_COLOR);
        int columns = Math.max(1, args.getInt(KEY_COLUMNS));
        int sizeDp = args.getInt(KEY_SIZE) == SIZE_SMALL ? 40 : 56;

        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        int swatchPx = Math.round(sizeDp * density);
        int marginPx = Math.round(4 * density);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * density);
        grid.setPadding(padding, padding, padding, padding);

        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ColorPickerSwatch swatch = new ColorPickerSwatch(context, colors[i], colors[i] == selectedColor, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchPx, swatchPx);
            lp.setMargins(marginPx, marginPx, marginPx, marginPx);
            row.addView(swatch, lp);
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        return builder.setView(scroll).create();
    }
}
