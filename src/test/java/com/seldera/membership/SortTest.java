/*
 * Checks how the main list's order is stored and changed. The first test calls updateSortList
 * directly with a mixed list of cards and groups. The second drives the SortList screen through a
 * drag and a save, then hands the result back to MainActivity. In the sort list, groups are
 * matched by groupId and cards by row id, so the first test sets up a group whose two ids differ.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.mobeta.android.dslv.DragSortListView;
import com.seldera.membership.model.CardItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The main list is reordered by dragging, saved, and shown in the new order. */
public class SortTest extends AppTest {

    @Test
    public void updateSortListOrdersGroupsByGroupIdAndCardsById() throws Exception {
        int card1 = addCard("카드1", "111", "CODE_128");
        int card2 = addCard("카드2", "222", "CODE_128");
        db().insertFolderList("지운그룹", "0", "0", "", new ArrayList<CardItem>());
        // Delete and insert again, so 그룹 gets groupId 1 and row id 2.
        db().deleteGroupList(1);
        db().insertFolderList("그룹", "0", "0", "", new ArrayList<CardItem>());
        ArrayList<CardItem> order = new ArrayList<>();
        // Each pair is {type, id}: type 2 names a card by row id and type 1 a group by groupId,
        // giving the order 카드2, 그룹, 카드1.
        String[][] rows = {{"2", String.valueOf(card2)}, {"1", "1"}, {"2", String.valueOf(card1)}};
        for (String[] row : rows) {
            CardItem item = new CardItem();
            item.setType(row[0]);
            item.setId(Integer.parseInt(row[1]));
            order.add(item);
        }
        db().updateSortList(order);
        assertEquals(Arrays.asList("카드2", "그룹", "카드1"), names(db().selectCardList(0, "")));
    }

    @Test
    public void dragSaveAndTheMainListShowsTheNewOrder() throws Exception {
        addCard("카드", "111", "CODE_128");
        db().insertFolderList("그룹1", "0", "1", "", new ArrayList<CardItem>());
        db().insertFolderList("그룹2", "0", "2", "", new ArrayList<CardItem>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // Before sorting, the card shows above both groups.
        assertEquals(Arrays.asList("카드", "그룹1", "그룹2"), shown(main));
        shadowOf(main).clickMenuItem(R.id.ic_sort);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SortList sort = start(SortList.class, request.intent);
        // Rows load on loadThread.
        join(sort.loadThread);
        DragSortListView list = sort.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // dropListener is reachable from here, so the drag is simulated directly: drop(0, 2) moves
        // 카드 from the top to the bottom.
        sort.dropListener.drop(0, 2);
        assertEquals("카드", ((CardItem) list.getAdapter().getItem(2)).getCardName());

        shadowOf(sort).clickMenuItem(R.id.ic_action_save);
        // Confirming the save dialog starts saveThread; idle runs the click and join waits for the
        // write.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        join(sort.saveThread);
        assertTrue(sort.isFinishing());
        // Passes SortList's result to MainActivity, which reloads in the saved order.
        shadowOf(main).receiveResult(request.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        idle(100);
        assertEquals(Arrays.asList("그룹1", "그룹2", "카드"), shown(main));
    }
}
