/*
 * Checks notices at three levels: the database queries for unread notices and for all notices, the
 * NoticeList screen that shows each one as an expandable title with content, link and date, and
 * the unread popups that MainActivity starts on launch. The popup's read button marks the notice
 * as read, and its close button leaves it unread. A fresh database already holds one notice, which
 * the counts here include.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The notice list, and the popup of unread notices on start. */
public class NoticeTest extends AppTest {

    /**
     * Titles in the order the query returned them, for comparing against expected sequences.
     */
    static ArrayList<String> titles(ArrayList<com.seldera.membership.model.Notice> notices) {
        ArrayList<String> titles = new ArrayList<>();
        for (com.seldera.membership.model.Notice notice : notices) titles.add(notice.getTitle());
        return titles;
    }

    @Test
    public void selectNoticeGivesUpToThreeUnreadNewestFirst() throws Exception {
        // Four notices on top of the one already present, five in all.
        for (String title : new String[] {"1", "2", "3", "4"}) db().insertNotice(title, "", "");
        // selectNotice gives at most three unread notices, newest first; the notice already
        // present never appears here, so it is not unread.
        assertEquals(Arrays.asList("4", "3", "2"), titles(db().selectNotice()));
        // Marking 4 as read lets 1 move into the three.
        db().updateNotice(db().selectNotice().get(0).getId(), "Y");
        assertEquals(Arrays.asList("3", "2", "1"), titles(db().selectNotice()));
        // Marking 1 as read leaves two, fewer than the limit.
        db().updateNotice(db().selectNotice().get(2).getId(), "Y");
        assertEquals(Arrays.asList("3", "2"), titles(db().selectNotice()));
        // selectNoticeList counts read notices too.
        assertEquals(5, db().selectNoticeList().size());
    }

    @Test
    public void noticeListShowsEveryNoticeAndOpensIt() throws Exception {
        db().insertNotice("새 기능", "그룹을 만들 수 있습니다.", "https://example.com/news");
        NoticeList list = start(NoticeList.class, new Intent(RuntimeEnvironment.getApplication(), NoticeList.class));
        // Notices load on noticeThread, so the test joins it before reading the adapter.
        join(list.noticeThread);
        ExpandableListView view = list.findViewById(R.id.list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        // Two groups, the seeded notice and the one just inserted, with the new one first.
        assertEquals(2, adapter.getGroupCount());
        View group = adapter.getGroupView(0, true, null, view);
        assertEquals("새 기능", ((TextView) group.findViewById(R.id.tvTitle)).getText().toString());
        View child = adapter.getChildView(0, 0, true, null, view);
        assertEquals("그룹을 만들 수 있습니다.", ((TextView) child.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(((TextView) child.findViewById(R.id.tvUrl)).getText().toString().contains("https://example.com/news"));
        // The date is shown as yyyy-MM-dd HH:mm.
        assertTrue(((TextView) child.findViewById(R.id.tvDate)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void unreadNoticesPopUpOnStartAndReadMarksThem() throws Exception {
        db().insertNotice("첫 소식", "내용1", "");
        db().insertNotice("둘째 소식", "내용2", "https://example.com");
        // Setting up MainActivity starts one Notice popup per unread notice, oldest first, so the
        // second intent carries 둘째 소식.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent first = nextStarted(main, Notice.class);
        Intent second = nextStarted(main, Notice.class);
        assertEquals("둘째 소식", second.getStringExtra("TITLE"));
        assertEquals("내용2", second.getStringExtra("CONTENT"));
        assertEquals("https://example.com", second.getStringExtra("URL"));
        // Date and time travel as separate extras, formatted yyyy-MM-dd and HH:mm.
        assertTrue(second.getStringExtra("REG_SELECT_DATE").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(second.getStringExtra("REG_SSELECT_TIME").matches("\\d\\d:\\d\\d"));

        Notice popup = start(Notice.class, second);
        assertEquals("내용2", ((TextView) popup.findViewById(R.id.tvContent)).getText().toString());
        // Read marks the notice on readThread, then finishes the popup.
        popup.findViewById(R.id.btnRead).performClick();
        join(popup.readThread);
        assertTrue(popup.isFinishing());

        popup = start(Notice.class, first);
        // Close finishes without marking, so 첫 소식 stays the only unread notice.
        popup.findViewById(R.id.btnClose).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Arrays.asList("첫 소식"), titles(db().selectNotice()));
    }
}
