package com.seldera.membership.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seldera.membership.R;
import com.seldera.membership.Splash;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.util.Logger;
import com.seldera.membership.util.NotificationChannelUtil;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Receives FCM pushes and token refreshes. Each handler catches its own exceptions, so a bad
 * payload or a network failure only prints a stack trace.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

	// 노티 ID 이면서 채널 ID 로도 사용된다.
	private static final int NOTIFICATION_ID = 999991235;

	//onMessageReceived . 백그라운드에서 동작
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		try {
			Logger.info(TAG, "MyFirebaseMessagingService.java | onMessageReceived (line 43) | onMessageReceived"  );

			Logger.info(TAG, "MyFirebaseMessagingService.java | From: " + remoteMessage.getFrom());
			Logger.info(TAG, "MyFirebaseMessagingService.java | Message data remoteMessage.getData().size() : " + remoteMessage.getData().size());

			// Check if message contains a data payload.
			if (remoteMessage.getData().size() > 0) {
	        	Logger.info(TAG, "MyFirebaseMessagingService.java | Message data payload: " + remoteMessage.getData());
			}

			// Check if message contains a notification payload.
			if (remoteMessage.getNotification() != null) {
	            Logger.info(TAG, "MyFirebaseMessagingService.java | Message Notification Body: " + remoteMessage.getNotification().getBody());
			}

			Logger.info(TAG, "#########################################################################################");
			Logger.info(TAG, "MyFirebaseMessagingService.java | onMessageReceived 0 toString=" +remoteMessage.getData().toString());
			Logger.info(TAG, "MyFirebaseMessagingService.java | onMessageReceived 1 title=" +remoteMessage.getData().get("title"));
			Logger.info(TAG, "MyFirebaseMessagingService.java | onMessageReceived 2 content=" +remoteMessage.getData().get("content"));
			Logger.info(TAG, "MyFirebaseMessagingService.java | onMessageReceived 3 url=" +remoteMessage.getData().get("url"));
			Logger.info(TAG, "MyFirebaseMessagingService.java | onMessageReceived 4 comboType=" +remoteMessage.getData().get("comboType"));
			Logger.info(TAG, "#########################################################################################");

			// processMessage reads only the data map. The notification payload above is logged but
			// never shown by this code.
			processMessage(remoteMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		try { 
			Logger.info(TAG, "MyFirebaseMessagingService.java | Refreshed FCM getToken= " + token);
			Logger.info(TAG, "MyFirebaseMessagingService.java | onTokenRefresh (line 54) | = 운영환경에서는 FCM을 등록한다." );
			sendTokenToServer(token);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendTokenToServer(String token) {
		// 서버로 FCM Token 을 전송한다.
		RegisterTokenTask registerTokenTask = new RegisterTokenTask();
		// The thread pool executor runs registration alongside other tasks instead of queuing it
		// on the serial default. A failed attempt is not retried.
		registerTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);

	}

	/**
	 * Posts the token as the form fields region and fcm_id, so aParams[0] must be the token.
	 */
	private class RegisterTokenTask extends AsyncTask< String, Void, Void > {
		@Override
		protected Void doInBackground(String... aParams) {

			//okhttp 로깅 설정
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.NONE);

			OkHttpClient okClient = new OkHttpClient.Builder()
					.addInterceptor(logging)//okhttp 로깅 적용
					.connectTimeout(5000, TimeUnit.MILLISECONDS) //connection 타임아웃 설정
					.writeTimeout(5000, TimeUnit.MILLISECONDS) //write 타임아웃 설정
					.readTimeout(5000, TimeUnit.MILLISECONDS) //read 타임아웃 설정
					.build();

			Request.Builder builder = new Request.Builder();
			// noStore keeps the registration reply out of any HTTP cache.
			builder.cacheControl(new CacheControl.Builder().noStore().build());
			builder.addHeader("Content-Type", "text/html; charset=UTF-8");
			builder.url("http://fcm-register.example/fcm/fcm_common_reg.php");

			// region is the last package segment: com.seldera.membership gives membership. A
			// package name without a dot keeps testbus.
			String sHeader = "testbus";
			try {
				final String packageName = getPackageName();
				if ( packageName.lastIndexOf(".") != -1) {
					sHeader = packageName.substring(packageName.lastIndexOf(".") + 1);
				}
				Logger.info(TAG, "오후 2:33_95_doInBackground=" + sHeader);
			} catch (Exception e) {
				e.printStackTrace();
			}


			FormBody.Builder formBuilder = new FormBody.Builder();
			formBuilder.add("region", sHeader );
			formBuilder.add("fcm_id", aParams[0] );

			RequestBody body = formBuilder.build();
			builder.post(body);


			Request request = builder.build();

			Response response = null;
			try {
				response = okClient.newCall(request).execute();
				int iResponseCode = response.code();
				// Only a 2xx reply is read. Any other code is turned into an exception so it goes
				// through the same log path.
				if(response.isSuccessful()){
					String result = response.body().string();
					Logger.info(TAG, "오후 2:27_93_doInBackground=" + result);
				} else {
					throw new Exception("HTTP 상태 코드가 200이 아님 : " + iResponseCode);
				}
			} catch (Exception e) {
				Logger.info(TAG, "2018-06-11_오후 4:29_168=알수없는 오류 발생");
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				Logger.info(TAG, "2018-06-11_오후 4:29_171=OutOfMemoryError 오류 발생" + e.getMessage() );
			} finally {
				// Closing in finally frees the connection on every path, including a failed body
				// read.
				if (response != null) {
					response.close();
				}
			}
			return null;
		}
	}//end asyn class




	private void processMessage(RemoteMessage remoteMessage) {

		String title 		= "";
		String content 		= "";
		String url	 		= "";
		String comboType 	= "";

		try {
			URLDecoder.decode(remoteMessage.getData().toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing key returns null, which makes decode throw. The catch then leaves the field as
		// the empty string, so each key fails on its own.
		try {
			title 		= URLDecoder.decode(remoteMessage.getData().get("title"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			content 	= URLDecoder.decode(remoteMessage.getData().get("content"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} 

		try {
			url 		= URLDecoder.decode(remoteMessage.getData().get("url"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			comboType 	= URLDecoder.decode(remoteMessage.getData().get("comboType"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}


		//comboType 에 따라 다음 3종류로 작업을 나눈다.
		if ("Y".equals(comboType)) { 	//1. comboType=Y	: 이 경우에는 DB에 저장한다.
			Logger.info(TAG, "MyFirebaseMessagingService.java |  YYYYYYYYYYYYYYYYYYY");
			try{
				DbUser.getInstance(this).insertNotice(title, content, url);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}



		if ("N".equals(comboType)) { //2. comboType=N	: 이 경우에는 단순히 노티만 출력한다.
			Logger.info(TAG, "MyFirebaseMessagingService.java |  NNNNNNNNNNNNNNNNNNNNNNN");
			sendNotification(title, content);  
		}


		if ("Q".equals(comboType)) { 	//3. comboType=Q	: 이 경우에는 여러개의 쿼리문을 연속으로 실행한다.
			Logger.info(TAG, "MyFirebaseMessagingService.java |  QQQQQQQQQ ");
			
			try{
				Logger.info(TAG, "MyFirebaseMessagingService.java |  QQQQQQQQQ queryExcute ok ");
				sendCommandQueryNotification(content);
			}catch (Exception e) {
				e.printStackTrace();
			}

		}



		// A missing comboType arrives here as the empty string, and any other value lands here
		// too. Neither does any work.
		if (!"Y".equals(comboType) && !"N".equals(comboType) && !"Q".equals(comboType) ) {
			Logger.info(TAG, "MyFirebaseMessagingService.java |  comboType 값이 없으므로 아무 작업도 하지 않는다..");
		}


		Logger.info(TAG, "MyFirebaseMessagingService.java |  ok"  
				
				);


	}


	/**
	 * Shows a notification that opens the splash screen
	 */
	private void sendNotification(String title, String content) {
		// On Android 8.0 and later the channel must exist before posting, or the notification is
		// not shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelUtil.userFcmCreateNotificationChannel(this, String.valueOf(NOTIFICATION_ID));
		}

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Splash.class), 0);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(NOTIFICATION_ID))
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_stat_name)
				.setContentTitle(title)
				.setContentText(content);
		notificationBuilder.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every N message uses the same fixed id, so each one replaces the previous notification
		// instead of stacking.
		notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
	}


	/**
	 * split takes a regex, so the carets are escaped: "A^^^B" gives ["A","B"]. Trailing empty
	 * pieces are dropped, but empty content still yields one empty statement.
	 */
	private static final String delimiter = "\\^\\^\\^";
	
	/**
	 * Splits the content by ^^^ and executes each query in turn
	 */
	private void sendCommandQueryNotification(String content) {

		 
		
		// content is the empty string, never null, when the key is missing.
		String [] arr = content.split(delimiter);

		Logger.info(TAG, "MyFirebaseMessagingService.java |  ** sendNotification arr.length # :" + arr.length);

		for(int i=0; i<arr.length; i++) {
			try {
				Logger.info(TAG, "MyFirebaseMessagingService.java | ** sendNotification # :" + i +" :" + arr[i] );

				//3. comboType=Q	: 이 경우에는 여러개의 쿼리문을 연속으로 실행한다.
				// A failed statement is printed and ends the run, so no later statement works on
				// what it left undone.
				try{
					DbUser.getInstance(this).queryExcute( arr[i]);
				}catch (Exception e) {
					e.printStackTrace();
					return;
				}
				 
				
			} catch (Exception e) {
			}
		}


	}
	
	
	

}
