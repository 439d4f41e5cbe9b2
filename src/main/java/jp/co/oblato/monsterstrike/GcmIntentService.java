/*
 * Handles each push intent on the IntentService worker thread, posting it under a fresh id. The
 * map is concurrent because clearNotificationsMap, being static, can run on another thread while
 * the worker adds to it.
 */
package jp.co.oblato.monsterstrike;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts a notification for each received push message; tapping it opens MonsterStrike with the
 * push id and type. Posted notifications are remembered until clearNotificationsMap.
 */
public class GcmIntentService extends IntentService {
    private static final String CHANNEL_ID = "push";

    // notification id -> push id
    private static final Map<Integer, String> notifications = new ConcurrentHashMap<Integer, String>();
    /**
     * getAndIncrement gives each notification its own id (1, 2, 3...) within one process, so a new
     * push does not replace an earlier one.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a message nothing is posted or recorded; push_id and push_type may still be
        // missing and are passed on as null extras.
        if (intent == null || intent.getStringExtra("message") == null) {
            return;
        }
        String message  = intent.getStringExtra("message");
        String pushId   = intent.getStringExtra("push_id");
        String pushType = intent.getStringExtra("push_type");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
        Notification.Builder builder;
        // Android 8.0 and later need a channel; creating an existing one again is allowed and
        // keeps its user settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        int id = nextId.getAndIncrement();
        Intent open = new Intent(this, MonsterStrike.class);
        // The activity is started from a service, which has no task of its own, so it needs a new
        // task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra(MonsterStrike.PUSH_ID_EXTRA, pushId);
        open.putExtra(MonsterStrike.PUSH_TYPE_EXTRA, pushType);
        open.putExtra(MonsterStrike.ARG_OPENED_FROM_PUSH, true);
        // The id as request code keeps each notification's extras apart.
        PendingIntent pending = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification on tap, but its map entry stays until
        // clearNotificationsMap.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(appName)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pending);
        nm.notify(id, builder.build());
        // ConcurrentHashMap takes no null values, so a missing push id is stored as an empty
        // string.
        notifications.put(id, pushId != null ? pushId : "");
    }

    /**
     * Needs MonsterStrikeApplication.onCreate to have run, because the manager is reached through
     * its context; cancelling an id that is already gone does nothing.
     */
    public static void clearNotificationsMap() {
        NotificationManager nm = (NotificationManager) MonsterStrikeApplication.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer id : notifications.keySet()) {
            nm.cancel(id);
        }
        notifications.clear();
    }
}
