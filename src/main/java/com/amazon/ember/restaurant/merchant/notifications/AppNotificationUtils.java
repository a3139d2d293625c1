package com.amazon.ember.restaurant.merchant.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.util.ALog;

/**
 * All logic that pertains to the notification drawer and the generation of notifications delivered
 * through Firebase Cloud Messaging as well as Amazon Device Messaging.
 */
public class AppNotificationUtils {

    /**
     * Generates the notification for NotificationActionRefreshOrders.
     */
    public static Notification getFirebaseNotification(final Context mContext) {

        // On API 26 and up this id must match a channel already created by createNewOrdersChannel,
        // or the notification will not be shown.
        final String channelId = mContext.getString(R.string.new_orders_channel_id);
        // The sound is addressed by a numeric resource id inside this package. On API 26 and up it
        // goes unused, since there the sound comes from the channel.
        final Uri sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.new_order);

        final PendingIntent intent = getIntentToOpenApp(mContext);
        final Notification notification;

        // On API 26 and up, sound, importance and vibration belong to the channel, so the builder
        // sets no sound. Older versions have no channels and set the sound on each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification.Builder builder = new Notification.Builder(mContext, channelId);
            builder.setContentTitle("New Order");
            builder.setSmallIcon(R.drawable.al_launcher_icon_large);
            builder.setStyle(new Notification.BigTextStyle().bigText(mContext.getString(R.string.new_orders_notification_content)));
            builder.setContentIntent(intent);

            notification = builder.build();
        } else {
            // This constructor takes no channel id; channels do not exist before API 26.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle("New Order");
            builder.setSmallIcon(R.drawable.al_launcher_icon_large);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(mContext.getString(R.string.new_orders_notification_content)));
            builder.setSound(sound);
            builder.setContentIntent(intent);

            notification = builder.build();
        }

        // Exactly one branch has assigned the notification, so it is never null here.
        return notification;
    }

    /**
     * Creates all of the notification channels that the app supports.
     */
    public static void createChannels(final Context mContext) {
        // Both channels must exist before any notification is posted on them. Creating a channel
        // that already exists only updates its name and description, so calling this more than
        // once is harmless.
        ALog.info("Creating notification channel");

        // Create the default channel (as could be expected).
        createDefaultChannel(mContext);

        // And create the new orders channel with the associated sound and settings.
        createNewOrdersChannel(mContext);
    }

    /**
     * Creates the default notification channel.
     */
    public static void createDefaultChannel(final Context mContext) {
        // Channels were added in API 26; on earlier versions there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final String id = mContext.getString(R.string.default_channel_id);
        final CharSequence name = mContext.getString(R.string.default_channel);
        final String description = mContext.getString(R.string.default_channel_description);
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // Create the channel with the common attributes.
        final NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        // Set the channel description.
        mChannel.setDescription(description);

        // Register the channel with the notification manager meaning that when this method returns
        // the channel will be ready for use.
        final NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        // getSystemService may return null; in that case no channel is created.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Creates the notification channel that is used when new orders are delivered to the device.
     */
    public static void createNewOrdersChannel(final Context mContext) {
        // Channels were added in API 26; on earlier versions the sound is set on each notification
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final String id = mContext.getString(R.string.new_orders_channel_id);
        final CharSequence name = mContext.getString(R.string.new_orders_channel);
        final String description = mContext.getString(R.string.new_orders_channel_description);
        // High importance lets the notification make a sound and appear as a heads-up alert.
        final int importance = NotificationManager.IMPORTANCE_HIGH;

        // Add additional attributes for the notification channel including the audio attributes
        // and the associated sound.
        final AudioAttributes.Builder audioAttribs = new AudioAttributes.Builder();
        audioAttribs.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        audioAttribs.setUsage(AudioAttributes.USAGE_NOTIFICATION);

        // This must be the same resource as the sound in getFirebaseNotification, so the chime is
        // the same on every API level.
        final Uri sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.new_order);

        // Create the channel with the common attributes.
        final NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        // Attach the chime sound to the channel as well as the audio attributes.
        mChannel.setSound(sound, audioAttribs.build());

        // Allow vibration with the notification channel.
        mChannel.enableVibration(true);

        // Allow the notification to show on the lockscreen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Set the channel description.
        mChannel.setDescription(description);

        // Register the channel with the notification manager meaning that when this method returns
        // the channel will be ready for use.
        final NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        // The sound and importance of an existing channel cannot be changed by calling this again;
        // only uninstalling or using a new channel id applies new settings.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static PendingIntent getIntentToOpenApp(final Context mContext) {
        // Get the intent handler for our entry point and wrap it up in a pending intent so we can
        // start our application from the notification.
        final Intent intent = new Intent(mContext, LauncherActivity.class);
        // Request code 0 with no flags means every call shares and reuses one PendingIntent for
        // LauncherActivity.
        return PendingIntent.getActivity(mContext, 0, intent, 0);
    }
}
