/*
 * Lets the user add or edit a group: its name, memo and colour, and which cards are checked in a
 * list. onCreate reads TYPE and ID from the intent, then LoadGroupThread reads the group (only for
 * "UPDATE") and the card list off the main thread. It posts message 10, or 1000 on failure, to a
 * main-looper handler that fills the fields and the list. Saving, or a delete that succeeds,
 * writes through DbUser on the main thread and closes with RESULT_OK and RETURN_TYPE true. The
 * fields groupItem, loadedCards and selectedColor are written by the loader or the colour picker
 * and read when saving.
 */
package com.seldera.membership;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldera.membership.adapter.GroupListAdapter;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

/**
 * 그룹 등록(TYPE "INSERT") / 수정(TYPE "UPDATE", ID = groupId) 화면. 체크한 카드가 그룹에 담긴다.
 */
public class GroupMain extends AppCompatActivity implements View.OnClickListener {

    public static String TAG = "GroupMain";

    /**
     * A single Toast is made once and reused with setText for every message on this screen.
     */
    public Toast mToast;

    LinearLayout rootLayout;
    EditText nameEdit, memoEdit;
    TextView colorPreview, emptyView;
    CardView colorCard;
    /**
     * The chosen colour as an ARGB int, starting at 0xFF039BE5, which is also the fallback when a
     * stored colour can't be parsed. It is saved as a decimal string, so 0xFF039BE5 becomes
     * "-16540699", since the top alpha byte makes the int negative.
     */
    private int selectedColor = 0xFF039BE5;

    private RecyclerView recyclerView;
    private GroupListAdapter adapter;
    /** adapter 가 보여주는 목록. 체크 상태가 이 항목들에 저장된다. */
    private ArrayList<CardItem> cards = new ArrayList<>();
    /**
     * Cards read by LoadGroupThread for editingId, handed to the adapter when message 10 arrives.
     */
    ArrayList<CardItem> loadedCards;
    /**
     * The group row being edited; only loaded for "UPDATE", and null when no group has the id.
     */
    CardItem groupItem;

    String requestType;
    /**
     * Id of the group being edited, or -1 when adding one.
     */
    int editingId;
    LoadGroupThread loadThread;
    /**
     * The handler is bound to the main looper, so results from the load thread touch views only on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new IncomingHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToast = Toast.makeText(GroupMain.this, "", Toast.LENGTH_SHORT);

        setContentView(R.layout.activity_group_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.RL1);
        nameEdit = findViewById(R.id.edFolderName);
        memoEdit = findViewById(R.id.edMemo);

        colorCard = findViewById(R.id.cardColorSelect);
        colorCard.setOnClickListener(this);

        colorPreview = findViewById(R.id.tvColorSelect);
        colorPreview.setBackgroundColor(selectedColor);

        emptyView = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupListAdapter(this, cards);
        recyclerView.setAdapter(adapter);

        requestType = getIntent().getStringExtra("TYPE");

        // 등록일 때는 -1: selectFolderList 가 모든 카드를 체크 안 된 상태로 준다.
        if ("UPDATE".equals(requestType)) {
            toolbar.setTitle(getString(R.string.msg_group_update));
            rootLayout.requestFocus();
            // A missing ID extra reads as 0.
            editingId = getIntent().getIntExtra("ID", 0);
        } else {
            toolbar.setTitle(getString(R.string.msg_group_insert));
            nameEdit.requestFocus();
            editingId = -1;
        }

        // The load starts only after requestType and editingId are set, because the thread reads
        // both.
        startLoadThread();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cardColorSelect) {
            // The picker offers the default_rainbow colours with the current colour preselected.
            ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                    getResources().getIntArray(R.array.default_rainbow),
                    selectedColor,
                    5, 2);
            dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // The pick stays in memory only and reaches the database when the group is
                    // saved.
                    selectedColor = color;
                    colorPreview.setBackgroundColor(selectedColor);
                }
            });
            // ColorPickerDialog is shown through the platform fragment manager, not the support
            // one.
            dialog.show(getFragmentManager(), "색상 선택");
        }
    }

    private void startLoadThread() {
        // A loader that is still running is interrupted before the field is pointed at a new one.
        if (loadThread != null && loadThread.isAlive())
            loadThread.interrupt();

        loadThread = new LoadGroupThread();
        // As a daemon thread, a pending load does not keep the JVM from exiting.
        loadThread.setDaemon(true);
        loadThread.start();
    }

    private class LoadGroupThread extends Thread {
        @Override
        public void run() {
            try {
                DbUser db = DbUser.getInstance(GroupMain.this);
                // The group row is read only when editing; the card list is read in both modes
                // with the same editingId.
                if ("UPDATE".equals(requestType))
                    groupItem = db.selectFolderListPk(editingId);
                loadedCards = db.selectFolderList(editingId, "");
                handler.sendEmptyMessage(10);
            } catch (Exception e) {
                Logger.i(TAG, "Exception");
                handler.sendEmptyMessage(1000);
                e.printStackTrace();
            }
        }
    }

    class IncomingHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // 10 means the load finished and 1000 that it failed; any other what is ignored.
            switch (msg.what) {
                case 10:
                    if ("UPDATE".equals(requestType)) {
                        // When the id matched no group, the fields stay as they are but the card
                        // list below is still shown.
                        if (groupItem == null) {
                            mToast.setText(R.string.msg_no_data);
                            mToast.show();
                        } else {
                            nameEdit.setText(groupItem.getGroupName());
                            memoEdit.setText(groupItem.getMemo());
                            try {
                                // The colour is stored as a decimal int string; a null or
                                // non-numeric value falls back to the default colour.
                                selectedColor = Integer.parseInt(groupItem.getColor());
                            } catch (Exception e) {
                                selectedColor = 0xFF039BE5;
                            }
                            colorPreview.setBackgroundColor(selectedColor);
                        }
                    }

                    adapter.updateArrayList(loadedCards);

                    // An empty result hides the list and shows the no-data text in its place.
                    if (loadedCards.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.msg_no_data_available));
                    }
                    break;
                case 1000:
                    mToast.setText(R.string.msg_error);
                    mToast.show();
                    break;
            }
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.card_main, menu);

        // The delete item is made visible only when editing an existing group.
        if ("UPDATE".equals(requestType))
            menu.findItem(R.id.ic_delete_white_24dp).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and delete break and then fall through to super; only Home returns true directly.
        switch (item.getItemId()) {
            case R.id.ic_save_white_24dp:
                saveGroup();
                break;
            case R.id.ic_delete_white_24dp:
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupMain.this);
                builder.setTitle(getString(R.string.msg_delete_title));
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The delete runs on the UI thread. On an exception the stack
                                    // trace is printed and the screen stays open, because
                                    // finishWithResult is skipped.
                                    DbUser.getInstance(GroupMain.this).deleteGroupList(editingId);
                                    finishWithResult();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                break;
            case android.R.id.home:
                // Home closes without setting any result.
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 이름이 비어 있으면 알리고 화면에 남는다. 저장하면 RESULT_OK, RETURN_TYPE=true 로 닫는다.
     */
    void saveGroup() {
        rootLayout.requestFocus();

        // Both texts are trimmed, so a name of only spaces counts as empty and keeps the screen
        // open.
        String groupName = nameEdit.getText().toString().trim();
        String groupMemo = memoEdit.getText().toString().trim();

        if (TextUtils.isEmpty(groupName)) {
            mToast.setText(R.string.msg_group_name_check);
            mToast.show();
            nameEdit.requestFocus();
            return;
        }

        try {
            // An update keeps the group's id, groupId and sort and replaces the name, colour, memo
            // and cards, while an insert passes "0" as the sort. Both send the colour as a decimal
            // string and pass cards, the list handed to GroupListAdapter in onCreate.
            if ("UPDATE".equals(requestType))
                DbUser.getInstance(GroupMain.this).updateFolderList(groupItem.getId(), groupItem.getGroupId(), groupName, selectedColor + "", groupItem.getSort() + "", groupMemo, cards);
            else
                DbUser.getInstance(GroupMain.this).insertFolderList(groupName, selectedColor + "", "0", groupMemo, cards);
        } catch (Exception e) {
            // A database failure is only printed; finishWithResult still runs afterwards.
            e.printStackTrace();
        }

        finishWithResult();
    }

    void finishWithResult() {
        Intent intent = new Intent();
        // Save and delete both end with this same result.
        intent.putExtra("RETURN_TYPE", true);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }
}
