// Stand-in for the Android support library's v4 NotificationCompat (not served by Maven Central).
// It delegates to the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    public static class Style {
        CharSequence bigText;
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setStyle(Style style) {
            // Any style is applied as a big-text style built from its bigText, unlike the support
            // library, which applies the style passed in.
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
