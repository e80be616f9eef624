package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the phonetic content service (PhoneticConstant's base URL), which can't be reached
 * here. GET phoneticBook/info, phoneticBook/moduleKnowledges/{moduleType} and
 * phoneticBook/knowledgePoints/{moduleType}/{knowledgePointID} answer {"code":0,"message","data"}
 * with the entry under that path (after "phoneticBook/") in stubs/data/phonetic/phoneticBook.json;
 * an unknown path or id answers code 11404 (no such knowledge point). GET phonetic/media/{name}
 * serves the audio and image files the data names, from stubs/data/phonetic/media/; "{base}" in
 * the data is this server's address. The app reaches it through PhoneticConstant.setUrl(url("")).
 */
class PhoneticService implements HttpHandler {

    static final String DATA_FILE = "stubs/data/phonetic/phoneticBook.json";
    static final String MEDIA_DIR = "stubs/data/phonetic/media";

    private final StubServer mServer;

    private PhoneticService(StubServer server) {
        mServer = server;
    }

    static void register(StubServer server) {
        server.handle("/phoneticBook/", new PhoneticService(server));
        server.handle("/phonetic/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/phonetic/media/".length());
                Path file = Paths.get(MEDIA_DIR, name);
                if (name.contains("/") || !Files.isRegularFile(file)) {
                    StubServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
                StubServer.send(exchange, 200, type, Files.readAllBytes(file));
            }
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/phoneticBook/".length());
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)
                .replace("{base}", mServer.url(""));
        JsonElement data = "GET".equals(exchange.getRequestMethod())
                ? new JsonParser().parse(text).getAsJsonObject().get(key) : null;
        if (data == null) {
            StubServer.sendJson(exchange, 200, "{\"code\":11404,\"message\":\"尚未匹配到知识点\"}");
            return;
        }
        StubServer.sendData(exchange, data);
    }
}
