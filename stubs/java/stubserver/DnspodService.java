// Stand-in for DNSPod's public HTTP resolver (happy-dns DnspodFree asks GET /d?ttl=1&dn=<host>),
// which can't be reached here: it answers every host with 127.0.0.1 and a TTL of 600 seconds.
// The diagnosis page is pointed at it through DiagnosisManager.setDnsPodServer.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DnspodService {

    static void register(StubServer server) {
        server.handle("/d", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().equals("/d")) {
                    StubServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                StubServer.send(exchange, 200, "text/plain", "127.0.0.1,600".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The "ip:port" address to give DnspodFree for this server. */
    public static String address(StubServer server) {
        return server.url("").replace("http://", "").replace("/", "");
    }
}
