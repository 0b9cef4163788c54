/*
 * Stand-in for the app's own backend servers, which can't be had here: the word database list and
 * its zips and audio packs (lexicon.example), the wallpaper list and images (wallpaper-api.example),
 * the news page (m.news.example), recommended apps (api.appvendor.example), splash adverts and word
 * corrections (update.example) and the Weibo account list (dcsp.appvendor.example).
 * The app's URLs stay as they are: the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>) sends them here, and the server dispatches on host + path. Each answer is
 * computed from the files under stubs/server/data/ (system property backend.data overrides the
 * folder) and the request's parameters; any other data/<host>/<path> file is served as it is.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    static final File DATA = new File(System.getProperty("backend.data", "stubs/server/data"));

    /** Starts the server on the port given (none or 0: a free one) and prints the port. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // Through a proxy the request line holds the absolute URI; otherwise the Host header names the host.
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        Map<String, String> p = params(uri.getRawQuery());
        // Body parameters are merged after the query ones, so a name sent in both takes the body's
        // value.
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        String type = "application/json; charset=utf-8", body = null;
        switch (host + uri.getPath()) {
        case "lexicon.example/api/lexicon/list":
            List<Object> cikus = new ArrayList<>();
            for (Map<String, String> row : rows("lexicon.tsv")) {
                File zip = new File(DATA, "lexicon.example/ciku/" + row.get("db_name") + ".zip");
                File audio = new File(DATA, "lexicon.example/ciku/" + row.get("db_name") + "_audio.zip");
                // A listed database without its zip is left out, while the audio pack is optional.
                if (zip.isFile()) {
                    row.put("url", "http://lexicon.example/ciku/" + zip.getName());
                    row.put("ciku_size", "" + zip.length());
                    if (audio.isFile()) {
                        row.put("audio_url", "http://lexicon.example/ciku/" + audio.getName());
                        row.put("audio_size", "" + audio.length());
                    }
                    cikus.add(row);
                }
            }
            body = ok(cikus);
            break;
        case "wallpaper-api.example/api/wallpaper/list":
            File[] images = sorted("wallpaper-api.example/wallpaper");
            int start = Integer.parseInt(p.getOrDefault("start", "0"));
            // Count is parsed as a long so that start + count cannot overflow int before being
            // capped at the image count; for example start 10, count 5 and 12 images give end 12,
            // so two entries.
            int end = (int) Math.min(images.length, start + Long.parseLong(p.getOrDefault("count", "" + images.length)));
            List<Object> page = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (int i = start; i < end; i++) {
                String url = "http://wallpaper-api.example/wallpaper/" + images[i].getName();
                // The id is the file name without its last extension, so "a.b.jpg" gives "a.b".
                ids.add(images[i].getName().replaceFirst("\\.[^.]*$", ""));
                page.add(obj("id", ids.get(ids.size() - 1), "url", url, "thumb_url", url));
            }
            // key is the md5 of the ids the app holds: the same list is answered "unchanged" (not code 0).
            body = md5(String.join(",", ids)).equals(p.get("key")) ? "{\"code\":1,\"msg\":\"unchanged\"}"
                    : ok(obj("wallpapers", page));
            break;
        case "m.news.example/article/list":
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>资讯</title></head><body><ul>");
            for (File article : sorted("m.news.example/article")) {
                // Only the first title is taken; an article without one is left out of the list.
                Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(Files.readString(article.toPath()));
                if (m.find()) {
                    html.append("<li><a href=\"http://m.news.example/article/").append(article.getName()).append("\">")
                            .append(m.group(1)).append("</a></li>");
                }
            }
            body = html.append("</ul></body></html>").toString();
            type = "text/html; charset=utf-8";
            break;
        case "api.appvendor.example/app/rec_apps":
            List<Map<String, String>> apps = rows("apps.tsv");
            // The requesting app is dropped from its own recommendations.
            apps.removeIf(app -> app.get("identifier").equals(p.get("app")));
            body = ok(apps);
            break;
        case "update.example/api/data/splash_screen":
            List<Map<String, String>> pics = rows("splash.tsv");
            // Only pictures added strictly after the client's last request are kept; with no
            // parameter the cut-off is 0.
            pics.removeIf(pic -> Long.parseLong(pic.get("add_time")) <= Long.parseLong(p.getOrDefault("last_request_time", "0")));
            body = ok(obj("pics", pics));
            break;
        case "update.example/api/lexicon/amend":
            // The reply's time starts at the client's value, so it never goes backwards; since 500
            // with rows at 300 and 700 answers time 700 and one change.
            long since = Long.parseLong(p.getOrDefault("last_modify_time", "0")), time = since;
            List<Object> changes = new ArrayList<>();
            for (Map<String, String> row : rows("amend.tsv")) {
                // The time column is removed here so it never appears among the changed fields.
                long modified = Long.parseLong(row.remove("time"));
                time = Math.max(time, modified);
                if (modified > since) {
                    Map<String, String> fields = new LinkedHashMap<>(row);
                    // The keys go beside the fields rather than inside them, and empty columns
                    // count as unchanged.
                    fields.keySet().removeAll(Arrays.asList("ciku", "_id"));
                    fields.values().removeIf(String::isEmpty);
                    changes.add(obj("ciku", row.get("ciku"), "_id", row.get("_id"), "fields", fields));
                }
            }
            body = ok(obj("time", time, "changes", changes));
            break;
        case "dcsp.appvendor.example/api/data/weibo_list":
            body = ok(rows("weibo.tsv"));
            break;
        }
        // This is reached for every path; when a body was built, the file serves only for the 404
        // check and the name-based type guess.
        File file = new File(DATA, host + uri.getPath());
        byte[] bytes = body != null ? body.getBytes(UTF_8) : file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes(UTF_8);
        String guess = URLConnection.guessContentTypeFromName(file.getName());
        if (body == null) {
            type = guess != null ? guess : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body != null || file.isFile() ? 200 : 404, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        // A null or empty query gives an empty map, a name without "=" maps to "", and a repeated
        // name keeps its last value.
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return map;
    }

    /** Rows of a tab-separated data file whose first line names the columns (the JSON keys). */
    static List<Map<String, String>> rows(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(DATA, name).toPath(), UTF_8);
        String[] keys = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            // The -1 limit keeps trailing empty columns, so an empty last value becomes "" in the
            // row.
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    static File[] sorted(String dir) {
        File[] files = new File(DATA, dir).listFiles();
        // Entries are sorted by path so that wallpaper paging and the news order stay the same
        // between requests.
        Arrays.sort(files);
        return files;
    }

    /**
     * Arguments alternate key and value, so their count must be even and each key must be a
     * String.
     */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static String ok(Object data) {
        return json(obj("code", 0, "data", data));
    }

    /** Maps become objects, lists arrays; numbers and digit-only strings are written as numbers. */
    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(quote(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        String s = value.toString();
        // Up to 18 digits always fit a long; "12345" is written as 12345, while "12a" is written
        // quoted.
        return value instanceof Number || s.matches("-?\\d{1,18}") ? s : quote(s);
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return sb.append('"').toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
                // Each byte gives two lowercase hex digits, 32 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }
}
