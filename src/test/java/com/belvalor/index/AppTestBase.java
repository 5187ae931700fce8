/*
 * Gives every test that extends it a MockWebServer on the port of the app's base_url_air resource,
 * started before and shut down after each test. It also clears the PreferencesHelper singleton, so
 * each test's first getInstance builds a fresh one for that test's application.
 */
package com.belvalor.index;

import com.belvalor.index.util.PreferencesHelper;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Serves answers on the configured base URL's port, and gives each test a PreferencesHelper
 * opened on its own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void setUpServerAndPreferences() throws Exception {
        Field instance = PreferencesHelper.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        // The static field is cleared through reflection, so settings and their bound context do
        // not carry over between tests.
        instance.set(null, null);
        // The fixed port is where the app's requests go in the tests, config calls included; start
        // fails if another process holds that port.
        server.start(HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.base_url_air)).port());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }
}
