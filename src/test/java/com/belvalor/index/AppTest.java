/*
 * Drives the real splash activity and home fragment under Robolectric against the MockWebServer
 * from AppTestBase. Answers are queued in the order the app sends its requests: the config call
 * first, then HomeFragment's box call. Results arrive asynchronously, so each check waits through
 * Launcher.idleUntil, which gives null if nothing shows within 10 s.
 */
package com.belvalor.index;

import static com.belvalor.index.Launcher.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalor.index.activity.SplashScreenActivity;
import com.belvalor.index.base.BaseApplication;
import com.belvalor.index.base.BaseFragment;
import com.belvalor.index.fragment.HomeFragment;
import com.belvalor.index.service.WidgetNotiService;
import com.belvalor.index.util.PreferencesHelper;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash and the home screen, started as the launcher starts them. */
public class AppTest extends AppTestBase {
    /**
     * Two stations on one meridian, 0.1 and 0.01 degree north of the default last position, so
     * 11.12 and 1.11 km away. They are listed farthest first so that the sort is visible, and the
     * pollutants are given as JSON numbers.
     */
    private static final String STATIONS = "[{\"aqi\":120,\"latitude\":34.1193772,\"longitude\":-118.4964822,"
            + "\"co\":1,\"no2\":2,\"o3\":3,\"pm10\":4,\"pm25\":5,\"so2\":6},"
            + "{\"aqi\":30,\"latitude\":34.0293772,\"longitude\":-118.4964822,"
            + "\"co\":1,\"no2\":2,\"o3\":3,\"pm10\":4,\"pm25\":5,\"so2\":6}]";

    private SplashScreenActivity launch() {
        // setup() runs create, start and resume, which makes loadData send the config request.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private HomeFragment home(SplashScreenActivity splash) throws Exception {
        // Waits for configSuccess to put the fragment in the container; this gives null when the
        // config call fails.
        return idleUntil(() -> (HomeFragment) splash.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private String toastAfterIdle() throws Exception {
        return idleUntil(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void splashLoadsConfigThenShowsHome() throws Exception {
        // MockWebServer answers in queue order, so the first body goes to the config call and the
        // second to the box call.
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("[]"));
        SplashScreenActivity splash = launch();

        assertTrue(splash.getApplication() instanceof BaseApplication);
        assertEquals("SplashScreenActivity", splash.TAG);
        // takeRequest returns the earliest request, here the config call with its api_key query.
        assertEquals("/api/trap/config?api_key=YOUR_API_KEY", server.takeRequest().getPath());
        assertNotNull(home(splash));
    }

    @Test
    public void splashWithoutServerShowsLostConnection() throws Exception {
        // With the server down, the connection fails and configError shows the lost-connection
        // text instead of home.
        server.shutdown();
        SplashScreenActivity splash = launch();

        assertEquals("Mất kết nối", toastAfterIdle());
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void homeListsStationsInSavedBoxNearestFirst() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody(STATIONS));
        SplashScreenActivity splash = launch();
        View view = home(splash).getView();
        ViewGroup content = view.findViewById(R.id.content);
        // Child 0 of content comes from the layout, so the list that success adds is child 1.
        ListView list = idleUntil(() -> content.getChildCount() > 1 ? (ListView) content.getChildAt(1) : null);

        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        // getView with a null convertView builds a fresh simple_list_item_1 row, so this is the
        // text the user sees.
        assertEquals("AQI 30 - cách 1.11 km", first.getText().toString());
        assertEquals("AQI 120 - cách 11.12 km", list.getAdapter().getItem(1).toString());

        // Discards the config request, so the next takeRequest returns the box call.
        server.takeRequest();
        HttpUrl box = server.takeRequest().getRequestUrl();
        assertEquals("/api/air/moreCurrentInBox", box.encodedPath());
        PreferencesHelper preferences = PreferencesHelper.getInstance();
        for (String[] corner : new String[][]{{"nwLat", preferences.getNwLat()}, {"nwLng", preferences.getNwLng()},
                {"seLat", preferences.getSeLat()}, {"seLng", preferences.getSeLng()}}) {
            // The box sent to the server must equal the box stored for the service, corner by
            // corner.
            assertEquals(Double.parseDouble(corner[1]), Double.parseDouble(box.queryParameter(corner[0])), 1e-9);
        }
        // nwLat lies north of the nearer station and seLat south of the last position, so the box
        // contains both test stations.
        assertTrue(Double.parseDouble(preferences.getNwLat()) > 34.0293772);
        assertTrue(Double.parseDouble(preferences.getSeLat()) < 34.0193772);
        assertEquals(0.1352657004830918, Double.parseDouble(box.queryParameter("pinRatio")), 1e-12);

        // Robolectric records the startService call without running the service; the test checks
        // only the target and that an action is set.
        Intent started = shadowOf(splash.getApplication()).getNextStartedService();
        assertEquals(WidgetNotiService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getAction() != null);
    }

    @Test
    public void homeFailureHidesProgressAndShowsLostConnection() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // A 500 on the box call takes the error path, which must hide the bar as success does.
        server.enqueue(new MockResponse().setResponseCode(500));
        View view = home(launch()).getView();

        assertEquals("Mất kết nối", toastAfterIdle());
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void retainedHomeUsesTheActivityAfterRotation() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("[]"));
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        HomeFragment home = home(controller.get());
        // recreate destroys the activity and builds a new one, keeping the same retained fragment
        // instance.
        controller.recreate();

        assertSame(home, controller.get().getSupportFragmentManager().findFragmentById(R.id.container));
        Field context = BaseFragment.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // The fragment's mContext must follow the new activity after rotation, while the presenter
        // keeps the application context.
        assertSame(controller.get(), context.get(home));
    }
}
