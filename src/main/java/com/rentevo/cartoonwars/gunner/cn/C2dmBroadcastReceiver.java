/*
 * Handles push broadcasts. A registration result forwards a new registration ID to the running
 * activity, and a remote or local message is shown both as a toast and as a status-bar
 * notification. Tapping the notification opens the message's callback URL with a VIEW intent.
 * notifyCount is static, so it is shared across receiver instances.
 */
package com.rentevo.cartoonwars.gunner.cn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class C2dmBroadcastReceiver extends BroadcastReceiver {

	private static int notifyCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Remote C2DM messages and the app's own local action share the same display path below.
		if (intent.getAction().equals(
				"com.google.android.c2dm.intent.REGISTRATION")) {
			System.out.println("+-------------------------------");
			System.out
					.println("|C2DM \tcom.google.android.c2dm.intent.REGISTRATION ");
			System.out.println("+-------------------------------");
			handleRegistration(context, intent);
		} else if (intent.getAction().equals(
				"com.google.android.c2dm.intent.RECEIVE")
				|| intent.getAction().equals("com.rentevo.push.intent.LOCAL")) {
			// The array order is title, sender, text, callback. showNotification reads it by these
			// indexes, so the order must stay as is.
			String[] _message = {
					intent.getExtras().getString("title"),
					intent.getExtras().getString("sender"),
					intent.getExtras().getString("msg"),
					intent.getExtras().getString("callback") };

			Toast toast = Toast.makeText(context, _message[0] + "\n"
					+ _message[1] + "\n" + _message[2] + "\n", Toast.LENGTH_LONG);
			// The toast sits at the top centre, offset 150 pixels down.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
			toast.show();
			showNotification(context, _message);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		System.out.println("+-------------------------------");
		System.out.println("|C2DM \thandleRegistration\t ");
		System.out.println("+-------------------------------");
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");

		// The checks run in order: error, then unregistered, then the ID. An intent that carries
		// both an error and an ID counts as a failure.
		if (error != null) {
			// Registration failed, should try again later.
			Log.v("C2DM_REGISTRATION",
					">>>>>Registration failed, should try again later.<<<<<");
		} else if (unregistered != null) {
			// unregistration done, new messages from the authorized sender
			// will be rejected
			Log.v("C2DM_REGISTRATION",
					">>>>>unregistration done, new messages from the authorized sender will be rejected<<<<<");

		} else if (registrationId != null) {
			System.out.println("registration_id complete!!");
			// The receiver can run while no activity instance exists. In that case the new
			// registration ID is dropped.
			if (GunnerActivity.getMyActivity() != null) {
				GunnerActivity.getMyActivity().reportC2dmRegistered(
						registrationId);
			}
		}
	}

	// 정말간단하게 노티피케이션을 출력하는 메소드
	// 클릭하면 _message[3]의 콜백 URL을 VIEW 인텐트로 엽니다.
	private void showNotification(Context _context, String[] _message) {
		NotificationManager nm = (NotificationManager) _context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence title = _message[0];
		CharSequence sender = _message[1];
		CharSequence message = _message[2];

		// The callback string is parsed as the URI the notification opens when tapped.
		Intent _targetIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(_message[3]));
		_targetIntent.putExtra("title", title);
		// Request code 0 and flags 0 mean an existing matching PendingIntent (same action and URL)
		// is reused unchanged. Its earlier extras are kept.
		@SuppressWarnings("deprecation")
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0,
				_targetIntent, 0);

		// Notification 하나를 생성
		// 푸쉬메시지를 노티피케이션바렁에 알려주게 될 함수 입니다.
		Notification notif = new Notification.Builder(_context).setSmallIcon(R.drawable.icon).setTicker(title)
				.setWhen(System.currentTimeMillis()).setContentTitle(sender).setContentText(message)
				.setContentIntent(contentIntent).build();
		// The pattern alternates wait and vibrate times in milliseconds: wait 100, buzz 250, wait
		// 100, buzz 500.
		notif.vibrate = new long[] { 100, 250, 100, 500 };
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// The icon resource ID doubles as the notification ID. Each new push therefore replaces
		// the previous notification instead of adding another one.
		nm.notify(R.drawable.icon, notif);
	}

}
