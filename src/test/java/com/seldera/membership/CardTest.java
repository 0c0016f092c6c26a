/*
 * Robolectric tests that drive CardMain and FullCardMain through their views, menus and dialogs,
 * then check the screen state, the latest toast and what DbUser stored. The helpers open CardMain
 * with a TYPE and ID, set field text, read the barcode bitmap and find colour swatches in the
 * picker's view tree. Tests that read loaded data first wait with join(card.loadThread), and
 * AppTest closes the database after each test. Saves are checked both by the activity's result
 * code and by reading the rows back.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.LetterSpacingTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

import java.util.ArrayList;

/** Add, edit and delete a card, and show it full screen. */
public class CardTest extends AppTest {

    /**
     * A 13-digit number that the preview accepts as EAN_13. Typed as "5901 2341 23457", it is
     * saved as exactly this string, so the spaces are dropped before saving.
     */
    static final String EAN = "5901234123457";

    /**
     * start also idles the main looper for 100 ms, so work posted during setup has run.
     */
    static CardMain open(String type, int id) {
        return start(CardMain.class, new Intent(RuntimeEnvironment.getApplication(), CardMain.class)
                .putExtra("TYPE", type).putExtra("ID", id));
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The barcode bitmap that the screen's ivCardNumber shows, or null. */
    static Bitmap barcode(Activity activity) {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.ivCardNumber)).getDrawable();
        // Returns null when nothing is shown; otherwise the drawable is expected to be a
        // BitmapDrawable.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Walks the tree depth first and collects every swatch in view order into found. It returns
     * the swatch at index, or null if there are fewer. Only the outer call's return value is used,
     * so callers must pass a new empty list.
     */
    static ColorPickerSwatch swatch(View view, int index, ArrayList<ColorPickerSwatch> found) {
        if (view instanceof ColorPickerSwatch) found.add((ColorPickerSwatch) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) swatch(((ViewGroup) view).getChildAt(i), index, found);
        return found.size() > index ? found.get(index) : null;
    }

    @Test
    public void barcodeTypeLabelsAndValuesFollowTheDialogOrder() {
        String[] values = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.barcodeTypeValue);
        String[] labels = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.barcodeType);
        assertEquals(17, values.length);
        assertEquals(values.length, labels.length);
        for (int i = 0; i < values.length; i++) {
            // For each of the 17 values, its position in the array must equal the dialog index
            // CommonUtil gives it, and its BarcodeFormat must have the same name.
            assertEquals(values[i], i, CommonUtil.getBarcodeDialogSelectValue(values[i]));
            assertEquals(values[i], CommonUtil.getBarcodeFormat(values[i]).name());
        }
    }

    @Test
    public void addACardWithTypeColourAndPreview() throws Exception {
        CardMain card = open("INSERT", 0);
        assertFalse(menu(card).findItem(R.id.ic_delete_white_24dp).isVisible());
        type(card, R.id.edFolderName, "도서관");
        type(card, R.id.edCardNumber, "123");

        card.findViewById(R.id.btnBarcodeType).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the 11th entry of the barcode type list; the button label must then contain
        // EAN_13.
        shadowOf(types.getListView()).performItemClick(10);
        assertTrue(((Button) card.findViewById(R.id.btnBarcodeType)).getText().toString().contains("EAN_13"));

        card.findViewById(R.id.btnPreView).performClick();
        // "123" is too short for EAN_13. The preview shows the error view and the toast, and no
        // barcode bitmap is set.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvCardNumberError).getVisibility());
        assertEquals(card.getString(R.string.action_preview_error), ShadowToast.getTextOfLatestToast());
        assertNull(barcode(card));

        type(card, R.id.edCardNumber, "5901 2341 23457");
        card.findViewById(R.id.btnPreView).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.tvCardNumberError).getVisibility());
        assertNotNull(barcode(card));

        card.findViewById(R.id.cardColorSelect).performClick();
        idle(100);
        int[] rainbow = card.getResources().getIntArray(R.array.default_rainbow);
        // The tag is the one the screen passes to show for its colour dialog.
        android.app.DialogFragment picker = (android.app.DialogFragment) card.getFragmentManager().findFragmentByTag("색상 선택");
        // Clicks the second swatch, so the preview's background must become rainbow[1].
        swatch(picker.getDialog().getWindow().getDecorView(), 1, new ArrayList<ColorPickerSwatch>()).performClick();
        idle(100);
        assertEquals(rainbow[1], ((ColorDrawable) card.findViewById(R.id.tvColorSelect).getBackground()).getColor());

        shadowOf(card).clickMenuItem(R.id.ic_save_white_24dp);
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // The only card in the database is the one just saved.
        CardItem saved = db().selectCardList(2, "").get(0);
        assertEquals("도서관", saved.getCardName());
        assertEquals(EAN, saved.getCardNumber());
        assertEquals("EAN_13", saved.getBarcodeType());
        // The colour is stored as the decimal string of the int that was picked.
        assertEquals(String.valueOf(rainbow[1]), saved.getColor());
    }

    @Test
    public void anEmptyNameOrNumberKeepsTheScreen() throws Exception {
        CardMain card = open("INSERT", 0);
        type(card, R.id.edCardNumber, EAN);
        shadowOf(card).clickMenuItem(R.id.ic_save_white_24dp);
        // With the name empty, the name check fires first, even though the number is valid.
        assertEquals(card.getString(R.string.msg_card_name_check), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());

        type(card, R.id.edFolderName, "도서관");
        // A number of only spaces counts as empty, so the number check fires and nothing is
        // stored.
        type(card, R.id.edCardNumber, "  ");
        shadowOf(card).clickMenuItem(R.id.ic_save_white_24dp);
        assertEquals(card.getString(R.string.msg_card_number_check), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        assertEquals(0, db().selectCardList(2, "").size());
    }

    @Test
    public void editThenDeleteACard() throws Exception {
        // addCard returns the largest id among cards with this name, which is the new card here.
        int id = addCard("도서관", EAN, "EAN_13");
        CardMain card = open("UPDATE", id);
        join(card.loadThread);
        assertEquals("도서관", ((EditText) card.findViewById(R.id.edFolderName)).getText().toString());
        assertEquals(EAN, ((EditText) card.findViewById(R.id.edCardNumber)).getText().toString());
        assertNotNull(barcode(card));
        type(card, R.id.edFolderName, "시립도서관");
        shadowOf(card).clickMenuItem(R.id.ic_save_white_24dp);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals("시립도서관", db().selectCardListPk(id).getCardName());
        assertEquals("EAN_13", db().selectCardListPk(id).getBarcodeType());

        // The screen is opened again because the previous one finished after saving.
        card = open("UPDATE", id);
        join(card.loadThread);
        assertTrue(menu(card).findItem(R.id.ic_delete_white_24dp).isVisible());
        shadowOf(card).clickMenuItem(R.id.ic_delete_white_24dp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A longer idle than usual is given after the confirmation, before checking that the
        // screen finished.
        idle(400);
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertNull(db().selectCardListPk(id));

        // the card is gone: its edit is not saved, and the screen says so and stays
        card = open("UPDATE", id);
        join(card.loadThread);
        type(card, R.id.edFolderName, "시립도서관");
        type(card, R.id.edCardNumber, EAN);
        shadowOf(card).clickMenuItem(R.id.ic_save_white_24dp);
        assertFalse(card.isFinishing());
        assertEquals(card.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenShowsBarcodeSpacedNumberAndColour() {
        // FullCardMain takes its data from the extras alone: name, number, colour string and
        // barcode type.
        FullCardMain full = start(FullCardMain.class, new Intent(RuntimeEnvironment.getApplication(), FullCardMain.class)
                .putExtra("CARD_NAME", "도서관").putExtra("CARD_NUMBER", EAN)
                .putExtra("CARD_COLOR", "-7461718").putExtra("BARCODE_TYPE", "EAN_13"));
        Toolbar toolbar = full.findViewById(R.id.toolbar);
        assertEquals("도서관", toolbar.getTitle().toString());
        // The CARD_COLOR string is parsed and used as the toolbar background int.
        assertEquals(-7461718, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertNotNull(barcode(full));
        assertEquals(View.GONE, full.findViewById(R.id.tvCardNumberError).getVisibility());
        LinearLayout number = full.findViewById(R.id.LLCardNumber);
        // The number is shown as a single text child that holds all 13 digits.
        assertEquals(1, number.getChildCount());
        assertEquals(EAN, ((TextView) number.getChildAt(0)).getText().toString());
    }

    @Test
    public void spacedTextFromXmlIsKeptAndSpacedOnce() {
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "1234").build();
        // The same checks are run on the view made by each of the two constructors.
        for (LetterSpacingTextView view : new LetterSpacingTextView[] {
                new LetterSpacingTextView(RuntimeEnvironment.getApplication(), attrs),
                new LetterSpacingTextView(RuntimeEnvironment.getApplication(), attrs, 0)}) {
            view.setLetterSpacing(1f);
            // getText still returns the four digits, while length counts 4 digits plus the 3 gaps
            // between them, 7.
            assertEquals("1234", view.getText().toString());
            // one space between each two digits
            assertEquals(7, view.length());
        }
    }
}
