/*
 * Checks JsonUtil's reading of station arrays and the distance it attaches, PreferencesHelper's
 * defaults and keys in its shared preferences file, and NotificationUtil's channel and builders.
 * It runs on the AppTestBase setup, so the preferences start from their defaults in each test.
 */
package com.belvalor.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.belvalor.index.model.AirQualityModel;
import com.belvalor.index.util.JsonUtil;
import com.belvalor.index.util.NotificationUtil;
import com.belvalor.index.util.PreferencesHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Parsing readings, the settings store and the notification channel. */
public class UtilTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void parseAirQualityMeasuresKmFromLastPositionAndStopsAtBadElement() throws Exception {
        // The first station lies 0.1 degree north of the default last position, so it is 11.12 km
        // away; the second sits at that position, so it is 0 km away.
        List<AirQualityModel> models = JsonUtil.parseAirQuality(new JSONObject("{\"air\":["
                + "{\"aqi\":75,\"latitude\":34.1193772,\"longitude\":-118.4964822,\"co\":\"0.4\",\"no2\":\"1\",\"o3\":\"2\",\"pm10\":\"3\",\"pm25\":\"4\",\"so2\":\"5\"},"
                + "{\"aqi\":20,\"latitude\":34.0193772,\"longitude\":-118.4964822,\"co\":\"0.4\",\"no2\":\"1\",\"o3\":\"2\",\"pm10\":\"3\",\"pm25\":\"4\",\"so2\":\"5\"}]}"), app);
        assertEquals(2, models.size());
        assertEquals(75, models.get(0).getAqi());
        assertEquals(11.12, models.get(0).getDistance(), 0.01);
        assertEquals(20, models.get(1).getAqi());
        assertEquals(0, models.get(1).getDistance(), 1e-9);

        // The second element lacks so2, so parsing stops there and keeps only the element before
        // it.
        List<AirQualityModel> cut = JsonUtil.parseAirQuality(new JSONObject("{\"air\":["
                + "{\"aqi\":75,\"latitude\":34.0,\"longitude\":-118.5,\"co\":1,\"no2\":1,\"o3\":2,\"pm10\":3,\"pm25\":4,\"so2\":5},"
                + "{\"aqi\":20,\"latitude\":34.0,\"longitude\":-118.5,\"co\":1,\"no2\":1,\"o3\":2,\"pm10\":3,\"pm25\":4}]}"), app);
        assertEquals(1, cut.size());
        assertEquals(75, cut.get(0).getAqi());
    }

    @Test
    public void preferencesKeepSettingsInAirqualityPrefWithDefaults() {
        // The last-position defaults are what HomeFragment builds its box from; the corner keys
        // read as empty until loadData stores a box.
        PreferencesHelper preferences = PreferencesHelper.getInstance().init(app);
        assertEquals("34.0193772", preferences.getLastLat());
        assertEquals("-118.4964822", preferences.getLastLng());
        assertEquals(3600, preferences.getTimeRefeshWidget());
        assertEquals("", preferences.getNwLat());

        preferences.setLastLat("21.0278");
        preferences.setTimeRefeshWidget(60);
        // The settings live in the file airqualityPref with helper_-prefixed keys, opened here in
        // mode 0, the private mode.
        SharedPreferences file = app.getSharedPreferences("airqualityPref", 0);
        assertEquals("21.0278", file.getString("helper_wifi_last_lat", null));
        assertEquals(60, file.getInt("helper_TimeRefeshWidget", 0));

        preferences.setCurrentZoomScale("14");
        // Clearing the zoom scale brings its getter back to the empty text.
        preferences.clearCurrentZoomScale();
        assertEquals("", preferences.getCurrentZoomScale());
    }

    @Test
    public void notificationUtilRegistersChannelAndBuildsForThisApiLevel() {
        NotificationUtil util = new NotificationUtil(app);
        // Constructing NotificationUtil is what registers the channel; get(0) assumes it is the
        // only channel registered.
        NotificationChannel channel = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotificationChannels().get(0);
        assertEquals("com.music.anime.ANDROID", channel.getId());
        // builderChannel's notifications carry the same channel id that was registered.
        assertEquals("com.music.anime.ANDROID", util.builderChannel().build().getChannelId());
        assertNotNull(util.builderChannelAction(R.drawable.level1, "Mở", null));
        assertNotNull(util.builderAction(R.drawable.level1, "Mở", null));
    }
}
