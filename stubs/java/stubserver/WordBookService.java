package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the word-book service (WordBookConstant's host), which can't be reached here.
 * GET wordBooks/{id}/findTasks and wordBooks/{id}/getFaStatInP2 answer {"code":0,"message","data"}
 * with the book's entry in stubs/data/wordbook/wordbooks.json; an unknown id or path answers
 * HTTP 404 with code 404. The app reaches it through WordBookConstant.setWordBookHostUrl(url("")).
 */
class WordBookService implements HttpHandler {

    static final String DATA_FILE = "stubs/data/wordbook/wordbooks.json";

    static void register(StubServer server) {
        server.handle("/wordBooks/", new WordBookService());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // /wordBooks/{id}/{findTasks|getFaStatInP2}
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JsonElement data = null;
        if (parts.length == 4 && "GET".equals(exchange.getRequestMethod())) {
            JsonElement book = readBooks().get(parts[2]);
            if (book != null && book.isJsonObject()) {
                data = book.getAsJsonObject().get(parts[3]);
            }
        }
        if (data == null) {
            StubServer.sendJson(exchange, 404, "{\"code\":404,\"message\":\"no such word book\"}");
            return;
        }
        StubServer.sendData(exchange, data);
    }

    private static JsonObject readBooks() throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
