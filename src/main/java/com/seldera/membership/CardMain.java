/*
 * Activity screen for adding a membership card or editing a stored one, with a name, a number, a
 * memo, a barcode type and a colour. The "TYPE" extra picks the mode. For "UPDATE", a background
 * thread loads the card by its "ID" extra and reports to a main-looper handler, which fills the
 * fields and draws the barcode. The preview button encodes the typed number at 600x200 through
 * CommonUtil. Saving and deleting write through DbUser, then finish with RESULT_OK and RETURN_TYPE
 * true, while a banner ad loads once the layout has a width.
 */
package com.seldera.membership;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xdty.preference.colorpicker.ColorPickerDialog;
import org.xdty.preference.colorpicker.ColorPickerSwatch;

public class CardMain extends AppCompatActivity implements View.OnClickListener {

    public static String TAG = "CardMain";

    private AdView adView;
    private FrameLayout adContainer;

    public Toast mToast;

    private Menu optionsMenu;
    LinearLayout rootLayout;

    ImageView barcodeImage;
    Button barcodeTypeButton, previewButton;
    /**
     * Holds a value from R.array.barcodeTypeValue, which is the string CommonUtil.getBarcodeFormat
     * expects. New cards start with CODE_128, and loading a card replaces it with the stored type.
     */
    String barcodeType = "CODE_128";

    TextView colorPreview, cardNumberError;
    CardView colorCard;
    /**
     * Stored as a signed decimal string through selectedColor+"" and read back with
     * Integer.parseInt. For example, the default 0xFF039BE5 is saved as "-16540699" and parses
     * back to the same opaque colour.
     */
    private int selectedColor = 0xFF039BE5;

    EditText nameEdit, cardNumberEdit, memoEdit;

    /**
     * Only "UPDATE" and "INSERT" lead to a database write in saveCard. Any other value, including
     * null, gets the insert title in onCreate.
     */
    String requestType;

    /**
     * Taken from the "ID" extra, with 0 when it is absent. The delete handler uses it, and it also
     * seeds the loader thread.
     */
    int editingId;
    LoadCardThread loadThread;
    /**
     * Written by LoadCardThread and read on the main thread by the handler and by saveCard. It
     * stays null until a load finishes and finds a row.
     */
    CardItem cardItem;
    /**
     * Bound to the main looper so the loader thread's messages are handled where views may be
     * touched. Message 10 means loaded and 1000 means failed.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new IncomingHandlerCallback());
    String loadStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single toast is reused so each new message replaces the text of the one on screen
        // instead of queueing another. The null checks further down rebuild it if needed.
        mToast = Toast.makeText(CardMain.this, "", Toast.LENGTH_SHORT);

        setContentView(R.layout.activity_card_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.RL1);

        previewButton = findViewById(R.id.btnPreView);
        previewButton.setOnClickListener(this);

        barcodeTypeButton = findViewById(R.id.btnBarcodeType);
        barcodeTypeButton.setOnClickListener(this);

        nameEdit = findViewById(R.id.edFolderName);
        cardNumberEdit = findViewById(R.id.edCardNumber);
        memoEdit = findViewById(R.id.edMemo);

        cardNumberError = findViewById(R.id.tvCardNumberError);

        colorCard = findViewById(R.id.cardColorSelect);
        colorCard.setOnClickListener(this);

        barcodeImage = findViewById(R.id.ivCardNumber);

        colorPreview = findViewById(R.id.tvColorSelect);
        // Shows the default swatch before any card is loaded or a colour is picked.
        colorPreview.setBackgroundColor(selectedColor);

        barcodeTypeButton.setText(getString(R.string.msg_barcode_type) + " [ " + barcodeType + " ]");

        Intent intent = getIntent();

        requestType = intent.getStringExtra("TYPE");

        Logger.i(TAG, "OilAdd.java | onCreate (line 107) | "+requestType);

        // In edit mode, focus goes to the root layout rather than a text field. The fields stay
        // empty until message 10 arrives from the loader.
        if("UPDATE".equals(requestType)) {
            toolbar.setTitle(getString(R.string.msg_card_update));
            rootLayout.requestFocus();

            editingId = intent.getIntExtra("ID", 0);
            startLoadThread(editingId);
        } else {
            toolbar.setTitle(getString(R.string.msg_card_insert));
            nameEdit.requestFocus();
        }

        initAds();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardColorSelect:
                // Opens the default_rainbow palette with the current colour preselected, in five
                // columns with size code 2.
                ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                        getResources().getIntArray(R.array.default_rainbow),
                        selectedColor,
                        5, 2);
                dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Changes only the preview and the field; nothing is written until
                        // saveCard runs.
                        selectedColor = color;

                        Logger.i(TAG, "CardMain.java | onColorSelected (line 272) | " + color + " : " + selectedColor);
                        colorPreview.setBackgroundColor(selectedColor);
                    }

                });

                Logger.i(TAG, "CardMain.java | onClick (line 279) | "+ selectedColor);
                dialog.show(getFragmentManager(), "색상 선택");
                break;
            case R.id.btnBarcodeType:
                AlertDialog.Builder builder = new AlertDialog.Builder(CardMain.this);
                // The labels in R.array.barcodeType and the values in R.array.barcodeTypeValue
                // share indexes. The index found here preselects the current type, and the index
                // chosen below is looked up in the value array.
                int selectedIndex = CommonUtil.getBarcodeDialogSelectValue(barcodeType);

                builder.setTitle(R.string.msg_barcode_type)
                        .setCancelable(false)

                        .setSingleChoiceItems(R.array.barcodeType, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                barcodeType = getResources().getStringArray(R.array.barcodeTypeValue)[which];

                                Logger.i(TAG, "btnStartView " + which + " : " + barcodeType);

                                barcodeTypeButton.setText(getString(R.string.msg_barcode_type)+" [ " + barcodeType + " ]");
                                // Clears the old barcode, since it was drawn in the previous
                                // format and no longer matches.
                                barcodeImage.setImageBitmap(null);

                                dialog.dismiss();
                            }
                        })

                        .setNegativeButton(getString(R.string.msg_cancle), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();
                break;
            case R.id.btnPreView:
                try {
                    Logger.i(TAG, "CardMain.java | onClick (line 196) | CommonUtil.getBarcodeFormat(sBarcodeType) || "+ CommonUtil.getBarcodeFormat(barcodeType));

                    // Spaces are removed exactly as saveCard does, so the preview matches what
                    // would be stored. For example, "1234 5678" is encoded as "12345678".
                    Bitmap bitmap = CommonUtil.encodeAsBitmap(cardNumberEdit.getText().toString().replace(" ", "").trim(), CommonUtil.getBarcodeFormat(barcodeType), 600, 200);

                    // A null bitmap means the number could not be encoded in the chosen format.
                    // Setting the image below still clears any earlier barcode.
                    if(bitmap == null) {
                        if (mToast == null)
                            mToast = Toast.makeText(CardMain.this, R.string.action_preview_error, Toast.LENGTH_SHORT);
                        else
                            mToast.setText(R.string.action_preview_error);

                        mToast.show();
                        cardNumberError.setVisibility(View.VISIBLE);
                    } else {
                        cardNumberError.setVisibility(View.GONE);
                    }

                    barcodeImage.setImageBitmap(bitmap);
                } catch(Exception e) {
                    // On an exception the image and the error label keep their previous state.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Interrupts a loader that is still running before starting a new one. The daemon flag means
     * the thread does not keep the process alive.
     */
    private void startLoadThread(int cardId) {
        if(loadThread != null && loadThread.isAlive())
            loadThread.interrupt();

        loadThread = new LoadCardThread(cardId);
        loadThread.setDaemon(true);
        loadThread.start();
    }

    private class LoadCardThread extends Thread {
        int cardId;

        public LoadCardThread(int cardId) {
            this.cardId = cardId;
        }

        @Override
        public void run() {
            loadStatus = "";
            handler.post(new Runnable() {
                @Override
                public void run() { }
            });

            try {
                // The database query runs off the main thread. The result is stored in the field
                // before the message is sent, so the handler reads the card that was just loaded.
                cardItem = DbUser.getInstance(CardMain.this).selectCardListPk(cardId);
                handler.sendEmptyMessage(10);
            } catch (Exception e) {
                Logger.i(TAG, "Exception");
                // Any exception from the query, including a failed DbUser lookup, is reported as
                // code 1000 instead of 10.
                handler.sendEmptyMessage(1000);
                e.printStackTrace();
            }
        }
    }

    class IncomingHandlerCallback implements android.os.Handler.Callback {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    Logger.i(TAG, "okOkokOkokOkokOkokOkokOk");
                    rootLayout.requestFocus();

                    // When no card was found, a no-data toast is shown, the fields stay blank and
                    // the message is reported as not handled.
                    if (cardItem == null || TextUtils.isEmpty(String.valueOf(cardItem.getId()))) {
                        Logger.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 504) | null");
                        if (mToast == null)
                            mToast = Toast.makeText(CardMain.this, R.string.msg_no_data, Toast.LENGTH_SHORT);
                        else
                            mToast.setText(R.string.msg_no_data);

                        mToast.show();
                        return false;
                    }

                    String cardName = cardItem.getCardName();
                    String cardNumber = cardItem.getCardNumber();
                    String memo = cardItem.getMemo();

                    barcodeType = cardItem.getBarcodeType();

                    try {
                        // Falls back to the default colour when the stored string is null or not a
                        // decimal int, because parseInt throws NumberFormatException in both
                        // cases.
                        selectedColor = Integer.parseInt(cardItem.getColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                        selectedColor = 0xFF039BE5;
                    }

                    nameEdit.setText(cardName);
                    cardNumberEdit.setText(cardNumber);
                    memoEdit.setText(memo);

                    barcodeTypeButton.setText(getString(R.string.msg_barcode_type)+" [ " + barcodeType + " ]");

                    Logger.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 426) | " + selectedColor);
                    colorPreview.setBackgroundColor(selectedColor);

                    Logger.i(TAG, "IncomingHandlerCallback.java | handleMessage (line 516) | "+ cardItem.toString());

                    try {
                        // The stored number is encoded as is, without the space stripping done in
                        // the preview; saveCard already removed spaces before storing.
                        Bitmap bitmap = CommonUtil.encodeAsBitmap(cardNumber, CommonUtil.getBarcodeFormat(barcodeType), 600, 200);

                        if(bitmap == null) {
                            if (mToast == null)
                                mToast = Toast.makeText(CardMain.this, R.string.action_preview_error, Toast.LENGTH_SHORT);
                            else
                                mToast.setText(R.string.action_preview_error);

                            mToast.show();
                            cardNumberError.setVisibility(View.VISIBLE);
                        } else {
                            cardNumberError.setVisibility(View.GONE);
                        }

                        barcodeImage.setImageBitmap(bitmap);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Load failure: the loader is interrupted if it is still alive, and a generic
                // error toast is shown.
                case 1000:
                    boolean hasThread = loadThread != null;
                    if (loadThread.isAlive() & hasThread)
                        loadThread.interrupt();

                    if (mToast == null)
                        mToast = Toast.makeText(CardMain.this, R.string.msg_error, Toast.LENGTH_SHORT);
                    else
                        mToast.setText(R.string.msg_error);

                    mToast.show();
                    break;
            }

            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.card_main, menu);

        // The delete action is made visible only when editing an existing card.
        if("UPDATE".equals(requestType))
            menu.findItem(R.id.ic_delete_white_24dp).setVisible(true);

        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad is released before the activity is torn down.
        if(adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.ic_save_white_24dp:
                Logger.i(TAG, "CardMain.java | onOptionsItemSelected (line 114) | aaaaaaaaaaaaaaaaaaaaaaaaaaa");
                saveCard();
                break;
            case R.id.ic_delete_white_24dp:
                AlertDialog.Builder builder = new AlertDialog.Builder(CardMain.this);

                builder.setTitle(getString(R.string.msg_delete_title));
                builder.setCancelable(false)

                        .setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Deletes the row with the id from the intent. The 300 ms
                                    // delay comes before the screen closes with the same RESULT_OK
                                    // and RETURN_TYPE extra that a save returns. If the delete
                                    // throws, the dialog closes and the screen stays open with no
                                    // message.
                                    DbUser.getInstance(CardMain.this).deleteCardList(editingId);

                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent  = new Intent();
                                            intent.putExtra("RETURN_TYPE",true);
                                            setResult(RESULT_OK, intent);
                                            finish();

                                            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                                        }
                                    }, 300);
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
            // The toolbar's up arrow closes the screen with the same slide animation as the back
            // button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

                return true;
        }

        // Save and delete reach this line after their break, so the superclass also sees those
        // items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is paused and resumed along with the activity; adView stays null until
        // loadBanner has run.
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    protected void initAds() {
        List<String> testDeviceIds = new ArrayList<>();

        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        // Every id in the admob_test_device_list resource is registered as a test device before
        // any request is built.
        testDeviceIds.addAll(Arrays.asList(getResources().getStringArray(R.array.admob_test_device_list)));

        RequestConfiguration requestConfiguration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        adContainer = findViewById(R.id.ads);
        // Posted so that loadBanner runs after layout, when adContainer has a real width for
        // buildAdSize.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Turns the width of the ad container into dp for an adaptive anchored banner, and uses the
     * screen width when the container has not been measured yet. For example, 1080 px at density
     * 2.75 gives 392.7, which the cast truncates to 392 dp.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        // A new AdView is made on each call, and removeAllViews drops any earlier one from the
        // container.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = buildAdSize();
        Logger.i(TAG, "MainActivity_오후 3:30_1775_loadBanner=" + adSize.getHeight() + " " + adSize.getWidth());
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.i(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Failures are only logged by error code; no retry is made.
                switch (adError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + " ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + " ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + "  ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + "  ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
                        break;
                    default:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + " " + adError.getMessage());
                        break;
                }
                // Code to be executed when an ad request fails.
            }
        });
    }

    /**
     * Checks the name first and then the number, and focuses the first empty field. The number
     * loses all spaces, so " 12 34 " is stored as "1234". An update keeps the card's sort value,
     * an insert uses "0", and both pass an empty string as the fourth field.
     */
    void saveCard() {
        rootLayout.requestFocus();

        String cardName = nameEdit.getText().toString().trim();
        String cardNumber = cardNumberEdit.getText().toString().replace(" ", "").trim();
        String cardMemo = memoEdit.getText().toString().trim();

        if(TextUtils.isEmpty(cardName)) {
            if (mToast == null)
                mToast = Toast.makeText(CardMain.this, R.string.msg_card_name_check, Toast.LENGTH_SHORT);
            else
                mToast.setText(R.string.msg_card_name_check);

            mToast.show();
            nameEdit.requestFocus();
            return;
        } else if(TextUtils.isEmpty(cardNumber)) {
            if (mToast == null)
                mToast = Toast.makeText(CardMain.this, R.string.msg_card_number_check, Toast.LENGTH_SHORT);
            else
                mToast.setText(R.string.msg_card_number_check);

            mToast.show();
            cardNumberEdit.requestFocus();
            return;
        } else {
            try {
                if ("UPDATE".equals(requestType)) {
                    // Needs cardItem from the load thread; if saving happens before it arrives,
                    // or the card was not found, getId throws and the exception is caught here.
                    DbUser.getInstance(CardMain.this).updateCardList(cardItem.getId(), cardName, cardNumber, barcodeType, "", selectedColor+"", cardItem.getSort()+"", cardMemo);
                } else if ("INSERT".equals(requestType))
                    DbUser.getInstance(CardMain.this).insertCardList(cardName, cardNumber, barcodeType, "", selectedColor+"", "0", cardMemo);
            } catch(Exception e) {
                // Nothing was saved: the error toast shows and the screen stays with the edit.
                e.printStackTrace();
                if (mToast == null)
                    mToast = Toast.makeText(CardMain.this, R.string.msg_error, Toast.LENGTH_SHORT);
                else
                    mToast.setText(R.string.msg_error);

                mToast.show();
                return;
            }

            // This point is reached only after the write succeeds. The caller gets RESULT_OK with
            // RETURN_TYPE true, the same result the delete path returns.
            Intent intent  = new Intent();
            intent.putExtra("RETURN_TYPE",true);
            setResult(RESULT_OK, intent);
            finish();

            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
    }
}
