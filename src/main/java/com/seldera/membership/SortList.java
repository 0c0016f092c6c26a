/*
 * Lets the user reorder the main list of groups and cards by dragging, then saves the new order.
 * onCreate inflates a DragSortListView into the container, wires a DragSortController to it and
 * starts a thread that reads the list through DbUser. Results come back as messages to a
 * main-looper handler. Each drop reorders sortList in place and refreshes the adapter. Saving asks
 * for confirmation, copies sortList and writes the copy on a second thread, then closes with
 * RESULT_OK and RETURN_TYPE true.
 */
package com.seldera.membership;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.seldera.membership.adapter.SortListAdapter;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

/**
 * 메인 목록(그룹과 카드)의 순서를 끌어서 바꾸고 저장하는 화면.
 */
public class SortList extends AppCompatActivity implements View.OnClickListener {
    public static String TAG = "SortList";

    public Toast mToast;

    SortListAdapter sortAdapter;
    /**
     * The order that is shown and saved. The load thread replaces it as a whole, and drops then
     * edit it in place.
     */
    ArrayList<CardItem> sortList = new ArrayList<CardItem>();
    DragSortListView listView;
    ProgressBar progressBar;
    Thread loadThread, saveThread;
    Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());

    DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop back onto the same row changes nothing. Otherwise the item is removed and
            // reinserted: moving from 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
            if (from != to) {
                CardItem item = sortList.remove(from);
                sortList.add(to, item);
                sortAdapter.updateArrayList(sortList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_group_sort_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The adapter starts empty; the loaded list reaches it with message 10.
        sortAdapter = new SortListAdapter(this, new ArrayList<CardItem>());

        FrameLayout container = findViewById(R.id.container);
        listView = (DragSortListView) getLayoutInflater().inflate(R.layout.activity_full_group_sort_list_sort_fragmnet, container, false);
        // The controller serves as both the float view manager and the touch listener: it sees the
        // touches that start a drag and supplies the floating row.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag_handle);
        // Drags start only from the drag_handle view, as soon as it is pressed.
        controller.setDragInitMode(DragSortController.ON_DOWN);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);
        listView.setDropListener(dropListener);
        listView.setAdapter(sortAdapter);
        // The list must be added to the container by hand, because it was inflated with
        // attachToRoot false.
        container.addView(listView);

        progressBar = findViewById(R.id.pbLoading);
        FloatingActionButton fab = findViewById(R.id.ic_action_save);
        fab.setOnClickListener(this);

        loadThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The list is read off the UI thread and assigned to sortList; message 10
                    // hands it to the adapter, and a failure sends 100 instead.
                    sortList = DbUser.getInstance(SortList.this).selectCardList(0, "");
                    handler.sendEmptyMessage(10);
                } catch (Exception e) {
                    Logger.info(TAG, "Exception");
                    handler.sendEmptyMessage(100);
                    e.printStackTrace();
                }
            }
        };
        loadThread.start();
    }

    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // The progress bar is hidden on every message, whether it reports success or failure.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 10: // 목록 읽음
                    sortAdapter.updateArrayList(sortList);
                    break;
                case 20: // 저장함
                    mToast.setText(R.string.msg_save_ok);
                    mToast.show();

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("RETURN_TYPE", true);
                    setResult(RESULT_OK, resultIntent);
                    // The screen finishes only after the write succeeded; on failure it stays open
                    // with the user's order.
                    finish();
                    overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                    break;
                default: // 읽기, 저장 실패
                    mToast.setText(R.string.msg_error);
                    mToast.show();
                    break;
            }
            return true;
        }
    }

    /**
     * 확인을 받은 뒤 지금 순서를 저장한다.
     */
    void confirmSave() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.msg_save_want));
        dialog.setCancelable(false);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 저장 중에 끌어 옮겨도 저장할 순서가 바뀌지 않도록 복사해 둔다.
                final ArrayList<CardItem> savedList = new ArrayList<CardItem>(sortList);
                saveThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            DbUser.getInstance(SortList.this).updateSortList(savedList);
                            // 20 is posted only when updateSortList returns without throwing; an
                            // exception posts 200.
                            handler.sendEmptyMessage(20);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(200);
                            e.printStackTrace();
                        }
                    }
                };
                saveThread.start();
            }
        });
        // With a null listener, Cancel just closes the dialog and nothing is saved.
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.create().show();
    }

    @Override
    public void onClick(View v) {
        // The floating button and the toolbar item share this id, and both lead to confirmSave.
        if (v.getId() == R.id.ic_action_save) {
            confirmSave();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sort_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so that it gets the same exit animation.
                onBackPressed();
                return true;
            case R.id.ic_action_save:
                confirmSave();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }
}
