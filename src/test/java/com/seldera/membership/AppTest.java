package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up for the app's tests: a fresh database each test, and small steps of the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void closeDatabase() {
        // DbUser is shared through getInstance. It is closed after every test so the next test
        // does not run on this one's instance.
        DbUser.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    static DbUser db() {
        return DbUser.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Lets the app's own load and save threads end, then runs what is due on the main looper,
     * plus frames and delays up to the given time.
     */
    static void idle(long millis) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only thread classes from the app's package are waited for, such as GroupMain's
            // LoadGroupThread or SortList's anonymous threads. Framework and runner threads are
            // skipped.
            if (!thread.getClass().getName().startsWith("com.seldera.membership.")) continue;
            try {
                // Waits at most 5 s per thread, then moves on.
                thread.join(5000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Run after the joins, so messages the threads posted are already queued when the looper
        // drains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that {@code from} started last, checked to be of the given class. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds, starts and shows the activity that the intent names, as Android would. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // 100 ms lets the screen's initial load finish and its handler message run.
        idle(100);
        return activity;
    }

    /** The names in the rows that the screen's recycler_view shows now, in order. */
    static List<String> shown(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) names.add(((TextView) row.findViewById(R.id.tvCardName)).getText().toString());
        return names;
    }

    static View row(Activity activity, String name) {
        for (View row : rows(activity))
            if (name.equals(((TextView) row.findViewById(R.id.tvCardName)).getText().toString())) return row;
        throw new AssertionError("no row " + name);
    }

    static List<View> rows(Activity activity) {
        List<View> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A hidden list yields no rows, matching the screens' empty-view state.
        if (list.getVisibility() != View.VISIBLE) return rows;
        // tall enough to lay out every row
        int width = list.getWidth() > 0 ? list.getWidth() : 1080;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + 8000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tvCardName) != null) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The menu that the screen's toolbar holds. */
    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static void join(Thread thread) throws InterruptedException {
        // A null thread is skipped. The looper still idles.
        if (thread != null) thread.join(5000);
        idle(100);
    }

    static ArrayList<String> names(ArrayList<CardItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (CardItem item : items) names.add(item.getCardName());
        return names;
    }

    /** Adds a card and returns its id. */
    static int addCard(String name, String number, String barcodeType) throws Exception {
        // "-16540699" is 0xFF039BE5, the default colour in GroupMain.
        db().insertCardList(name, number, barcodeType, "", "-16540699", "0", "");
        int id = 0;
        // Takes the largest id among cards found by this name, so a repeated name yields the one
        // with the highest id.
        for (CardItem card : db().selectCardList(2, name)) id = Math.max(id, card.getId());
        return id;
    }
}
