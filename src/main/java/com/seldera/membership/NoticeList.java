/*
 * Lists notices read from DbUser in an ExpandableListView, with an adaptive banner ad in a
 * container below. onCreate builds the empty notices and noticesBackup lists and their adapter,
 * starts LoadNoticeThread and then sets up ads. The worker thread shows the progress bar through
 * the handler, stores selectNoticeList's result in fetchedNotices, and sends message 10 on success
 * or 1000 on any exception. LoadResultCallback runs on the main thread, hides the progress bar,
 * and either copies fetchedNotices into both lists or clears them and shows an error. initAds sets
 * the test-device configuration and then posts loadBanner, and the lifecycle methods forward
 * pause, resume and destroy to the AdView.
 */
package com.seldera.membership;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.seldera.membership.adapter.NoticeListAdapter;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 공지 사항 목록을 보여준다.
 */

public class NoticeList extends AppCompatActivity {

	public static String TAG = NoticeList.class.getSimpleName();
	/**
	 * A single Toast, created with empty text in onCreate, whose text is replaced for each message
	 * so repeated messages replace each other.
	 */
	public Toast mToast;
	private ExpandableListView listView;
	NoticeListAdapter adapter;
	ProgressBar progressBar;
	TextView emptyView;

	private AdView adView;
	private FrameLayout adContainer;
	/**
	 * notices and noticesBackup are both handed to every NoticeListAdapter built here and always
	 * receive the same items on a successful load.
	 */
	private ArrayList<com.seldera.membership.model.Notice> notices = null;
	private ArrayList<com.seldera.membership.model.Notice> noticesBackup = null;
	LoadNoticeThread noticeThread;
	/**
	 * Replaced by the worker thread with the database result and read by the callback when message
	 * 10 arrives.
	 */
	ArrayList<com.seldera.membership.model.Notice> fetchedNotices = new ArrayList<>();
	String statusText = "";

	/**
	 * Delivers the worker's messages (10 for success, 1000 for failure) and its posted Runnable to
	 * the main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper(), new LoadResultCallback());

	/** Determine the adaptive banner width, as dp units. */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = adContainer.getWidth();

		// If the ad hasn't been laid out, default to the full screen width.
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}
		// Divides pixels by density to get dp, truncating; for example a 1080 px container at
		// density 2.75 gives 392 dp.
		int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void loadBanner() {
		// Create the ad view.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_ad_unit_id));
		// Removing earlier children keeps only one AdView in the container if the banner is loaded
		// again.
		adContainer.removeAllViews();
		adContainer.addView(adView);

		AdSize adSize = getAdSize();
		Logger.i(TAG, "MainActivity_오후 3:30_1775_loadBanner=" + adSize.getHeight() + " " + adSize.getWidth());
		// Since we're loading the banner based on the adContainerView size, we need to wait until this
		// view is laid out before we can get the width.
		adView.setAdSize(adSize);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError adError) {
				// Code to be executed when an ad request fails.
				int errorcode = adError.getCode();
				// Four known error codes are logged with their own explanation; any other code is
				// logged with the error's own message.
				switch (errorcode){
					case AdRequest.ERROR_CODE_NO_FILL:
						Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorcode
								+"  ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
						break;
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorcode
								+"  ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
						break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorcode
								+" ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
						break;
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorcode
								+" ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
						break;
					default:
						Logger.i(TAG, "adadad_Admob onAdFailedToLoad  " + errorcode+" "+adError.getMessage());
						break;
				}
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				Logger.i(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
			}

		});
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel for positive values; for example 50
	 * dp at density 3.0 gives 150.5, which becomes 150.
	 */
	public int GetPixelFromDips(float dips) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dips * scale + 0.5f);
	}

	public void callNoticeThread(){
		// A still-running earlier load is interrupted before a new one starts; the new thread is a
		// daemon, so it does not keep the JVM alive.
		if (noticeThread != null && noticeThread.isAlive()){
			noticeThread.interrupt();
		}

		noticeThread = new LoadNoticeThread();
		noticeThread.setDaemon(true);
		noticeThread.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	private class LoadNoticeThread extends Thread{
		@Override
		public void run() {
			// The progress bar is a view, so its visibility is changed on the main thread through
			// the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
			try {
				DbUser db = DbUser.getInstance(NoticeList.this);
				fetchedNotices = db.selectNoticeList();
				// Sent only after fetchedNotices has been replaced, so the callback reads the new
				// list.
				handler.sendEmptyMessage(10);
			} catch (Exception e){
				Logger.i(TAG, "noticeThread Exception");
				handler.sendEmptyMessage(1000);
				e.printStackTrace();
			}
		}
	}

	class LoadResultCallback implements Handler.Callback{
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			// The progress bar is hidden for every message, success or failure.
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}

			switch(msg.what){
				case 10:
					Logger.i(TAG, "_noticeList " + fetchedNotices.size());
					for (com.seldera.membership.model.Notice n : fetchedNotices) {
						Logger.i(TAG, n.toString());
						// Items are appended without clearing first, so each successful load adds
						// to whatever earlier loads put in both lists.
						notices.add(n);
						noticesBackup.add(n);
					}

					listView.setAdapter(new NoticeListAdapter(NoticeList.this, notices, noticesBackup));
					// An empty result sets the empty view's text, which ExpandableListView shows
					// in place of the list, and also shows a toast.
					if (fetchedNotices.size() <= 0){

						emptyView.setText(R.string.msg_no_notice);
						// One Toast is reused so repeated messages replace each other
						// instead of stacking.
						if (mToast == null) {
							mToast = Toast.makeText(NoticeList.this, R.string.msg_no_notice, Toast.LENGTH_SHORT);
						} else {
							mToast.setText(R.string.msg_no_notice);
						}
						mToast.show();
					}
					break;
				case 1000:
					Logger.i(TAG, "Exception error ");
					if (noticeThread != null && noticeThread.isAlive()){
						noticeThread.interrupt();
					}
					// On failure both lists are cleared and a new adapter is set, so the empty
					// view appears with the error text.
					notices.clear();
					noticesBackup.clear();
					listView.setAdapter(new NoticeListAdapter(NoticeList.this, notices, noticesBackup));
					if (mToast == null) {
						mToast = Toast.makeText(NoticeList.this, R.string.msg_error, Toast.LENGTH_SHORT);
					} else {
						mToast.setText(R.string.msg_error);
					}
					mToast.show();
					emptyView.setText(R.string.msg_error);
					break;
			}
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_list);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_activity_notice));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		int screenWidth = getScreenWidth();
		listView = findViewById(R.id.list);
		// Places the group indicator between 50 dp and 10 dp from the right edge; for a 1080 px
		// width at density 3.0 that is 930 to 1050 px.
		listView.setIndicatorBounds(screenWidth - GetPixelFromDips(50), screenWidth - GetPixelFromDips(10));

		// The lists exist before callNoticeThread runs, so the callback never adds to a null list.
		notices = new ArrayList<>();
		noticesBackup = new ArrayList<>();
		adapter = new NoticeListAdapter(this, notices, noticesBackup);

		emptyView = findViewById(R.id.empty);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);

		progressBar = findViewById(R.id.pbLoading);

		callNoticeThread();
		initAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow finishes with the same animation used for the back button.
		if (id == android.R.id.home) {
			Logger.i(TAG, "home");
			finish();
			overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// The ad is destroyed first, then any load still running is interrupted.
		if (noticeThread != null && noticeThread.isAlive()){
			statusText = "";
			noticeThread.interrupt();
		}
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		// Loading starts only in onCreate, so a load interrupted here is not restarted by
		// onResume.
		if (noticeThread != null && noticeThread.isAlive()){
			statusText = "";
			noticeThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	int getScreenWidth(){
		// 720 is returned if the metrics calls throw.
		int screenWidth = 720;

		try {
			// On API 30 and later, the left and right system bar insets are subtracted from the
			// window bounds; for example bounds of 1080 with insets 0 and 63 give 1017. Older
			// versions use the default display's widthPixels.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				Logger.i(TAG, "NoticeList_오후 7:10_147_getScreenWidth=aaa");
				final WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
				Insets windowInsets = metrics.getWindowInsets()
						.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
				int insetsWidth = windowInsets.right + windowInsets.left;

				final Rect bounds = metrics.getBounds();
				screenWidth = bounds.width() - insetsWidth;
			}else{
				Logger.i(TAG, "NoticeList_오후 7:10_152_getScreenWidth=bbb");
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				screenWidth = displaymetrics.widthPixels;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenWidth;
	}

	/**
	 * Test device IDs combine one literal entry with the resource array and are set globally
	 * before any ad request is built.
	 */
	protected void initAds(){
		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
		for (String id : Arrays.asList(getResources().getStringArray(R.array.admob_test_device_list))) {
			testDeviceIds.add(id);
		}

		RequestConfiguration configuration =
				new RequestConfiguration.Builder()
						.setTestDeviceIds(testDeviceIds)
						.build();
		MobileAds.setRequestConfiguration(configuration);

		adContainer = findViewById(R.id.ads);
		// Posting defers loadBanner until after the container has been laid out, so getAdSize can
		// read its real width instead of falling back to the screen width.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				loadBanner();
			}
		});
	}
}
