// Stand-in for the CET app's upgrade server, which can't be reached here: it answers the version
// record UpgradeManager.checkUpgrade reads (under "data": latestVersion and updateUrl) and serves
// the package file that startDownloadApk downloads. Written from UpgradeManager's calls only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class UpgradeService {

    /** The version code the server advertises: one above the CET app's (versionCode 28). */
    public static final int LATEST_VERSION = 29;
    /** Where the version record is asked for, under the server's url(). */
    public static final String VERSION_PATH = "upgrade/version";
    /** Where the package is served, under the server's url(). */
    public static final String APK_PATH = "upgrade/cet.apk";
    /** The served package's size: large enough to be read in several progress steps. */
    public static final int APK_SIZE = 256 * 1024;

    static void register(final StubServer server) {
        server.handle("/upgrade/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/" + VERSION_PATH)) {
                    StubServer.sendJson(exchange, 200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"latestVersion\":"
                            + LATEST_VERSION + ",\"updateUrl\":\"" + server.url(APK_PATH) + "\"}}");
                } else if (path.equals("/" + APK_PATH)) {
                    // Counting filler bytes, not an installable package as a real upgrade server
                    // serves.
                    byte[] apk = new byte[APK_SIZE];
                    for (int i = 0; i < apk.length; i++) {
                        apk[i] = (byte) i;
                    }
                    StubServer.send(exchange, 200, "application/vnd.android.package-archive", apk);
                } else {
                    StubServer.sendJson(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
                }
            }
        });
    }
}
