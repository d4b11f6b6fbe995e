// Stand-in for androidx.core's NotificationCompat: its Builder delegates to the framework's.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Unlike androidx, which drops the channel id below API 26, this constructor needs API
            // 26 or later.
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }
        public Builder setWhen(long when) { builder.setWhen(when); return this; }
        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        public Builder setTicker(CharSequence text) { builder.setTicker(text); return this; }
        public Builder setContentTitle(CharSequence text) { builder.setContentTitle(text); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setContentInfo(CharSequence text) { builder.setContentInfo(text); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Notification build() {
            return builder.build();
        }
    }
}
