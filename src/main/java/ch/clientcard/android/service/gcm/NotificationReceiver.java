/*
 * Receives Firebase push messages and turns them into a single system notification. A message's
 * "data" string is shown only when a stored user exists for the current settings version and has
 * reward banners switched on. Otherwise every notification of the app is cleared. The string is
 * decoded twice. The outer object's message field is read once as a JSONObject to check for
 * "alert" or "title", and once as a PushObject whose language entries supply the shown title and
 * text. After a notification is built, a PushEvent is posted on the default EventBus.
 */
package ch.clientcard.android.service.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ch.clientcard.android.R;
import ch.clientcard.android.SplashActivity;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.service.gcm.model.Payload;
import ch.clientcard.android.service.gcm.model.PushFullObject;
import ch.clientcard.android.service.gcm.model.PushObject;
import ch.clientcard.android.utils.Settings;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends FirebaseMessagingService {

    /**
     * A message without a "data" entry shows nothing and clears any notification already on
     * screen.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        Context appContext = getApplicationContext();

        String msg = message.getData().get("data");
        if (msg == null) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        } else {
            startDownloading(appContext, msg);
        }
    }


    /**
     * Settings must be initialised before its current version can select the user rows. Only the
     * first returned user is checked.
     */
    private void startDownloading(Context appContext, String msg) {
        Settings settings = Settings.getInstance();
        settings.init(appContext);
        List<User> list = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(settings.getCurrentVersion());
        if (list.isEmpty()) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        } else {
            User user = list.get(0);
            // The flag is a Boolean, so it is tested for null before unboxing to avoid a
            // NullPointerException. Null and false both leave existing notifications untouched and
            // post no event.
            if (user.getRewardBanner() != null) {
                if (user.getRewardBanner()) {
                    sendNotification(msg, appContext);
                    onPost();
                }
            }
        }
    }

    /**
     * Decodes the message twice, through getPushData and getPushObject, then builds and shows one
     * notification. It returns early when the inner JSON is unreadable or has neither "alert" nor
     * "title".
     */
    public void sendNotification(String message, Context appContext) {
        JSONObject pushData = getPushData(message);

        if (pushData == null || (!pushData.has("alert") && !pushData.has("title"))) {
            return;
        }

        ApplicationInfo app = appContext.getApplicationInfo();
        // The app label is the fallback title when no language entry is available; the content
        // text then stays empty.
        String title = appContext.getPackageManager().getApplicationLabel(app).toString();
        String contentText = "";

        LangData pay = initPayLoad(getPushObject(message));
        if (pay != null) {
            title = pay.getTitle();
            contentText = pay.getText();
        }

        final String tickerText = String.format(Locale.getDefault(), "%s: %s", title, contentText);

        Intent intent = new Intent(appContext, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses the same
        // PendingIntent, updated to this intent.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id comes from a string resource. The same id is used when creating the
        // channel below, so the two stay in step.
        final String NOTIFICATION_CHANNEL_ID = getString(R.string.appTopic);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_push)
                        .setColor(appContext.getResources().getColor(R.color.primary))
                        .setContentTitle(title)
                        .setContentText(contentText)
                        .setTicker(tickerText)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

        // long texts are shown expanded
        if (contentText != null && contentText.length() > 38) {
            // pay cannot be null here, because contentText is replaced from "" only when pay was
            // found. A 40-character text goes past the 38 threshold and is shown expanded.
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(pay.getText()).setBigContentTitle(pay.getTitle()));
        }

        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, a notification posts only to an existing channel, so the channel is
        // created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Clearing first and always using id 0 keeps at most one notification of this app on
        // screen; a new push replaces the previous one.
        notificationManager.cancelAll();
        notificationManager.notify(/*id*/0, mBuilder.build());
    }

    /**
     * The outer JSON is read with Gson. Its message string is then parsed again as a JSONObject. A
     * JSONException is logged and gives null, which sendNotification treats as nothing to show.
     */
    private JSONObject getPushData(String message) {
        JSONObject pushData = null;
        try {
            Gson gson = new Gson();
            PushFullObject pushObject = gson.fromJson(message, PushFullObject.class);
            pushData = new JSONObject(pushObject.getMessage());
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return pushData;
    }

    /**
     * The loop keeps the last entry for each language. With device language "de" and entries [fr,
     * en, de] it returns de; with "it" it returns en; with "it" and [fr, de] it returns fr; with
     * no entries it returns null.
     */
    public LangData initPayLoad(PushObject pushPayload) {
        LangData data = null;
        LangData english = null;
        Payload payload = pushPayload.getPayload();
        Locale current = Locale.getDefault();
        String lang = current.getLanguage();
        // prefer the device language, then English, then the first entry
        for (LangData langData : payload.getLanguages()) {
            if (lang.equals(langData.getLang())) {
                data = langData;
            }
            if ("en".equals(langData.getLang())) {
                english = langData;
            }
        }
        if (data == null && english != null) {
            data = english;
        }
        if (data == null && !payload.getLanguages().isEmpty()) {
            data = payload.getLanguages().get(0);
        }
        return data;
    }

    /**
     * Any EventBus subscriber to PushEvent gets PUSH_EVENT once a notification has been built.
     */
    private void onPost() {
        EventBus.getDefault().post(PushEvent.PUSH_EVENT);
    }

    /**
     * Same two-stage decoding as getPushData, but the inner message string becomes a PushObject
     * rather than a JSONObject.
     */
    private PushObject getPushObject(String message) {
        Gson gson = new Gson();
        PushFullObject pushObject = gson.fromJson(message, PushFullObject.class);
        return gson.fromJson(pushObject.getMessage(), PushObject.class);
    }
}
