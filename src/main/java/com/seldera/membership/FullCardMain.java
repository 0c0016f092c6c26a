/*
 * Shows one membership card full screen, using a name, number, color and barcode type read from
 * the launching Intent. It sets the toolbar title and color, draws the number as spaced text and
 * as a barcode image, and loads a banner ad. onCreate does all setup in order: the layout is set
 * before any view lookup, and initAds runs last. The ad view is paused, resumed and destroyed with
 * the activity, each call guarded against null. Both the system back button and the toolbar up
 * arrow close the screen with the same exit animation.
 */
package com.seldera.membership;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.LetterSpacingTextView;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FullCardMain extends AppCompatActivity {
    TextView cardNumberView;
    TextView cardNumberErrorView;
    ImageView cardNumberImage;

    /**
     * These four values are Intent extras and may be null when the caller omits one. A null number
     * still reaches the text views and the barcode encoder.
     */
    String cardName;
    String cardNumber;
    String cardColor;
    String barcodeType;

    public static String TAG = "FullCardMain";
    private com.google.android.gms.ads.AdView adView;
    /**
     * The toast is static, so every instance of this screen shares it and it outlives any one
     * screen.
     */
    public static Toast mToast;

    /** initialize admob
     * AD 송출
     */
    protected void initAds() {
        // This needs setContentView to have run already, which is why onCreate calls initAds last.
        adView = findViewById(R.id.ads);
        // The listener only logs, so a failed ad load leaves the rest of the screen unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.i(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                int errorCode = adError.getCode();
                String errorMsg = adError.getMessage();

                // Known error codes get an explanation in the log. Any other code falls to
                // default, which logs the SDK's own message.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  "+errorCode+" ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  "+errorCode+" ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  "+errorCode+"  ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  "+errorCode+"  ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
                        break;
                    default:
                        Logger.i(TAG, "adadad_Admob onAdFailedToLoad  "+errorCode+" "+errorMsg);
                }
            }
        });


        // The list starts with one fixed ID and then appends the resource array entries.
        // Duplicates are not filtered out.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");

        String[] testDeviceIdList = getResources().getStringArray(R.array.admob_test_device_list);
        testDeviceIds.addAll(Arrays.asList(testDeviceIdList));

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

        // This configuration is global to MobileAds, so it is set before loadAd to apply to this
        // request and any later ones.
        MobileAds.setRequestConfiguration(configuration);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    void hideStatusBar() {
        // Hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            //noinspection deprecation
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onBackPressed() { //뒤로가기 버튼 클릭
        super.onBackPressed();
        // This uses the same animation pair as the toolbar up arrow in onOptionsItemSelected, so
        // both exits look alike.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out); // 전면 그대로 있고, 우측으로 빠져 나가는 효과
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag chooses between passing full brightness (1.0) to CommonUtil and only keeping
        // the screen on. Nothing does both.
        if (AppConstants.B_BRIGHTNESS) {
            CommonUtil.setBrightness(this, 1.0F, true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_full_card_main);

        hideStatusBar();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        // The title is blanked before the toolbar becomes the action bar and is set to the card
        // name once the extras are read.
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        // The up arrow enabled here sends android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get our TextView for the card number
        cardNumberView = findViewById(R.id.tvCardNumber);
        cardNumberErrorView = findViewById(R.id.tvCardNumberError);
        cardNumberImage = findViewById(R.id.ivCardNumber);

        Intent curIntent = getIntent();
        cardName = curIntent.getStringExtra("CARD_NAME");
        cardNumber = curIntent.getStringExtra("CARD_NUMBER");
        cardColor = curIntent.getStringExtra("CARD_COLOR");
        barcodeType = curIntent.getStringExtra("BARCODE_TYPE");

        myToolbar.setTitle(cardName);
        cardNumberView.setText(cardNumber);

        LinearLayout linearLayout = findViewById(R.id.LLCardNumber);
        // Clearing the container first leaves only the spaced text view built below.
        linearLayout.removeAllViews();
        LetterSpacingTextView textView = new LetterSpacingTextView(this);
        textView.setLetterSpacing(5);
        textView.setText(cardNumber);
        textView.setTextAppearance(this, android.R.style. TextAppearance_Medium);
        textView.setTextColor(ContextCompat.getColor(this, R.color.red));
        linearLayout.addView(textView);

        // The fallback is opaque blue. parseInt reads a signed decimal: for example, "-16777216"
        // gives 0xFF000000, opaque black. A null or hex string such as "#FF0000" throws and keeps
        // the fallback.
        int toolbarColor = 0xFF039BE5;
        try {
            toolbarColor = Integer.parseInt(cardColor);
        } catch (Exception e) {

        }
        myToolbar.setBackgroundColor(toolbarColor);

        try {
            Bitmap bitmap;
            // The barcode is requested at 1000 by 350. A null result counts as failure: the toast
            // and error view are shown, and setImageBitmap(null) leaves the image empty.
            bitmap = CommonUtil.encodeAsBitmap(cardNumber,
                    CommonUtil.getBarcodeFormat(barcodeType), 1000, 350);
            if(bitmap == null) {
                // A single static Toast is reused so repeated openings replace the message instead
                // of queueing several toasts. It is made with the application context, so it
                // keeps no closed screen alive.
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), R.string.action_preview_error, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(R.string.action_preview_error);
                }
                mToast.show();
                cardNumberErrorView.setVisibility(View.VISIBLE);
            } else {
                cardNumberErrorView.setVisibility(View.GONE);
            }
            cardNumberImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            //if something happens, just print it
            e.printStackTrace();
        }

        // Admob 초기화
        initAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added means no options menu entries appear.
        return true;
    }
    @Override
    protected void onDestroy() {
        // The ad view is released before the activity's own teardown.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out); // 전면 그대로 있고, 우측으로 빠져 나가는 효과
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Pausing happens before super.onPause, and resuming after super.onResume, so the ad runs
        // only while the activity is fully resumed.
        if (adView != null)
            adView.pause();

        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null)
            adView.resume();
    }
}
