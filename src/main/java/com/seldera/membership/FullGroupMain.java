/*
 * Shows the members of one group, identified by the id, name and colour in the launching intent,
 * in a list that a background thread reads from the database. The loader swaps in the new list and
 * posts message 10 to a main-looper handler, which passes the list to the adapter and switches
 * between the list and the empty view. A failed load posts message 1000 instead, which clears the
 * list and shows an error. A toolbar switch toggles barcode visibility, a colour card opens a
 * picker, and returning OK from the sort screen reloads the list. An adaptive banner is sized from
 * its container and follows the activity's pause, resume and destroy.
 */
package com.seldera.membership;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.seldera.membership.adapter.FullGroupListAdapter;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

public class FullGroupMain extends AppCompatActivity implements View.OnClickListener{
    public static String TAG = "FullGroupMain";
    /**
     * Created once in onCreate and reused, so repeated errors replace the visible toast rather
     * than queue new ones.
     */
    public Toast mToast;
    /**
     * Assigned only in onCreateOptionsMenu, so it stays null until the menu has been built.
     */
    private SwitchCompat barcodeSwitch;
    LinearLayout mainLayout;
    Button previewButton;
    EditText folderNameInput, cardNumberInput, memoInput;
    CardView colorSelectCard;
    ImageView cardNumberImage;
    TextView colorSelectView, cardNumberError;
    /**
     * Replaced as a whole by the loader thread rather than filled in place; the adapter gets the
     * current instance through updateArrayList.
     */
    private ArrayList<CardItem> members = new ArrayList<>();
    /**
     * Both come from intent extras and are forwarded unchanged to the sort screen; groupColor is a
     * decimal string parsed into an ARGB int.
     */
    String groupName,groupColor;
    /**
     * Is -1 when the intent carries no GROUP_ID extra; used as the query key and forwarded to the
     * sort screen.
     */
    int groupId;
    private RecyclerView recyclerView;
    private FullGroupListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    TextView emptyView;
    /**
     * Preselected in the picker and shown on the swatch; each pick overwrites it.
     */
    private int selectedColor = 0xFF039BE5; //////default color
    /**
     * Reset to empty by every load; the query itself is given an empty filter directly.
     */
    String filterText = "";
    /**
     * The most recently started loader; each loader compares itself with this field to decide
     * whether its result still counts.
     */
    GroupLoadThread loadThread;
    /**
     * Stays null until the runnable posted by initAds runs loadBanner, which is why every
     * lifecycle method checks it first.
     */
    private AdView adView;
    private FrameLayout adContainer;



    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch views even
     * though the messages are sent from the loader thread.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new GroupMessageHandler());


    /**
     * Restarts the background load. Interrupting only requests a stop: the old thread can still
     * finish its query, but only the thread held in loadThread hands on its result. The type
     * argument is stored on the thread but never read.
     */
    private void loadMembers(int type) {
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        loadThread = new FullGroupMain.GroupLoadThread(type);
        // As a daemon, a loader still blocked in its query does not keep the runtime alive.
        loadThread.setDaemon(true);
        loadThread.start();
    }



    /**
     * Converts the usable width to dp for the adaptive banner, e.g. a container 1080 px wide at
     * density 2.75 gives 392.7 dp, which becomes 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Reads 0 until the container has been measured and laid out.
        float containerWidth = adContainer.getWidth();

        // Fall back to the screen width when the container has not been laid out yet
        float adWidthPixels = containerWidth == 0 ? outMetrics.widthPixels : containerWidth;


        float adWidthDp = adWidthPixels / density;

        // The cast truncates, so the requested width never rounds up past the available width.
        int adWidth = (int) adWidthDp;


        // Get adaptive ad size and return for setting on the ad view.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);



        return adSize;
    }

    private void loadBanner() {
        // A new AdView each call, and removeAllViews first, so a repeated call replaces the banner
        // instead of stacking a second one.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Set the adaptive ad size on the ad view.
        AdSize adSize = getAdSize();

        Logger.info(TAG,"MainActivity_오후 3:30_1775_loadBanner="+adSize.getHeight()+" "+adSize.getWidth());
        // The size is set before loadAd, because the request is built for this size.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener only logs; the error code picks the message, and codes without a case fall
        // back to the SDK's own message.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {//광고 요청을 실패한 경우 호출
                int errorCode = loadAdError.getCode();
                switch (errorCode){
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode +" ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode +" ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode +"  ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode +"  ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
                        break;
                    default:
                        Logger.info(TAG, "adadad_Admob onAdFailedToLoad  " + errorCode + " " + loadAdError.getMessage());
                }



            }

            @Override
            public void onAdLoaded() { //광고 로드가 성공한 경우에 호출
                Logger.info(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Logger.info(TAG, "MainActivity.java | onActivityResult (line 358) | " + requestCode + " : " + resultCode + " : " + result);
        // Only request code 100, which the sort menu item uses, is handled here.
        if (requestCode == 100) {


            if (resultCode  == RESULT_OK) {
                Logger.info(TAG, "100 100 100 100 RESULT_OKRESULT_OKRESULT_OKRESULT_OK");

                // The extra defaults to true, so an OK result that lacks RETURN_TYPE still reloads
                // the list.
                if (result.getBooleanExtra("RETURN_TYPE", true)) {
                    Logger.info(TAG, "RESULT_OKRESULT_OKRESULT_OKRESULT_OK true");
                    loadMembers(-1);
                }else {
                    Logger.info(TAG, "RESULT_OKRESULT_OKRESULT_OKRESULT_OK false");
                }
            } else if (resultCode == RESULT_CANCELED) {
                Logger.info(TAG, "100 100 100 100 RESULT_CANCELEDRESULT_CANCELEDRESULT_CANCELEDRESULT_CANCELED ");
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same exit animation as the toolbar's home button.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The colour card is the only view id handled; clicks from any other view that uses this
        // listener do nothing.
        if (id == R.id.cardColorSelect) //////////색상선택화면
        {

            // Opens a five-column palette from the default_rainbow array, with the current colour
            // preselected.
            ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                    getResources().getIntArray(R.array.default_rainbow),
                    this.selectedColor, 5, 2);

            colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener(){

                @Override
                public void onColorSelected(int color) {
                    // Stored so the next dialog opens with this colour preselected.
                    selectedColor = color;

                    Logger.info(TAG, "FullGroupMain.java | onColorSelected (line 272) | " + color + " : " + selectedColor);

                    colorSelectView.setBackgroundColor(selectedColor);
                }
            });

            Logger.info(TAG, "FullGroupMain.java | onClick (line 279) | " + this.selectedColor);

            colorPickerDialog.show(getFragmentManager(), "색상 선택");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Either forces full brightness or only keeps the screen on, depending on the constant.
        if (AppConstants.B_BRIGHTNESS) {
            CommonUtil.setBrightness(this, 1F, true);
        }
        else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // An empty toast is made up front so the error path can just set its text and show it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // Must come before setImmersiveMode and every findViewById call, which need the inflated
        // layout.
        setContentView(R.layout.activity_full_group_main);


        setImmersiveMode();


        //////////툴바 사용시
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Cleared first; the real title is set below once the group name has been read from the
        // intent.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainLayout = findViewById(R.id.LLMain);
        previewButton = findViewById(R.id.btnPreView);
        previewButton.setOnClickListener(this);


        folderNameInput = findViewById(R.id.edFolderName);
        cardNumberInput = findViewById(R.id.edCardNumber);
        memoInput = findViewById(R.id.edMemo);

        cardNumberError = findViewById(R.id.tvCardNumberError);

        colorSelectCard = findViewById(R.id.cardColorSelect);
        colorSelectCard.setOnClickListener(this);

        cardNumberImage = findViewById(R.id.ivCardNumber);


        colorSelectView = findViewById(R.id.tvColorSelect);
        colorSelectView.setBackgroundColor(selectedColor);


        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FullGroupListAdapter(this, members);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.tvEmpty);



        Intent intent = getIntent();
        groupId = intent.getIntExtra("GROUP_ID",-1);
        groupName = intent.getStringExtra("GROUP_NAME");
        groupColor = intent.getStringExtra("GROUP_COLOR");

        toolbar.setTitle(groupName);

        // Default blue is kept when groupColor is null or not a signed int, e.g. "-16776961"
        // parses to 0xFF0000FF, while the unsigned form "4278190335" overflows int and leaves the
        // default.
        int intColor = 0xFF039BE5;
        try {
            intColor = Integer.parseInt(groupColor);
        } catch (Exception e) {
        }

        toolbar.setBackgroundColor(intColor);


        // Started before the ads so the list query is not held behind banner setup.
        loadMembers(-1);

        initAds();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.full_group_main, menu);
        // Assumes the first menu item's action view is a SwitchCompat; the cast throws for any
        // other view type.
        MenuItem groupItem = menu.getItem(0);
        barcodeSwitch = (SwitchCompat) groupItem.getActionView();
        barcodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Logger.info(TAG, "MainActivity.java | onCheckedChanged (line 182 123) ver | " + isChecked + " : ");

                // Each card's barcode string is reset to empty before the adapter applies the
                // switch state to every row.
                for (CardItem cardItem : members) {
                    cardItem.setBarCodeVisible("");
                }

                adapter.updateArrayListVisible(members, isChecked);
            }
        });
        return true;
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Destroyed before super.onDestroy so the banner stops its work while the activity
            // still exists.
            adView.destroy();
        }
        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishes with the same animation as the back button.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
            return true;
        }
        else if (id == R.id.ic_barcode)
        {
            Logger.info(TAG, "FullGroupMain.java | onOptionsItemSelected (line 146) | abcd");
        }
        else if (id == R.id.ic_sort_white_24dp)
        {
            Intent intent = new Intent(FullGroupMain.this, FullGroupSortList.class);
            intent.putExtra("GROUP_ID", groupId);
            intent.putExtra("GROUP_NAME", groupName);
            intent.putExtra("GROUP_COLOR", groupColor);

            // Request code 100 ties the result back to onActivityResult, which reloads on
            // RESULT_OK.
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        }

        // The barcode and sort branches don't return, so they also reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }


    //다른 액티비티 올시 일시정지 상태
    @Override
    protected void onPause() {

        if (adView != null) {
            // Paused before super.onPause, and resumed after super.onResume, so the banner runs
            // only while the activity is active.
            adView.pause();
        }
        super.onPause();
    }

    //리쥼하는 액티비티 . 다시 활성화됨
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    protected void initAds() {

        List<String> testDeviceIds = new ArrayList<>();
        // Combined with the resource list, the configuration is set globally before any ad request
        // is built.
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.addAll(Arrays.asList(getResources().getStringArray(R.array.admob_test_device_list)));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);


        adContainer = findViewById(R.id.ads);
        // Load the banner once the container has been laid out so its width is known
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

    }
    /**
     * On API 30 and above the status bar is hidden through the insets controller, and nothing is
     * hidden if there is none; older versions use the fullscreen window flag.
     */
    void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();

            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   //스테이터스바 안보이게
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    /**
     * Handles two codes: 10 after a load succeeds and 1000 after it fails; any other code is
     * ignored but still counts as handled.
     */
    class GroupMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 10:

                    Logger.info(TAG, "MemberShipFragment.java | handleMessage (line 91) OK | " + members.size());

                    handler.removeMessages(10000);

                    // Hands the adapter the list the loader just stored in members.
                    adapter.updateArrayList(members);

                    // An empty result shows the no-data text in place of the list.
                    if (members.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.msg_no_data_available));
                    }

                    break;
                case 1000:

                        Logger.info(TAG, "MemberShipFragment.java | handleMessage (line 104) 1000 | Exception ");
                        handler.removeMessages(10000);

                        // Stops any loader still running before the list is cleared.
                        if (loadThread != null && loadThread.isAlive()) {
                            loadThread.interrupt();
                        }

                        // Clearing in place empties the instance the adapter was given as well, so
                        // the adapter shows no rows.
                        members.clear();

                        adapter.updateArrayList(members);

                        // mToast is created in onCreate, so it is normally non-null
                        // here. Reusing it replaces the visible toast instead of stacking a new
                        // one.
                        if (mToast == null) {
                            mToast = Toast.makeText(FullGroupMain.this, R.string.msg_error, Toast.LENGTH_SHORT);
                        }
                        else {
                            mToast.setText(R.string.msg_error);
                        }
                        mToast.show();
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.msg_error));
                        break;
            }

            return true;
        }
    }

    /**
     * Reads the group's cards off the main thread and reports back only through the handler.
     */
    private class GroupLoadThread extends Thread {

        int mode;

        public GroupLoadThread(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            filterText = "";

            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            try {
                // Reassigns the shared list from this thread. The switch listener and the message
                // handler read members on the main thread, so a read that lands between the swap
                // and message 10 sees the new list before the adapter does. A load that a newer
                // one has replaced drops its list.
                ArrayList<CardItem> list = DbUser.getInstance(FullGroupMain.this).selectFullFolderList(groupId,"");
                // A loader replaced by a newer one returns here without touching members or
                // posting a message.
                if (loadThread != this) {
                    return;
                }
                members = list;
                handler.sendEmptyMessage(10);
            } catch (Exception e) {
                Logger.info(TAG, "Exception");

                // Failure is reported whether or not this loader is still the current one.
                handler.sendEmptyMessage(1000);
                e.printStackTrace();
            }

        }
    }

}
