/*
 * Shows a group's card items in a drag-sortable list and writes the new order back to the database
 * once the user confirms a save. Loading and saving each run on a daemon thread that calls DbUser
 * and reports to a main-looper Handler through message codes: 10 and 100 for a load, 20 and 200
 * for a save. That callback refreshes the adapter, shows a toast or finishes with RESULT_OK. The
 * list and its adapter are static, so the nested SortListFragment's drop and remove listeners edit
 * the same list the threads replace or copy. Every onResume starts a fresh load, and a banner ad
 * is set up in onCreate and then paused, resumed and destroyed with the activity.
 */
package com.seldera.membership;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.ListFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.seldera.membership.adapter.FullGroupSortListAdapter;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the floating save button, which asks for confirmation before
 * saving.
 */
public class FullGroupSortList extends AppCompatActivity implements View.OnClickListener {
    public static String TAG = "FullGroupSortList";

    public Toast mToast;
    /**
     * Static so the static SortListFragment can reach it; each onCreate assigns a new adapter
     * built on the current groupList.
     */
    private static FullGroupSortListAdapter groupAdapter;
    /**
     * Shared by three users: the load thread replaces it with the query result, the fragment's
     * listeners reorder it in place, and the save thread copies it. Being static, it keeps its
     * contents across activity instances in the same process until the next load replaces it.
     */
    private static ArrayList<CardItem> groupList = new ArrayList<CardItem>();
    /**
     * Bound to the main looper, so MessageCallback runs on the UI thread even though the worker
     * threads send the messages.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());
    SelectFolderListThread userListThread;
    UpdateGroupListThread updateThread;
    /**
     * Passed to the folder query; the load thread sets it to the empty string before each query.
     */
    String searchKeyword = "";

    ProgressBar progressBar;
    /**
     * Set from the GROUP_ID extra in onCreate, -1 when absent, and used as the key for both the
     * load and the save.
     */
    int groupId;
    String groupName;
    String groupColor;

    //admob ad
    private FrameLayout adContainer;
    private AdView adView;
    View rootView;
    /**
     * Picks an anchored adaptive banner size whose width matches the ad container, measured in
     * density-independent pixels.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        float width = adContainer.getWidth();
        // the container has no width before layout, so fall back to the screen width
        if (width == 0.0f) {
            width = widthPixels;
        }

        // The cast truncates: 1080 pixels at density 2.75 is 392.7, so the banner is requested at
        // 392 dp.
        int adWidth = (int) (width / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    protected void setupAds() {
        List deviceIds = new ArrayList<String>();
        // One fixed ID plus the IDs from the admob_test_device_list resource are registered as
        // test devices, so requests from those devices receive test ads.
        deviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");

        deviceIds.addAll(Arrays.asList(this.getResources().getStringArray(R.array.admob_test_device_list)));

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build();
        // This configuration applies to every later ad request in the process, so it must be set
        // before loadBanner builds its request.
        MobileAds.setRequestConfiguration(configuration);
        adContainer = findViewById(R.id.ads);
        // Posting defers loadBanner to a later main-thread message, after onCreate returns, so
        // createAdSize gets a chance to read a laid-out container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    private void loadBanner() {
        // Each call builds a fresh AdView and clears the container first, so at most one banner is
        // attached.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The size comes from the container and display metrics, not from the newly added AdView.
        AdSize adSize = createAdSize();
        Logger.info(TAG, "MainActivity_오후 3:30_1775_loadBanner=" + adSize.getHeight() + " " + adSize.getWidth());
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener only logs; a failed load leaves the empty AdView in the container with no
        // retry.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.info(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                int errorCode = loadAdError.getCode();
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + "  " + "ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + "  " + "ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
                        break;
                    default:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " " + loadAdError.getMessage());
                        break;
                }
            }
        });
    }


    /**
     * Codes 10 and 100 come from the load thread, and 20 and 200 from the save thread; any other
     * code only hides the progress bar.
     */
    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message, success or failure, ends the busy state.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 100: // loading failed
                    Logger.info(TAG, "Exception error ");
                    if (userListThread != null && userListThread.isAlive()) {
                        userListThread.interrupt();
                    }
                    // On a failed load the shared list is emptied and the adapter is given the
                    // empty list, instead of keeping whatever it held before.
                    groupList.clear();
                    groupAdapter.updateArrayList(groupList);
                    // mToast is created in onCreate, so normally only setText runs; reusing the
                    // one Toast replaces its text rather than queuing another toast.
                    if (mToast == null) {
                        mToast = Toast.makeText(FullGroupSortList.this, R.string.msg_error, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(R.string.msg_error);
                    }
                    mToast.show();
                    break;
                case 200: // saving failed
                    Logger.info(TAG, "Exception error ");
                    if (updateThread != null & updateThread.isAlive()) {
                        updateThread.interrupt();
                    }
                    if (mToast == null) {
                        mToast = Toast.makeText(FullGroupSortList.this, R.string.msg_error, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(R.string.msg_error);
                    }
                    mToast.show();
                    break;
                case 10: // 성공적으로 fullgrouplist 가져옴.
                    Logger.info(TAG, "okOkokOkokOkokOkokOkokOk");
                    handler.removeMessages(10000);
                    // The loader assigned a new list object to groupList instead of filling the
                    // old one, so the adapter must be handed the new reference here, on the main
                    // thread.
                    groupAdapter.updateArrayList(groupList);
                    break;
                case 20: // 성공적으로 저장함.
                    Logger.info(TAG, "okOkokOkokOkokOkokOkokOk");
                    handler.removeMessages(20000);
                    if (mToast == null) {
                        mToast = Toast.makeText(FullGroupSortList.this, R.string.msg_save_ok, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(R.string.msg_save_ok);
                    }
                    mToast.show();

                    // RESULT_OK with RETURN_TYPE true tells the caller a new order was saved; on
                    // failure the activity stays open and sets no result.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("RETURN_TYPE", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                    break;
            }
            return true;
        }
    }
    /**
     * Loads the group's items into groupList off the main thread, reporting 10 on success and 100
     * on any exception.
     */
    private class SelectFolderListThread extends Thread {
        @Override
        public void run() {
            searchKeyword = "";
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            try {
                // The assignment happens on this worker thread; the adapter sees the new list only
                // when message 10 is handled on the main thread.
                groupList = DbUser.getInstance(FullGroupSortList.this).selectFullFolderList(groupId, searchKeyword);
                handler.sendEmptyMessage(10);
            } catch (Exception ex) {
                Logger.info(TAG, "Exception");
                handler.sendEmptyMessage(100);
                ex.printStackTrace();
            }

        }
    }
    /**
     * Writes the order of groupList for groupId, reporting 20 on success and 200 on any exception.
     */
    private class UpdateGroupListThread extends Thread {

        // Copied on the thread that builds this one, the main thread, so a drag or a reload
        // during the save does not change the order being written.
        ArrayList<CardItem> savedList = new ArrayList<CardItem>(groupList);

        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            try {
                // Writes the copy of groupList taken when the save started, in the order left by
                // the drag-and-drop listener.
                DbUser.getInstance(FullGroupSortList.this).updateGroupListDetailList(groupId, savedList);
                handler.sendEmptyMessage(20);
            } catch (Exception e) {
                Logger.info(TAG, "Exception");
                handler.sendEmptyMessage(200);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_group_sort_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created with empty text so MessageCallback only has to change the text before showing
        // it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The fragment reads this static adapter in onCreateView, so it is built before the
        // fragment is added. It starts with whatever groupList already holds, which can be an
        // earlier instance's data until the onResume load finishes.
        groupAdapter = new FullGroupSortListAdapter(this, groupList);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new SortListFragment ())
                    .commit();
        }

        progressBar = findViewById(R.id.pbLoading);
        FloatingActionButton fab = findViewById(R.id.ic_action_save);
        fab.setOnClickListener(this);
        Intent intent = getIntent();

        // -1 when the extra is missing; groupId is read from an intent only here.
        groupId = intent.getIntExtra("GROUP_ID", -1);
        groupName = intent.getStringExtra("GROUP_NAME");
        groupColor = intent.getStringExtra("GROUP_COLOR");

        setupAds();
    }

    /**
     * A static nested fragment has no reference to the activity, so it works on the list through
     * the static groupList and groupAdapter.
     */
    public static class SortListFragment extends ListFragment {

        /**
         * Builds and returns a new fragment rather than configuring this one, storing
         * sectionNumber under the "text" argument key.
         */
        public SortListFragment newInstance(int sectionNumber) {
            Logger.info(TAG, "FullGroupSortList PlaceholderFragment newInstance >>>>> text : " + sectionNumber);
            SortListFragment fragment = new SortListFragment();
            Bundle args = new Bundle();
            args.putInt("text", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        private DragSortListView listView;
        private DragSortController dragController;
        /**
         * These settings are read only when buildController runs in onCreateView, so changing them
         * later does not affect an existing controller.
         */
        public int dragStartMode = DragSortController.ON_DOWN;
        /**
         * With removal off, the controller starts no fling removes, so removeListener is not
         * reached through gestures.
         */
        public boolean removeEnabled = false;
        public int removeMode = DragSortController.FLING_REMOVE;
        public boolean sortEnabled = true;
        public boolean dragEnabled = true;

        private DragSortListView.DropListener dropListener =
                new DragSortListView.DropListener() {
                    @Override
                    public void drop(int from, int to) {
                        // Moves the item so it ends at index "to" of the final list. With [A, B,
                        // C, D], a drop from 0 to 2 removes A to give [B, C, D], then inserts it
                        // at 2 to give [B, C, A, D]. The item is read before the removal because
                        // remove shifts later indexes down.
                        if (from != to) {
                            Logger.info(TAG, from + " aaaaaaaaaaaaaaaaaaa "+to);
                            CardItem item = groupList.get(from);
                            Logger.info(TAG, ">>> " + groupAdapter.getItem(from).toString());
                            groupList.remove(from);
                            groupList.add(to, item);
                            // The change is made in place in groupList, which is the list
                            // UpdateGroupListThread copies when a save starts.
                            groupAdapter.updateArrayList(groupList);
                        }
                    }
                };
        private DragSortListView.RemoveListener removeListener =
                new DragSortListView.RemoveListener() {
                    @Override
                    public void remove(int which) {
                        // Removes the row at index which from the shared list, so a later save
                        // writes the list without it.
                        groupList.remove(which);
                        groupAdapter.updateArrayList(groupList);
                    }
                };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                for (String key : savedInstanceState.keySet()) {
                    Logger.verbose(TAG, "savedInstanceState key : " + key);
                }
            }
            super.onActivityCreated(savedInstanceState);
            Logger.info(TAG, "SortList_onActivityCreated");
            // ListFragment uses the view returned by onCreateView as its list when that view is a
            // ListView, so this cast gets the DragSortListView inflated there.
            listView = (DragSortListView) getListView();

            listView.setDropListener(dropListener);
            listView.setRemoveListener(removeListener);

            // Calls this class's own no-argument setListAdapter, which only refreshes
            // groupAdapter; the adapter was already attached to the view in onCreateView.
            setListAdapter();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Logger.info(TAG, "SortList_onCreateView");
            View v = null;
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view to the container itself.
            listView = (DragSortListView) inflater.inflate(getLayoutId(), container, false);

            // floatView가 제대로 보여주기 위해서는 ListView가 먼저 정해져야 한다. 따라서 여기서 descriptor 생성한다.
            dragController = buildController(listView);
            // The same controller is both the float view manager and the touch listener, so the
            // touches it receives on the drag handle are what start a drag.
            listView.setFloatViewManager(dragController);
            listView.setOnTouchListener(dragController);
            listView.setDragEnabled(dragEnabled);
            listView.setAdapter(groupAdapter);
            v = listView;
            return v;
        }

        public void setListAdapter() {
            groupAdapter.updateArrayList(groupList);
        }
        /**
         * Creates a controller bound to dslv from this fragment's fields; drag_handle and
         * click_remove are ids looked up inside each row.
         */
        public DragSortController buildController(DragSortListView dslv) {
            // defaults are
            //   dragStartMode = onDown
            //   removeMode = flingRight
            DragSortController controller = new DragSortController(dslv);
            controller.setDragHandleId(R.id.drag_handle);
            controller.setClickRemoveId(R.id.click_remove);
            controller.setRemoveEnabled(removeEnabled);
            controller.setSortEnabled(sortEnabled);
            controller.setDragInitMode(dragStartMode);
            controller.setRemoveMode(removeMode);
            return controller;
        }
        protected int getLayoutId() {
            return R.layout.activity_full_group_sort_list_sort_fragmnet;
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.info(TAG, "SortList_onDestroy");
        }

        @Override
        public void onPause() {
            super.onPause();
            Logger.info(TAG, "SortList_onPause");
        }

        @Override
        public void onResume() {
            super.onResume();
            Logger.info(TAG, "SortList_onResume");
        }
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stores a fixed 0 under "text", one of the keys that onActivityCreated logs on
            // restore.
            outState.putInt("text", 0);
            Logger.info(TAG, "SortList_onSaveInstanceState");
        }
    }
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "FullGroupSortList.java | onBackPressed (line 334) | abcd");

        super.onBackPressed();
        // Called after super so the slide-out transition replaces the default one when the
        // activity finishes.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }
    /**
     * interrupt() only sets the old thread's interrupt flag. Unless the database call reacts to
     * that flag, the old thread runs to the end and still sends its own message.
     */
    public void callSelectFullFolderListThread() {
        if (userListThread != null && userListThread.isAlive()) {
            userListThread.interrupt();
        }
        userListThread = new SelectFolderListThread();
        // Daemon threads do not keep the JVM from exiting.
        userListThread.setDaemon(true);
        userListThread.start();
    }

    /**
     * Starts a save of the current order; the new thread copies groupList when it is constructed
     * here on the main thread.
     */
    public void callInsertGroupListDetailListThread() {
        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
        }
        updateThread = new UpdateGroupListThread();
        updateThread.setDaemon(true);
        updateThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sort_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built for every menu item but used only by the save case.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        switch (item.getItemId()) {
            case android.R.id.home:
                Logger.info(TAG, "FullGroupSortList.java | onOptionsItemSelected (line 126) | home");
                onBackPressed();
                return true;
            // Same confirmation flow as the floating button in onClick: saving starts only after
            // OK, and setCancelable(false) stops back presses and outside taps from dismissing the
            // dialog.
            case R.id.ic_action_save:
                Logger.info(TAG, "ic_action_save");
                dialog.setMessage(getString(R.string.msg_save_want));
                dialog.setCancelable(false);
                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callInsertGroupListDetailListThread();
                            }
                        });
                dialog.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
                break;
        }

        // The save case breaks out of the switch and reaches this call too; only home returns
        // early.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // A load still in progress is interrupted here; a running save thread is not.
        if (userListThread != null && userListThread.isAlive()) {
            Logger.info(TAG, " _searchHistoryThread not null");
            searchKeyword = "";
            userListThread.interrupt();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Leaving the screen interrupts any running load, and onResume always starts a new one, so
        // no load carries over across a pause.
        if (userListThread != null && userListThread.isAlive()) {
            Logger.info(TAG, " _searchHistoryThread not null");
            searchKeyword = "";
            userListThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Each resume reloads from the database, so once message 10 is handled, any drag order not
        // yet saved is replaced by the stored one.
        callSelectFullFolderListThread();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "SortList_ onNewIntent");
        if (intent != null) {
            // Updates what getIntent() returns, but groupId, groupName and groupColor were read in
            // onCreate and are not read again here.
            setIntent(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The save button's id matches the menu item's, and both show the same non-cancelable
        // confirmation before calling callInsertGroupListDetailListThread.
        if (v.getId() == R.id.ic_action_save) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.msg_save_want));
            dialog.setCancelable(false);
            dialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callInsertGroupListDetailListThread();
                        }
                    });
            dialog.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }
}
