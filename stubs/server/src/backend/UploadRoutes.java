/* Part of the backend stand-in: the paths of recording uploads (the upload service is played here too). */
package backend;

import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        // Signatures handed out and not used yet; each one allows one upload.
        final Set<String> signs = new HashSet<>();
        server.route("Token/TCSign", call -> {
            String sign = "sign-" + call.json().getString("id") + "-" + state.nextId();
            signs.add(sign);
            return object("s", sign);
        });
        // The upload service: a multipart form (sign, video, cover) answered with {code, url, imageUrl, videoId}.
        server.context("Video/Upload", exchange -> upload(server, signs, exchange));
        // The uploaded video of a catch {id, url, img, vid}: the catch's record (User/ChannleCatchedRecord) plays it.
        server.route("User/SetVedioUrl", call -> {
            JSONObject body = call.json();
            String url = body.getString("url");
            if (url == null || !state.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
                throw new BackendServer.Failure(1, "No such video");
            }
            for (JSONObject room : state.rooms.values()) {
                for (Object record : room.getJSONArray("records")) {
                    if (((JSONObject) record).getString("ve").endsWith("-" + body.getString("id") + ".mp4")) {
                        ((JSONObject) record).put("ve", url);
                    }
                }
            }
            return "";
        });
    }

    private static void upload(BackendServer server, Set<String> signs, HttpExchange exchange) throws IOException {
        Map<String, String> names = new HashMap<>();
        Map<String, byte[]> parts = parts(read(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Content-Type"), names);
        String sign = parts.containsKey("sign") ? new String(parts.get("sign"), StandardCharsets.UTF_8) : "";
        // The request as seen: the form fields, files by name and size.
        JSONObject seen = object("sign", sign, "video", names.get("video"), "cover", names.get("cover"));
        server.calls.add(new BackendServer.Call("Video/Upload", exchange.getRequestURI().getRawQuery(),
                seen.toJSONString(), exchange.getRequestHeaders().getFirst("Authorization")));
        JSONObject answer;
        synchronized (server.state) {
            if (server.state.uploadDown) {
                reply(exchange, 503, "service unavailable");
                return;
            }
            if (!signs.remove(sign)) {
                answer = object("code", 1003, "message", "invalid sign");
            } else if (!parts.containsKey("video")) {
                answer = object("code", 1001, "message", "no video");
            } else {
                String id = String.valueOf(server.state.nextId());
                String video = id + "-" + names.get("video");
                server.state.uploads.put(video, parts.get("video"));
                String imageUrl = "";
                if (parts.containsKey("cover")) {
                    String cover = id + "-" + names.get("cover");
                    server.state.uploads.put(cover, parts.get("cover"));
                    imageUrl = server.url() + "/img/" + cover;
                }
                answer = object("code", 0, "url", server.url() + "/video/" + video, "imageUrl", imageUrl, "videoId", "v" + id);
            }
        }
        reply(exchange, 200, answer.toJSONString());
    }

    /** The parts of a multipart/form-data body by field name; the file names go into names. */
    private static Map<String, byte[]> parts(byte[] body, String contentType, Map<String, String> names) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return parts;
        }
        // ISO-8859-1 keeps each byte as one char, so the file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4, part.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (file.find()) {
                names.put(name.group(1), file.group(1));
            }
        }
        return parts;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
