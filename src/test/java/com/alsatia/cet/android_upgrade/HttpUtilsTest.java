/*
 * Checks that HttpUtils.get returns the response body for a path the local StubServer serves, with
 * the JSON field latestVersion equal to the service's LATEST_VERSION, and returns null for a path
 * it does not serve.
 */
package com.alsatia.cet.android_upgrade;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.UpgradeService;

/**
 * HttpUtils.get against the upgrade server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void getAnswersTheBodyOrNullOnAnError() {
        StubServer server = StubServer.start();
        String body = HttpUtils.get(server.url(UpgradeService.VERSION_PATH));
        assertTrue(body, body.contains("\"latestVersion\":" + UpgradeService.LATEST_VERSION));
        // upgrade/none is a path the server does not serve, so get must turn that error into a
        // null return rather than throw.
        assertNull(HttpUtils.get(server.url("upgrade/none")));
    }
}
