/*
 * Manages notification channels and the foreground notification for a Service. Channel creation
 * and deletion run only on Android O and later and do nothing on older versions.
 * userFcmCreateNotificationChannel builds a default-importance channel only when the ID is not yet
 * registered. userStartForeground posts a fixed info notification and promotes the given Service
 * to the foreground with it. userdeleteNotificationChannel removes a channel by ID.
 */
package com.seldera.membership.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.seldera.membership.R;

/**
 * 채널 클래스 입니다.
 * 
 */
public class NotificationChannelUtil {
	/**태그이름 클래스이름 넣기**/
	public static String TAG ="NotificationChannelUtil";

	/**FCM용 채널생성**/
	public static void userFcmCreateNotificationChannel(Context context, String channelID) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Looking the channel up first means an existing channel keeps its current settings.
			// The app cannot change a channel's importance, sound or vibration after creation.
			NotificationChannel fcmChannel = mNotificationManager.getNotificationChannel(channelID);
			
			if(fcmChannel ==null) {
				
				Logger.i(TAG,TAG+".java | userFcmCreateNotificationChannel (line 27) | = 생성한다.");
				
				// The channel name and its description both use the same title string.
				String channelDescription = context.getString(R.string.title_activity_notice);
				String channelName = context.getString(R.string.title_activity_notice);
				
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				//IMPORTANCE_NONE  : 알림 받지 않음<br></br>
				//IMPORTANCE_MIN   : 상태바에 노출하지 않지만 알림이 오고 앱의 제일 하단에 의미없는 아이콘만 나타남<br></br>
				//IMPORTANCE_LOW   : 상태바에 아이콘 표현, 알림이 오지만 알림음이 없음<br></br>
				//IMPORTANCE_DEFAULT    : 상태바에 아이콘 표현, 알림이 오고 알림음도 있음<br></br>
				//IMPORTANCE_HIGH  : 상태바에 아이콘 표현, 팝업창 또는 화면 상단에 알림말씀이 출력됨<br></br>
				
				NotificationChannel notificationChannel = new NotificationChannel(channelID,channelName, importance);
				notificationChannel.setDescription(channelDescription);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.GREEN);
				
				notificationChannel.enableVibration(true);
				// The pattern alternates off and on: wait 500 ms, then vibrate for 1000 ms.
				notificationChannel.setVibrationPattern(new long[]{500,1000});
				
				// Uses the default notification ringtone with null audio attributes.
				notificationChannel.setSound( RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null );
				
				
				// On a secure lock screen, the notification shows without its content.
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				
				mNotificationManager.createNotificationChannel(notificationChannel);
				
			}else {
				Logger.i(TAG,TAG+".java | userFcmCreateNotificationChannel (line 50) | = 생성이 되어 있어 생성 안한다.");
			}
		}
	}
	
	/**채널생성 포그라운드**/
	public static void userStartForeground(Context context,String NOTIFICATION_CHANNEL_ID,int NOTIFICATION_ID) {
		Logger.i(TAG,TAG+".java | userStartForeground (line 62) | = "+NOTIFICATION_CHANNEL_ID+" "+NOTIFICATION_ID);
		
		// On O and later, the channel ID must already exist for the notification to show.
		// userFcmCreateNotificationChannel can create it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
		
		builder.setContentTitle(context.getString(R.string.msg_infomation));
		builder.setContentText(context.getString(R.string.msg_dataing));
		builder.setSmallIcon(R.drawable.ic_stat_name);
		builder.setAutoCancel(false);

		Notification notification = builder.build();
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// notify and startForeground use the same ID, so they show one notification. The context
		// must be a Service; otherwise the cast throws ClassCastException after the notification
		// is already posted.
		mNotificationManager.notify(NOTIFICATION_ID, notification);

		((Service)context).startForeground(NOTIFICATION_ID, notification);

	}



	
	/**채널삭제.**/
	public static void userdeleteNotificationChannel(Context context,String NOTIFICATION_CHANNEL_ID) {
		Logger.i(TAG,TAG+".java | userdeleteNotificationChannel (line 122) | = "+NOTIFICATION_CHANNEL_ID);
		// Channels exist only from O on, so on older versions this does nothing.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
		}
	}
	

}
