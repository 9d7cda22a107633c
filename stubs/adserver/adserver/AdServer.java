/*
 * Stand-in for the ad server (an outside service): a small HTTP server on 127.0.0.1 that answers
 * the ad library from a JSON data file read when it starts.
 *
 *   POST /config   -> {"code": 0, "data": <the file's "config">}
 *   POST /self_ad  -> {"code": 0, "data": <the first adCount of the file's "ads">}
 *   GET  /<name>   -> the file of that name beside the data file (ad images)
 *
 * "{server}" in the data file stands for this server's address, e.g. in an ad's imageUrl.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {

    final HttpServer server;
    final File folder;
    final JSONObject data;
    /**
     * The path of each request, in order.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    AdServer(File dataFile) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        folder = dataFile.getAbsoluteFile().getParentFile();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{server}", url()));
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(File dataFile) throws Exception {
        return new AdServer(dataFile);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("/config")) {
                answer(exchange, data.getJSONObject("config"));
            } else if (path.equals("/self_ad")) {
                int count = new JSONObject(new String(body, StandardCharsets.UTF_8)).optInt("adCount", 1);
                JSONArray ads = data.optJSONArray("ads");
                JSONArray some = new JSONArray();
                for (int i = 0; ads != null && i < Math.min(count, ads.length()); i++) {
                    some.put(ads.get(i));
                }
                answer(exchange, some);
            } else {
                File file = new File(folder, path.substring(1));
                if (!file.isFile() || !file.getParentFile().equals(folder)) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void answer(HttpExchange exchange, Object payload) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("data", payload);
        send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
