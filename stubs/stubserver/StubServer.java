/*
 * Serves canned HTTP answers on the loopback interface at port 18089, dispatching by method and
 * path in route: /link points back at its own /sync, while /ipinfo and /proxies/ read files from
 * the data folder, with each proxy's minutes_ago turned into a formatted date counted back from
 * now. A POST to /sync is case-toggled and Base64-decoded into JSON; it is rejected with 400 if
 * that fails, or with 403 when the sec header differs from the SHA-1 hex of the salted sec field
 * and raw body. Accepted requests are appended to requests, and update_packages stores package
 * data per android_id, which a later init_firebase folds into config.json. Config and ad replies
 * go back Base64-encoded, case-toggled and wrapped in data tags. Call start before use and stop to
 * free the port; any exception in a handler becomes a 500.
 */
package stubserver;

// Stand-in for the servers the app talks to, which cannot be had here: the library's sync server
// (MyApplication.link / the stored "link" preference: config, package reports, hits, in-house ads),
// its link file (MyApplication.dropbox_link, "<data>URL</data>"), the ip-info service (the config's
// send_ip_link) and the proxy list sources (the URLs inside R.string.wss). Everything it answers
// comes from the files in its data folder (stubs/stubserver/data): config.json, ads.json,
// ipinfo.json and the proxy lists (list1.json, list2.json, each entry's age in minutes_ago).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 18089;
    public static final String BASE = "http://localhost:18089";

    /** Every accepted sync request, decoded, in arrival order. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** android_id -> {"package_id", "installed_packages"} as last sent with update_packages. */
    public final Map<String, JSONObject> packages = Collections.synchronizedMap(new HashMap<String, JSONObject>());

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    ex.sendResponseHeaders(500, -1);
                } finally {
                    ex.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("GET") && path.equals("/link")) {
            send(ex, 200, "<data>" + BASE + "/sync</data>");
        } else if (method.equals("POST") && path.equals("/sync")) {
            sync(ex);
        } else if (method.equals("GET") && path.equals("/ipinfo")) {
            send(ex, 200, read("ipinfo.json").toString());
        } else if (method.equals("GET") && path.startsWith("/proxies/")) {
            String name = path.substring("/proxies/".length());
            if (name.contains("/") || !new File(dataDir, name).isFile()) {
                send(ex, 404, "");
            } else {
                send(ex, 200, proxies(name).toString());
            }
        } else {
            send(ex, 404, "");
        }
    }

    private void sync(HttpExchange ex) throws Exception {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject req;
        try {
            String b64 = toggle(body).replaceAll("\\s", "");
            req = new JSONObject(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            send(ex, 400, "");
            return;
        }
        // same as MyApplication.create_sh(body, sec)
        String sh = sha1("SALT_PART_1" + req.optString("sec") + "SALT_PART_2" + body + "SALT_PART_3");
        if (!sh.equals(ex.getRequestHeaders().getFirst("sec"))) {
            send(ex, 403, "");
            return;
        }
        requests.add(req);

        String androidId = req.optString("android_id");
        String action = req.optString("action");
        if (action.equals("init_firebase")) {
            JSONObject config = read("config.json");
            JSONObject last = packages.get(androidId);
            config.put("current_package_id", last == null ? 0 : last.getInt("package_id"));
            config.put("current_installed_packages", last == null ? "" : last.getString("installed_packages"));
            send(ex, 200, "<data>" + encode(config.toString()) + "</data>");
        } else if (action.equals("update_packages")) {
            JSONObject last = new JSONObject();
            last.put("package_id", req.optInt("package_id"));
            last.put("installed_packages", req.optString("installed_packages"));
            packages.put(androidId, last);
            send(ex, 200, "<data></data>");
        } else if (action.equals("send_hit") || action.equals("send_ad_hit") || action.equals("send_click_hit")) {
            send(ex, 200, "<data></data>");
        } else if (action.equals("get_banner_ads") || action.equals("get_interstitial_ads")) {
            send(ex, 200, "<data>" + encode(read("ads.json").toString()) + "</data>");
        } else if (action.equals("init_ads")) {
            send(ex, 200, "<data>" + encode(read("ads.json").getJSONObject("myads").toString()) + "</data>");
        } else {
            send(ex, 404, "");
        }
    }

    /** The stored list with each entry's age turned into a date as Utils.date_format writes it. */
    private JSONArray proxies(String name) throws Exception {
        JSONArray stored = new JSONArray(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject s = stored.getJSONObject(i);
            JSONObject p = new JSONObject();
            p.put("proxy_id", s.getInt("id"));
            p.put("server", s.getString("server"));
            p.put("port", String.valueOf(s.get("port")));
            p.put("link", "tg://proxy?server=" + s.getString("server") + "&port=" + s.get("port") + "&secret=" + s.getString("secret"));
            p.put("country", s.getString("country"));
            p.put("status", s.getString("status"));
            p.put("date", format.format(new Date(now - s.getLong("minutes_ago") * 60000L)));
            list.put(p);
        }
        return list;
    }

    private JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** As MyApplication.fromBase64 reads it: Base64, then upper and lower case swapped. */
    private static String encode(String text) {
        return toggle(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toggle(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (Character.isUpperCase(c)) c = Character.toLowerCase(c);
            else if (Character.isLowerCase(c)) c = Character.toUpperCase(c);
            sb.append(c);
        }
        return sb.toString();
    }

    private static String sha1(String s) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA1").digest(s.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
        }
    }
}
