/*
 * Posts a notification under a random ID, then uses an RxJava interval to rewrite its info text as
 * a seconds countdown and to cancel the notification when the count ends.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanvofen.android.ued.lib.libued.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class NotificationUtils {
    public static final String BROADCAST = "com.lanvofen.android.keno.NotificationUtilss";
    public static final String KEY_ID = "id";
    public static final int TIMER = 5;

    /**
     * Builds the ticker from a formatted string resource that takes title and content, then
     * delegates.
     */
    public static int show(Context context, int smallIconResId, String title, String content) {
        String ticker = ResourcesUtils.getString(R.string.notification_utils_ticker, title, content);
        return show(context, smallIconResId, ticker, title, content);
    }

    public static int show(Context context, int smallIconResId, String ticker, String title, String content) {
        // The returned ID is the only handle the caller gets for updating or cancelling this
        // notification.
        final int notifyId = new Random().nextInt();
        // The same builder is reused on every tick, so each update changes only the content info
        // and posts again under the same ID. setOnlyAlertOnce keeps those repeated posts silent.
        final Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(smallIconResId)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 每秒刷新一次剩余秒数，倒计时结束后取消通知
        Observable.interval(1, TimeUnit.SECONDS).take(TIMER)
                .subscribe(new SubscriberAdapter<Long>() {
                    // Runs after the fifth tick and removes the notification even if the user has
                    // not dismissed it.
                    @Override
                    public void onCompleted() {
                        manager.cancel(notifyId);
                    }

                    @Override
                    public void onNext(Long tick) {
                        // tick runs from 0 to TIMER-1, so the shown counts are 5, 4, 3, 2, 1.
                        // onCompleted cancels the notification about 5 s after it is shown.
                        int secondsLeft = TIMER - tick.intValue();
                        builder.setContentInfo(ResourcesUtils.getString(R.string.notification_utils_time_format,
                                secondsLeft));
                        manager.notify(notifyId, builder.getNotification());
                    }
                });
        // The notification appears at once, and the first interval tick follows one second later.
        // Observable.interval emits on the RxJava computation scheduler by default, so the tick
        // handlers run off the calling thread.
        manager.notify(notifyId, builder.getNotification());
        return notifyId;
    }

}
