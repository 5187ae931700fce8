/*
 * Tests WidgetNotiService's notifications against the MockWebServer from AppTestBase. A start with
 * the widget action polls the box stored in PreferencesHelper and shows the nearest station's AQI
 * as a foreground notification. Restarting or destroying the service shuts down its scheduled
 * poller. Other tests call getMoreCurrentInBox directly on a created service to check each AQI
 * band's icon, status and colour, and that an empty answer leaves no notification.
 */
package com.belvalor.index;

import static com.belvalor.index.Launcher.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvalor.index.activity.SplashScreenActivity;
import com.belvalor.index.service.WidgetNotiService;
import com.belvalor.index.util.PreferencesHelper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;

/** The foreground notification with the nearest station's AQI. */
public class WidgetNotiServiceTest extends AppTestBase {

    /**
     * Only the AQI and latitude vary; the longitude is that of the default last position, so
     * nearness depends on latitude alone.
     */
    private static String station(int aqi, double lat) {
        return "{\"aqi\":" + aqi + ",\"latitude\":" + lat + ",\"longitude\":-118.4964822,"
                + "\"co\":1,\"no2\":2,\"o3\":3,\"pm10\":4,\"pm25\":5,\"so2\":6}";
    }

    private static View shown(Notification notification) {
        // Inflates the notification's RemoteViews so its text views can be read.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startWithActionPollsStoredBoxAndShowsNearestAqi() throws Exception {
        PreferencesHelper preferences = PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // A stored box that the service must send as is; the first request's nwLat is checked as
        // exactly the text 34.5.
        preferences.setNwLat("34.5");
        preferences.setNwLng("-118.7");
        preferences.setSeLat("33.5");
        preferences.setSeLng("-118.3");
        // 34.03 is about 1.2 km north of the default last position and 34.3 about 31 km, so the
        // notification shows AQI 40, not 160.
        server.enqueue(new MockResponse().setBody("[" + station(160, 34.3) + "," + station(40, 34.03) + "]"));
        WidgetNotiService service = Robolectric.buildService(WidgetNotiService.class,
                new Intent().setAction("com.action.widget.air")).create().startCommand(0, 1).get();
        Notification notification = idleUntil(() -> shadowOf(service).getLastForegroundNotification());

        assertEquals("34.5", server.takeRequest().getRequestUrl().queryParameter("nwLat"));
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("40", text(shown(notification), R.id.tvAQI));
        assertEquals(R.drawable.level1, notification.icon);
        // Tapping the notification opens the splash screen with its own action.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.action.main.air", tap.getAction());
    }

    private static ScheduledExecutorService poller(WidgetNotiService service) throws Exception {
        // Reads the private scheduler through reflection, so the test sees which poller is
        // current.
        Field scheduler = WidgetNotiService.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        return (ScheduledExecutorService) scheduler.get(service);
    }

    @Test
    public void restartOrDestroyShutsDownTheOldPoller() throws Exception {
        // One empty answer for the poll each of the two starts schedules.
        server.enqueue(new MockResponse().setBody("[]"));
        server.enqueue(new MockResponse().setBody("[]"));
        ServiceController<WidgetNotiService> controller = Robolectric.buildService(WidgetNotiService.class,
                new Intent().setAction("com.action.widget.air")).create().startCommand(0, 1);
        ScheduledExecutorService first = poller(controller.get());
        controller.startCommand(0, 2);

        // A second start must shut down the poller of the first, and destroy must shut down the
        // current one.
        assertTrue(first.isShutdown());
        controller.destroy();
        assertTrue(poller(controller.get()).isShutdown());
    }

    /** A Geocoder that finds one address wherever it is asked. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Santa Monica, CA");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void eachBandGivesItsIconStatusAndColour() throws Exception {
        // The service is created but not started, so no poller runs and each poll is made by the
        // direct call below, with the service as its context.
        WidgetNotiService service = Robolectric.buildService(WidgetNotiService.class).create().get();
        // Each row holds an AQI, the expected icon, status text and status colour. The AQIs sit on
        // both sides of the 50, 150 and 300 boundaries, plus -1, which gets marker_a and an empty
        // status.
        Object[][] bands = {
                {-1, R.drawable.marker_a, "", R.color.colorMarkerA},
                {50, R.drawable.level1, "Tốt", R.color.colorMarkerA},
                {51, R.drawable.level2, "Trung bình", R.color.colorMarkerB},
                {150, R.drawable.level3, "Kém", R.color.colorMarkerC},
                {151, R.drawable.level4, "Xấu", R.color.colorMarkerD},
                {300, R.drawable.level5, "Rất xấu", R.color.colorMarkerE},
                {301, R.drawable.level6, "Nguy hại", R.color.colorMarkerF}};
        for (Object[] band : bands) {
            server.enqueue(new MockResponse().setBody("[" + station((int) band[0], 34.03) + "]"));
            service.getMoreCurrentInBox(service, 34.5, -118.7, 0.13, 33.5, -118.3);
            Notification notification = idleUntil(() -> {
                Notification last = shadowOf(service).getLastForegroundNotification();
                // Waits for the notification showing this row's AQI, so an earlier row's
                // notification is not checked again.
                return last != null && text(shown(last), R.id.tvAQI).equals(String.valueOf(band[0])) ? last : null;
            });
            View view = shown(notification);
            assertEquals(band[1], notification.icon);
            assertEquals(band[2], text(view, R.id.tvCity));
            // The status colour is compared as a resolved colour, because the text view holds the
            // value, not the resource id.
            assertEquals(service.getResources().getColor((int) band[3]), ((TextView) view.findViewById(R.id.tvCity)).getCurrentTextColor());
            assertEquals("Santa Monica, CA", text(view, R.id.tvAddress));
        }
    }

    @Test
    public void emptyAnswerLeavesNoNotification() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));
        WidgetNotiService service = Robolectric.buildService(WidgetNotiService.class).create().get();
        service.getMoreCurrentInBox(service, 34.5, -118.7, 0.13, 33.5, -118.3);
        // Waits until the request has been made, then sleeps and idles so any answer posted to the
        // main looper has run before the check.
        server.takeRequest();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
