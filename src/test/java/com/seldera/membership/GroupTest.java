/*
 * Drives the group screens under Robolectric and checks each result against the database through
 * db(): GroupMain creates, edits and deletes a group, FullGroupMain shows one, and
 * FullGroupSortList reorders its cards. Every test starts from the three cards that addCards adds.
 * A test that needs an existing group builds one with addGroup, whose groupId differs from its row
 * id. Screens load on background threads, so each test joins loadThread, or the sort screen's
 * threads, before it reads any row.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.mobeta.android.dslv.DragSortListView;
import com.seldera.membership.model.CardItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Add, edit and delete a group, open it, and sort its cards. */
public class GroupTest extends AppTest {

    /**
     * Row ids of 가, 나 and 다 as returned by addCard, set again before every test.
     */
    int a, b, c;

    @Before
    public void addCards() throws Exception {
        a = addCard("가", "111", "CODE_128");
        b = addCard("나", "222", "CODE_128");
        c = addCard("다", "333", "CODE_128");
    }

    /** Makes a group of the cards ticked and returns its groupId, which is not its row id. */
    static int addGroup(String name, int... cardIds) throws Exception {
        // Inserting and then deleting a throwaway group makes the real group below get groupId 1
        // but row id 2, the same split MainListTest sets up; the fixed return of 1 depends on this
        // order.
        db().insertFolderList("지운그룹", "0", "0", "", new ArrayList<CardItem>());
        db().deleteGroupList(1);
        // selectFolderList(-1, "") yields every card as a CardItem with a check flag; the ones
        // whose id is in cardIds get "Y", and insertFolderList stores those as the group's
        // members.
        ArrayList<CardItem> cards = db().selectFolderList(-1, "");
        for (CardItem card : cards)
            for (int id : cardIds) if (card.getId() == id) card.setCardCheckBox("Y");
        db().insertFolderList(name, "-7461718", "0", "", cards);
        return 1;
    }

    /**
     * Starts GroupMain in INSERT or UPDATE mode (id 0 when inserting) and waits for loadThread so
     * the card rows exist before the caller looks them up.
     */
    static GroupMain open(String type, int id) throws Exception {
        GroupMain group = start(GroupMain.class, new Intent(RuntimeEnvironment.getApplication(), GroupMain.class)
                .putExtra("TYPE", type).putExtra("ID", id));
        join(group.loadThread);
        return group;
    }

    /**
     * Uses performClick rather than setChecked so a click listener on the box runs as it would for
     * a user; on a ticked row this unticks it.
     */
    static void tick(Activity activity, String name) {
        ((CheckBox) row(activity, name).findViewById(R.id.chbSelect)).performClick();
    }

    /**
     * Starts a group screen with the three extras it is given; the name and color are fixed, and
     * only GROUP_ID varies.
     */
    static <T extends Activity> T openGroup(Class<T> screen, int groupId) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("GROUP_ID", groupId).putExtra("GROUP_NAME", "단골").putExtra("GROUP_COLOR", "-7461718"));
    }

    @Test
    public void addAGroupOfTheTickedCards() throws Exception {
        GroupMain group = open("INSERT", 0);
        // All three cards are offered for a new group.
        assertEquals(3, shown(group).size());
        tick(group, "가");
        tick(group, "다");
        // The name field is still empty, so saving shows the name-check toast and the screen stays
        // open.
        shadowOf(group).clickMenuItem(R.id.ic_save_white_24dp);
        assertEquals(group.getString(R.string.msg_group_name_check), ShadowToast.getTextOfLatestToast());
        assertFalse(group.isFinishing());

        ((EditText) group.findViewById(R.id.edFolderName)).setText("단골");
        shadowOf(group).clickMenuItem(R.id.ic_save_white_24dp);
        assertTrue(group.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        // Kind 1 of selectCardList lists groups only, so the new group is the single entry; being
        // the first group, its groupId is 1.
        assertEquals(Arrays.asList("단골"), names(db().selectCardList(1, "")));
        assertEquals(Arrays.asList("가", "다"), names(db().selectFullFolderList(1, "")));
    }

    @Test
    public void aNumberItsBarcodeCannotHoldShowsTheErrorInItsRow() throws Exception {
        // A number that PDF_417 cannot hold must flag its own row in the grouping list.
        addCard("라", "회원😀1", "PDF_417");
        GroupMain group = open("INSERT", 0);
        View row = row(group, "라");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvCardNumberError).getVisibility());
    }

    @Test
    public void editThenDeleteAGroupByItsGroupId() throws Exception {
        int groupId = addGroup("단골", a, c);
        GroupMain group = open("UPDATE", groupId);
        assertEquals("단골", ((EditText) group.findViewById(R.id.edFolderName)).getText().toString());
        // In UPDATE mode the stored name comes back and only the members are ticked.
        assertTrue(((CheckBox) row(group, "가").findViewById(R.id.chbSelect)).isChecked());
        assertFalse(((CheckBox) row(group, "나").findViewById(R.id.chbSelect)).isChecked());
        // Unticking 다 and ticking 나 changes the members from 가, 다 to 가, 나.
        tick(group, "다");
        tick(group, "나");
        ((EditText) group.findViewById(R.id.edFolderName)).setText("자주 감");
        shadowOf(group).clickMenuItem(R.id.ic_save_white_24dp);
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        assertEquals(Arrays.asList("자주 감"), names(db().selectCardList(1, "")));
        assertEquals(Arrays.asList("가", "나"), names(db().selectFullFolderList(groupId, "")));

        // Reopened for the delete because the edit screen has already finished.
        group = open("UPDATE", groupId);
        shadowOf(group).clickMenuItem(R.id.ic_delete_white_24dp);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the confirmed delete run before the result is checked.
        idle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
        assertEquals(0, db().selectCardList(1, "").size());
        assertEquals(0, db().selectFullFolderList(groupId, "").size());
        // After the delete, no card is ticked for that groupId.
        for (CardItem card : db().selectFolderList(groupId, "")) assertEquals("N", card.getCardCheckBox());
    }

    @Test
    public void openAGroupSwitchItsBarcodesAndOpenACard() throws Exception {
        int groupId = addGroup("단골", a, b);
        FullGroupMain full = openGroup(FullGroupMain.class, groupId);
        join(full.loadThread);
        assertEquals(Arrays.asList("가", "나"), shown(full));
        // The first menu item's action view is the barcode switch, which starts on.
        SwitchCompat barcodes = (SwitchCompat) menu(full).getItem(0).getActionView();
        assertTrue(barcodes.isChecked());
        for (View row : rows(full)) assertEquals(View.VISIBLE, row.findViewById(R.id.ivCardNumber).getVisibility());
        barcodes.performClick();
        for (View row : rows(full)) assertEquals(View.GONE, row.findViewById(R.id.ivCardNumber).getVisibility());
        barcodes.performClick();
        for (View row : rows(full)) assertEquals(View.VISIBLE, row.findViewById(R.id.ivCardNumber).getVisibility());

        // A tap on a card row opens FullCardMain with that card's number.
        row(full, "나").findViewById(R.id.cardview).performClick();
        assertEquals("222", nextStarted(full, FullCardMain.class).getStringExtra("CARD_NUMBER"));
    }

    @Test
    public void dragSaveAndTheGroupReloadsInTheNewOrder() throws Exception {
        int groupId = addGroup("단골", a, b, c);
        FullGroupMain full = openGroup(FullGroupMain.class, groupId);
        join(full.loadThread);
        // The sort item starts FullGroupSortList for a result; the test starts that screen itself
        // from the recorded intent.
        shadowOf(full).clickMenuItem(R.id.ic_sort_white_24dp);
        ShadowActivity.IntentForResult request = shadowOf(full).getNextStartedActivityForResult();
        FullGroupSortList sort = start(FullGroupSortList.class, request.intent);
        join(sort.userListThread);
        // The sort list is the root view of the fragment held in R.id.container.
        DragSortListView list = (DragSortListView) sort.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The drop listener is a private field of DragSortListView, so it is read by reflection to
        // simulate a drag without touch events.
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).drop(2, 0);
        assertEquals("다", ((CardItem) list.getAdapter().getItem(0)).getCardName());

        // Save asks first; confirming starts updateThread, which writes the order before the
        // screen finishes.
        sort.findViewById(R.id.ic_action_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        join(sort.updateThread);
        assertTrue(sort.isFinishing());
        assertEquals(Arrays.asList("다", "가", "나"), names(db().selectFullFolderList(groupId, "")));
        // The name filter of selectFullFolderList still narrows the reordered members.
        assertEquals(Arrays.asList("가"), names(db().selectFullFolderList(groupId, "가")));

        // Hands the sort screen's result back to FullGroupMain, which reloads on loadThread.
        shadowOf(full).receiveResult(request.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        join(full.loadThread);
        assertEquals(Arrays.asList("다", "가", "나"), shown(full));
    }

    @Test
    public void theSortScreenKeepsOneListWhenRecreated() throws Exception {
        int groupId = addGroup("단골", a, b);
        // Built through a controller so the activity can be recreated, as on a configuration
        // change.
        ActivityController<FullGroupSortList> sort = Robolectric.buildActivity(FullGroupSortList.class,
                new Intent(RuntimeEnvironment.getApplication(), FullGroupSortList.class).putExtra("GROUP_ID", groupId)).setup();
        sort.recreate();
        idle(100);
        // Recreating must not add a second list fragment beside the restored one.
        assertEquals(1, sort.get().getSupportFragmentManager().getFragments().size());
        ListView list = (ListView) sort.get().getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(2, list.getAdapter().getCount());
    }
}
