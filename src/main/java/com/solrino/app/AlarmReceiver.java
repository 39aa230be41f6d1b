/*
 * Posts a reminder notification whenever this receiver gets a broadcast. onReceive keeps the
 * context and the NotificationManager in fields, and showReminderNotification then builds the
 * notification. Its tap action, from makeContentIntent, opens MainActivity with the action
 * "showclient" and the icon id in the "moodimg" extra. Because every post uses the fixed id 985, a
 * later broadcast replaces the shown notification instead of adding another.
 */
package com.solrino.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver{
	Context context;
	private NotificationManager mNotificationManager;

	/**
	 * The context goes into a field before showReminderNotification, since both helpers read it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		//既然需要显示 Notification，那自然需要获取到对应的NotificationManager服务
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context=context;
		showReminderNotification();
		
	}
  /*
   * 点击 Notification立即打开在这个Intent
   * @param: iconId 传送来的 图标的 资源id
   *@return PendingIntent
   */
    private PendingIntent makeContentIntent(int iconId) {
        // FLAG_ACTIVITY_SINGLE_TOP delivers the intent to an existing MainActivity that is already
        // on top, instead of creating a new instance.
        Intent mtIntent = new Intent(context,MainActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("moodimg", iconId);
        mtIntent.setAction("showclient");
        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and
        // its extras are replaced by the latest ones.
        return PendingIntent.getActivity(context,
                0, mtIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 显示客户预约提醒的Notification
     */
    private void showReminderNotification() {
        int iconId = R.drawable.ic_launcher;
        String tickerText ="客户预约提醒";
        //设置点击后的Intent
        Notification notification = new Notification.Builder(context).setSmallIcon(iconId).setTicker(tickerText)
                .setWhen(System.currentTimeMillis()).setContentTitle("客户预约时间到了").setContentText("预约通知")
                .setContentIntent(makeContentIntent(iconId)).build();
        // 设置和提示音没关系的属性：通知被点击后自动消失。
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Reusing id 985 replaces any reminder that is still shown.
        mNotificationManager.notify(985, notification);
    }
   

}
