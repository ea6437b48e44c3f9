// Stand-in for the app's backend (a server we cannot have): an HTTP server on 127.0.0.1 that speaks the client's encoding and does the real work (Api) on the seed data of seed.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request passes through read, which first tries the raw query as Base64 3DES JSON and falls
 * back to form decoding if that fails, then adds fields or uploads from a multipart or urlencoded
 * body. serve passes the result to Api.handle while holding a lock on the Api, so only one request
 * is handled at a time. Any exception in reading or handling becomes a 500 plain-text reply.
 */
public class BackendServer {

    // The key and IV of the client's util/DesEncryptor (DESede uses the first 24 bytes of the key).
    private static final String KEY = "YOUR_DESEDE_KEY_PLACEHOLDER";
    private static final String IV = "01234567";

    private final HttpServer http;
    private final Api api;

    private BackendServer(HttpServer http) throws IOException {
        this.http = http;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")), UTF_8)) {
            api = new Api(new JsonParser().parse(in).getAsJsonObject(), "http://127.0.0.1:" + port());
        }
        http.createContext("/", this::serve);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]));
        System.out.println("backend stand-in listening on http://127.0.0.1:" + server.port());
    }

    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer server = new BackendServer(http);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            synchronized (api) {
                reply = api.handle(req);
            }
        } catch (Exception e) {
            System.err.println("backend stand-in: " + ex.getRequestURI() + ": " + e);
            reply = new Reply(500, "text/plain; charset=utf-8", "server error".getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- requests: encrypted raw query, plain query, form body, multipart body ----

    static class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        Req(String path) {
            this.path = path;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String first(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) return s(k);
            }
            return "";
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Upload {
        final String filename, type;
        final byte[] bytes;

        Upload(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req(ex.getRequestURI().getPath());
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null && !raw.isEmpty()) {
            JsonObject json = decryptQuery(raw);
            if (json == null) {
                parseForm(raw, req.p);
            } else {
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    req.p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, attr(type, "boundary"), req);
        } else if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
            parseForm(new String(body, UTF_8), req.p);
        }
        return req;
    }

    // The query is Base64(3DES(json)) with + / = raw: never form-decode it (only %XX escapes, if a client added any).
    private static JsonObject decryptQuery(String raw) {
        try {
            String text = decrypt(raw.indexOf('%') < 0 ? raw : URLDecoder.decode(raw.replace("+", "%2B"), UTF_8));
            JsonElement json = new JsonParser().parse(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            into.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        if (boundary == null) return;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(ISO_8859_1);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(head);
                req.files.add(new Upload(filename, type.find() ? type.group(1) : "application/octet-stream", bytes));
            } else if (name != null) {
                req.p.put(name, new String(bytes, UTF_8));
            }
        }
    }

    private static String attr(String header, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    // ---- the client's cipher (util/DesEncryptor): DESede/CBC/PKCS5Padding, standard Base64 without line breaks ----

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(KEY.getBytes(UTF_8))),
                new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }

    static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)));
    }

    static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), UTF_8);
    }

    // ---- replies ----

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply enc(JsonObject json) throws Exception {
        return new Reply(200, "text/plain; charset=utf-8", encrypt(json.toString()).getBytes(UTF_8));
    }

    static Reply plain(JsonObject json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
    }

    static Reply html(int status, String body) {
        return new Reply(status, "text/html; charset=utf-8", body.getBytes(UTF_8));
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    // A small PNG (a vertical gradient of one colour) for the seed data's pictures, which have no files.
    static byte[] png(int rgb) throws IOException {
        int w = 160, h = 100;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        z.write(((rgb >> shift) & 0xff) * (h + y) / (2 * h));
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
