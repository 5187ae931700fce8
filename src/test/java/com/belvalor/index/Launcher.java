/*
 * Walks the app from the splash screen to the home list and then to the foreground notification,
 * printing one line per stage. It stops at the first stage that does not appear and prints the
 * latest toast or none in its place. Each stage is awaited with idleUntil, which AppTest and
 * WidgetNotiServiceTest also use.
 */
package com.belvalor.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalor.index.activity.SplashScreenActivity;
import com.belvalor.index.fragment.HomeFragment;
import com.belvalor.index.service.WidgetNotiService;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the host would, against the server that the README's start
 * command runs, and prints what each screen shows. Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        HomeFragment home = idleUntil(() -> (HomeFragment) splash.getSupportFragmentManager().findFragmentById(R.id.container));
        // null means the config call failed within 10 s, so the toast from configError explains
        // why.
        if (home == null) {
            System.out.println("Splash: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("Splash: config loaded, " + home.getClass().getSimpleName() + " shown");
        System.out.println("Home screen: stations nearest first");
        // Takes the last child of content so that a list added by success is found, and keeps
        // polling while the last child is still a layout child.
        ListView list = idleUntil(() -> {
            ViewGroup content = home.getView().findViewById(R.id.content);
            View last = content.getChildAt(content.getChildCount() - 1);
            return last instanceof ListView ? (ListView) last : null;
        });
        if (list == null) {
            System.out.println("Home error: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
        Intent started = shadowOf(splash.getApplication()).getNextStartedService();
        // The recorded intent is replayed into a service built by hand, because Robolectric does
        // not run started services by itself.
        WidgetNotiService service = Robolectric.buildService(WidgetNotiService.class, started).create().startCommand(0, 1).get();
        Notification notification = idleUntil(() -> shadowOf(service).getLastForegroundNotification());
        if (notification == null) {
            System.out.println("Notification: none");
            return;
        }
        // Inflates the notification's RemoteViews so its text views can be read as the status bar
        // would show them.
        View view = notification.contentView.apply(splash.getApplicationContext(), null);
        System.out.println("Notification " + shadowOf(service).getLastForegroundNotificationId() + ": AQI "
                + ((TextView) view.findViewById(R.id.tvAQI)).getText()
                + ", icon " + splash.getResources().getResourceEntryName(notification.icon)
                + ", status " + ((TextView) view.findViewById(R.id.tvCity)).getText());
    }

    /** Idles the main looper, where the app's results arrive, until the value is there or 10 s pass. */
    static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s limit, and callers must handle the null returned when
        // it passes.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            // The sleep lets background network threads finish before the next idle runs what they
            // posted.
            Thread.sleep(100);
        }
        return null;
    }
}
