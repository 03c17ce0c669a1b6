/*
 * Stand-in for the related-apps server (AppUrls.baseUrl), which cannot be had: a JDK HttpServer on
 * a loopback port. POST <base>/getAppdata.php (form fields type and apppackage) answers
 * {"result":[{"app_name","app_url","app_logo"}]} built from a tab-separated data file;
 * GET <base>/uploads/<logo> serves the logo files from the uploads folder beside that file.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AppsServer {
    public static final File DATA = new File("stubs/server/apps.tsv");

    private final File data;
    private final HttpServer server;

    public AppsServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to put in AppUrls.baseUrl. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/AndroidApps";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int uploads = path.indexOf("/uploads/");
        if (path.endsWith("/getAppdata.php") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!form.containsKey("type") || !form.containsKey("apppackage")) {
                send(exchange, 400, "text/plain", "type and apppackage are required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                send(exchange, 200, "application/json; charset=utf-8", appsJson().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if (uploads >= 0 && "GET".equals(exchange.getRequestMethod())) {
            File logo = new File(new File(data.getParentFile(), "uploads"), new File(path.substring(uploads + 9)).getName());
            if (logo.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(logo.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String appsJson() throws IOException, JSONException {
        JSONArray apps = new JSONArray();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 3) {
                continue;
            }
            apps.put(new JSONObject().put("app_name", f[0]).put("app_url", f[1]).put("app_logo", f[2]));
        }
        return new JSONObject().put("result", apps).toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
