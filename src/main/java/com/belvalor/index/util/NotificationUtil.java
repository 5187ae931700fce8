/*
 * Wraps a Context to hand out notification builders and actions, and creates one
 * default-importance channel on API 26 and later as soon as an instance is built. builderChannel
 * and builderChannelAction return null below API 26, so callers on older devices must use the
 * compat builder and builderAction instead. getManager fetches the NotificationManager once and
 * caches it, and createChannels uses it to register the channel.
 */
package com.belvalor.index.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Notification ContextWrapper class
 */
public class NotificationUtil extends ContextWrapper {

    /**
     * builderChannel posts to this ID, so it must match the ID the constructor's channel is
     * created with.
     */
    public static final String ANDROID_CHANNEL_ID = "com.music.anime.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "com.music.anime";

    private NotificationManager mManager;

    public NotificationUtil(Context base) {
        super(base);
        // Creating the channel here means builders from builderChannel point at a channel that
        // already exists.
        createChannels();
    }

    public void createChannels() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getManager().createNotificationChannel(androidChannel);
        }
    }

    public NotificationManager getManager() {
        // Lazy fetch without locking, so two threads calling it at the same time may each look the
        // service up once.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification.Builder builderChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);
        }
        // Below API 26 there is no channel-aware builder, so this returns null instead of a
        // builder.
        return null;
    }

    public NotificationCompat.Builder builder() {
        // The compat builder is given no channel ID.
        return new NotificationCompat.Builder(this);
    }

    public Notification.Action builderChannelAction(int icon, CharSequence title, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Action.Builder(icon, title, intent).build();
        }
        // Null below API 26 for the same reason as builderChannel.
        return null;
    }

    public NotificationCompat.Action builderAction(int icon, CharSequence title, PendingIntent intent) {
        return new NotificationCompat.Action.Builder(icon, title, intent).build();
    }
}
