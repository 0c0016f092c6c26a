/*
 * Exercises MainActivity's mixed list of cards and groups: the kind buttons and search box that
 * filter it, the row buttons that open, edit, expand or delete an entry, and the menu items that
 * start other screens. openMain seeds two cards and a group whose groupId is 1 and whose row id is
 * 2, so an intent carrying one can be told from an intent carrying the other. The list loads in
 * the background, so each action is followed by idle before the rows are read.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.seldera.membership.model.CardItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The main list, its filters and search, its row actions and its menu. */
public class MainListTest extends AppTest {

    /**
     * The activity under test, set up fresh before each test.
     */
    MainActivity main;
    int breadId, cafeId;

    @Before
    public void openMain() throws Exception {
        breadId = addCard("빵집", "189464234567", "CODE_128");
        // Inserted directly so that it gets a memo; its id is taken as one more than 빵집's because
        // both go into the table one after the other.
        db().insertCardList("카페", "1234567", "CODE_128", "", "-7461718", "0", "빵도 판다");
        cafeId = breadId + 1;
        // a group whose groupId (1) differs from its row id (2)
        db().insertFolderList("지울그룹", "-7461718", "0", "", new ArrayList<CardItem>());
        db().deleteGroupList(1);
        db().insertFolderList("마트 묶음", "-7461718", "0", "", new ArrayList<CardItem>());
        // setup runs the activity through create, start and resume, and idle lets the first load
        // finish.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
    }

    /** The names shown, sorted: rows of equal sort have no fixed order. */
    List<String> shown() {
        List<String> names = shown(main);
        Collections.sort(names);
        return names;
    }

    View row(String name) {
        return row(main, name);
    }

    @Test
    public void kindButtonsAndSearchFilterTheList() {
        // Sorted names, so this checks which entries are shown, not their order on screen.
        assertEquals(Arrays.asList("마트 묶음", "빵집", "카페"), shown());
        ((RadioButton) main.findViewById(R.id.rdFolder)).performClick();
        idle(100);
        // The folder button leaves only the group.
        assertEquals(Arrays.asList("마트 묶음"), shown());
        ((RadioButton) main.findViewById(R.id.rdCard)).performClick();
        idle(100);
        // The card button leaves only the two cards.
        assertEquals(Arrays.asList("빵집", "카페"), shown());
        ((RadioButton) main.findViewById(R.id.rdAll)).performClick();
        idle(100);
        ((SearchView) main.findViewById(R.id.svSearch)).setQuery("빵", false);
        idle(100);
        // by name (빵집) or by memo (카페)
        assertEquals(Arrays.asList("빵집", "카페"), shown());
        ((SearchView) main.findViewById(R.id.svSearch)).setQuery("마트", false);
        idle(100);
        assertEquals(Arrays.asList("마트 묶음"), shown());
    }

    @Test
    public void aSearchReturnsWhileItsListStillLoads() throws Exception {
        // another thread holds the database until it is let go, or for 2 s
        final CountDownLatch held = new CountDownLatch(1), letGo = new CountDownLatch(1);
        // Set just before the holder ends its transaction, so reading false right after setQuery
        // shows that the search call came back while the database was still held.
        final AtomicBoolean released = new AtomicBoolean();
        Thread holder = new Thread() {
            @Override
            public void run() {
                // An open write transaction on this thread keeps other threads waiting to use the
                // database until endTransaction.
                db().getWritableDatabase().beginTransaction();
                held.countDown();
                try {
                    letGo.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                released.set(true);
                db().getWritableDatabase().endTransaction();
            }
        };
        holder.start();
        // The search starts only once the transaction is open.
        held.await();
        ((SearchView) main.findViewById(R.id.svSearch)).setQuery("마트", false);
        assertFalse(released.get());
        // Only now may the holder end the transaction, letting the pending load finish.
        letGo.countDown();
        holder.join();
        idle(100);
        // The search that was held up still delivers its result once the database is free.
        assertEquals(Arrays.asList("마트 묶음"), shown());
    }

    @Test
    public void rowsOpenShowAndEditTheirCardOrGroup() {
        ShadowActivity shadow = shadowOf(main);
        // A tap on a card's body opens its full view with its number and barcode type.
        row("빵집").findViewById(R.id.LLBody).performClick();
        Intent card = nextStarted(main, FullCardMain.class);
        assertEquals("189464234567", card.getStringExtra("CARD_NUMBER"));
        assertEquals("CODE_128", card.getStringExtra("BARCODE_TYPE"));

        row("마트 묶음").findViewById(R.id.LLBody).performClick();
        // For a group the extra is its groupId, 1, not its row id, 2.
        assertEquals(1, nextStarted(main, FullGroupMain.class).getIntExtra("GROUP_ID", -1));

        row("카페").findViewById(R.id.ibUpdate).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // Editing a card uses request code 200 and passes the card's row id.
        assertEquals(200, edit.requestCode);
        assertEquals(CardMain.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("UPDATE", edit.intent.getStringExtra("TYPE"));
        assertEquals(cafeId, edit.intent.getIntExtra("ID", 0));

        row("마트 묶음").findViewById(R.id.ibUpdate).performClick();
        edit = shadow.getNextStartedActivityForResult();
        // Editing a group uses request code 400 and passes its groupId.
        assertEquals(400, edit.requestCode);
        assertEquals(GroupMain.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.intent.getIntExtra("ID", 0));

        View barcode = row("빵집").findViewById(R.id.ivCardNumber);
        // The barcode starts collapsed; each press of ibExpand flips it.
        assertEquals(View.GONE, barcode.getVisibility());
        row("빵집").findViewById(R.id.ibExpand).performClick();
        assertEquals(View.VISIBLE, barcode.getVisibility());
        row("빵집").findViewById(R.id.ibExpand).performClick();
        assertEquals(View.GONE, barcode.getVisibility());
    }

    @Test
    public void longPressAsksThenDeletesAndReloads() throws Exception {
        row("마트 묶음").findViewById(R.id.LLBody).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the first dialog deletes the group.
        idle(100);
        row("빵집").findViewById(R.id.LLBody).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button on the second dialog keeps 빵집.
        idle(100);
        assertEquals(Arrays.asList("빵집", "카페"), shown());
        assertEquals(0, db().selectCardList(1, "").size());
    }

    @Test
    public void menuOpensScreensAndAResultReloads() throws Exception {
        ShadowActivity shadow = shadowOf(main);
        // Add-card and add-group both start their editor in INSERT mode for a result.
        shadow.clickMenuItem(R.id.ic_add_card);
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(CardMain.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("INSERT", add.intent.getStringExtra("TYPE"));

        shadow.clickMenuItem(R.id.ic_add_group);
        add = shadow.getNextStartedActivityForResult();
        assertEquals(GroupMain.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("INSERT", add.intent.getStringExtra("TYPE"));

        shadow.clickMenuItem(R.id.ic_notice);
        nextStarted(main, NoticeList.class);

        addCard("새카드", "111", "CODE_128");
        // A RESULT_OK whose RETURN_TYPE is true makes the list reload, which picks up the card
        // added just before.
        shadow.receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("RETURN_TYPE", true));
        idle(100);
        assertTrue(shown().contains("새카드"));
    }
}
