// UpdateServer: a stand-in for the vendor's update server, for local runs and tests.
// It answers the plug-in's component and MRS update calls from a catalog (catalog.json plus
// pack folders under packs/), builds the zips it serves at start, and counts downloads.
// Run: java -cp fastjson-1.2.83.jar stubs/server/UpdateServer.java <catalogDir> <workDir> [port]

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    static final LocalDateTime ENTRY_TIME = LocalDateTime.of(2024, 1, 1, 0, 0); // fixed, so zips are reproducible

    static final String C = "/vendor/api/components/", U = "/vendor/api/upgrade/";
    static final Map<String, String> ROUTES = Map.of(C + "queryComponentTypeListV2", "GET", C + "queryByClient", "POST",
            C + "updateLog", "POST", U + "updateDlStatus", "GET", U + "getByVersion", "GET");

    static Path workDir;
    static List<JSONObject> components = new ArrayList<>();
    static List<JSONObject> releases = new ArrayList<>();
    static final Map<String, Path> files = new HashMap<>();   // served file name -> built zip
    static final Map<String, String> hashes = new HashMap<>();
    static final JSONObject counts = new JSONObject(true);
    static String base;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: UpdateServer <catalogDir> <workDir> [port]");
            System.exit(2);
        }
        ParserConfig.getGlobalInstance().setSafeMode(true);
        Path catalogDir = Paths.get(args[0]);
        workDir = Paths.get(args[1]);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        Files.createDirectories(workDir.resolve("files"));

        JSONObject catalog = JSON.parseObject(Files.readString(catalogDir.resolve("catalog.json")));
        Path packs = catalogDir.resolve("packs");
        for (Object o : catalog.getJSONArray("components")) {
            JSONObject c = (JSONObject) o;
            if (c.containsKey("pack")) c.put("filename", build(packs, c.getString("pack"), c.getString("pack") + ".zip"));
            components.add(c);
        }
        for (Object o : catalog.getJSONArray("mrs")) {
            JSONObject r = (JSONObject) o;
            for (Object p : r.getJSONArray("packs")) {
                JSONObject pk = (JSONObject) p;
                build(packs, pk.getString("pack"), pk.getString("name"));
            }
            releases.add(r);
        }

        counts.put("components", new JSONObject(true));
        counts.put("mrs", new JSONObject(true));
        saveCounts();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try { json(ex, 500, obj("code", 500, "message", String.valueOf(e))); } catch (Exception ignored) { }
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        Path tmp = workDir.resolve("port.tmp");
        Files.writeString(tmp, port + "\n");
        Files.move(tmp, workDir.resolve("port"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        System.out.println("UpdateServer listening on " + base + " (" + files.size() + " files)");
    }

    static void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String body = "POST".equals(method) ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
        log(method + " " + ex.getRequestURI() + (body == null ? "" : " " + body.replace('\r', ' ').replace('\n', ' ')));
        String want = ROUTES.get(path);
        if (want == null) {
            if (path.startsWith("/download/") && "GET".equals(method)) download(ex, path.substring("/download/".length()));
            else json(ex, 404, obj("code", 404, "message", "not found"));
            return;
        }
        if (!want.equals(method)) { json(ex, 405, obj("code", 405, "message", "use " + want)); return; }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.endsWith("queryComponentTypeListV2")) json(ex, 200, builtIns());
        else if (path.endsWith("queryByClient")) json(ex, 200, queryByClient(body));
        else if (path.endsWith("updateLog")) json(ex, 200, updateLog(body));
        else if (path.endsWith("updateDlStatus")) json(ex, 200, updateDlStatus(q.get("resourceId")));
        else json(ex, 200, getByVersion(q));
    }

    // ---- endpoints ----

    static JSONObject builtIns() {
        JSONArray list = new JSONArray();
        for (JSONObject c : components) {
            if (!c.getBooleanValue("builtIn")) continue;
            list.add(obj("vendorId", c.getString("vendorId"), "vendorName", c.getString("vendorName"),
                    "componentId", c.getString("id"), "componentName", c.getString("name"),
                    "isSpecificChip", c.getBooleanValue("isSpecificChip"), "chipSerial", c.getString("chipSerial"),
                    "chipIndex", c.getIntValue("chipIndex")));
        }
        return obj("code", 0, "list", list);
    }

    static JSONObject queryByClient(String body) {
        String ide;
        Map<String, JSONObject> installed = new LinkedHashMap<>();
        try {
            JSONObject req = asObject(body);
            if (req == null) return obj("code", 1, "message", "body is not a JSON object");
            ide = req.getString("mrsVersion");
            if (ide == null || !ide.matches(VERSION)) return obj("code", 1, "message", "mrsVersion missing or not a version");
            JSONArray groups = req.getJSONArray("installed");
            for (int i = 0; groups != null && i < groups.size(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONArray cs = g == null ? null : g.getJSONArray("components");
                for (int j = 0; cs != null && j < cs.size(); j++) {
                    JSONObject c = cs.getJSONObject(j);
                    if (c != null) installed.putIfAbsent(g.getString("vendorId") + "_" + c.getString("id"), c);
                }
            }
        } catch (Exception e) {
            return obj("code", 1, "message", "bad request: " + e.getMessage());
        }
        JSONArray update = new JSONArray(), add = new JSONArray(), delete = new JSONArray();
        for (JSONObject c : components) {
            JSONObject inst = installed.get(key(c));
            boolean retired = c.getBooleanValue("retired");
            if (inst != null && retired) {
                delete.add(obj("id", c.getString("id"), "vendorId", c.getString("vendorId"), "name", c.getString("name"),
                        "vendorName", c.getString("vendorName"), "userType", userType(c),
                        "isSpecificChip", c.getBooleanValue("isSpecificChip"), "chipSerial", c.getString("chipSerial")));
            } else if (inst != null && cmp(c.getString("version"), inst.getString("version")) > 0) {
                update.add(offer(c));
            } else if (inst == null && !retired && admits(c, ide)) {
                add.add(offer(c));
            }
        }
        return obj("code", 0, "update", update, "add", add, "delete", delete);
    }

    static JSONObject updateLog(String body) throws IOException {
        try {
            JSONObject req = asObject(body);
            JSONArray list = req == null ? null : req.getJSONArray("list");
            if (list == null) return obj("code", 1, "message", "list missing");
            for (int i = 0; i < list.size(); i++) {
                JSONObject e = list.getJSONObject(i);
                if (e == null || empty(e.getString("vendorId")) || empty(e.getString("id"))) continue;
                count("components", e.getString("vendorId") + "_" + e.getString("id"));
            }
        } catch (Exception e) {
            return obj("code", 1, "message", "bad request: " + e.getMessage());
        }
        saveCounts();
        return obj("code", 0);
    }

    static JSONObject updateDlStatus(String resourceId) throws IOException {
        if (empty(resourceId)) return obj("code", 1, "message", "resourceId missing");
        count("mrs", resourceId);
        saveCounts();
        return obj("code", 0);
    }

    static JSONObject getByVersion(Map<String, String> q) {
        for (String k : new String[] {"uid", "os", "osType", "version"}) {
            if (empty(q.get(k))) return obj("success", false, "code", 2, "message", "missing parameter " + k, "data", null);
        }
        String version = q.get("version");
        if (!version.matches(VERSION)) return obj("success", false, "code", 3, "message", "not a version: " + version, "data", null);
        JSONObject best = null;
        for (JSONObject r : releases) {
            if (r.getString("osType").equalsIgnoreCase(q.get("osType"))
                    && (best == null || cmp(r.getString("version"), best.getString("version")) > 0)) best = r;
        }
        boolean update = best != null && cmp(best.getString("version"), version) > 0;
        JSONArray packs = new JSONArray();
        if (update) {
            for (Object p : best.getJSONArray("packs")) {
                JSONObject pk = (JSONObject) p;
                packs.add(obj("name", pk.getString("name"), "url", base + "/download/" + pk.getString("name"),
                        "hash", hashes.get(pk.getString("name")), "resourceId", pk.getString("resourceId")));
            }
        }
        boolean force = update && !empty(best.getString("minVersion")) && cmp(version, best.getString("minVersion")) < 0;
        JSONObject data = obj("update", update, "force", force, "version", update ? best.getString("version") : version,
                "feature", update ? best.getString("feature") : "", "packs", packs);
        return obj("success", true, "code", 0, "data", data);
    }

    static void download(HttpExchange ex, String name) throws IOException {
        Path f = files.get(name);
        if (f == null) { json(ex, 404, obj("code", 404, "message", "no such file")); return; }
        byte[] bytes = Files.readAllBytes(f);
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---- catalog helpers ----

    static JSONObject offer(JSONObject c) {
        String file = c.getString("filename");
        return obj("id", c.getString("id"), "vendorId", c.getString("vendorId"), "name", c.getString("name"),
                "vendorName", c.getString("vendorName"), "userType", userType(c), "version", c.getString("version"),
                "indexVersion", c.getString("indexVersion"), "filename", file, "url", base + "/download/" + file,
                "location", c.containsKey("location") ? c.getString("location") : "", "hash", hashes.get(file),
                "size", (int) files.get(file).toFile().length(), "content", c.getString("content"),
                "releaseDate", c.getString("releaseDate"),
                "executeScript", c.getBooleanValue("executeScript"), "isSpecificChip", c.getBooleanValue("isSpecificChip"),
                "chipSerial", c.getString("chipSerial"), "chipIndex", c.getIntValue("chipIndex"));
    }

    static boolean admits(JSONObject c, String ide) {
        String min = c.getString("ideMin"), max = c.getString("ideMax");
        return (empty(min) || cmp(ide, min) >= 0) && (empty(max) || cmp(ide, max) <= 0);
    }

    static final String VERSION = "\\d+(\\.\\d+)*";

    /** Numeric dotted comparison: "1.10" > "1.9", missing parts count as 0, non-digits are ignored. */
    static int cmp(String a, String b) {
        String[] x = (a == null ? "" : a).trim().split("\\."), y = (b == null ? "" : b).trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int r = num(i < x.length ? x[i] : "").compareTo(num(i < y.length ? y[i] : ""));
            if (r != 0) return r;
        }
        return 0;
    }

    static BigInteger num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? BigInteger.ZERO : new BigInteger(d);
    }

    static String key(JSONObject c) { return c.getString("vendorId") + "_" + c.getString("id"); }

    static String userType(JSONObject c) { return c.containsKey("userType") ? c.getString("userType") : "INDIVIDUAL"; }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    // ---- zips ----

    /** Zips packs/<pack> into files/<fileName> and records its MD5; returns fileName. */
    static String build(Path packs, String pack, String fileName) throws Exception {
        Path dir = packs.resolve(pack);
        byte[] bytes = zip(dir);
        Path out = workDir.resolve("files").resolve(fileName);
        Files.write(out, bytes);
        files.put(fileName, out);
        hashes.put(fileName, HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(out))));
        return fileName;
    }

    static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            addTree(zos, dir, dir);
        }
        return bos.toByteArray();
    }

    /** Adds dir's content; a sub-folder named *.jar becomes a jar file (zip of its content). */
    static void addTree(ZipOutputStream zos, Path root, Path dir) throws IOException {
        List<Path> children;
        try (Stream<Path> s = Files.list(dir)) {
            // META-INF and MANIFEST.MF first, so a jar's manifest leads its entries.
            children = s.sorted(Comparator.comparing((Path p) -> {
                String n = p.getFileName().toString();
                return (n.equals("META-INF") || n.equals("MANIFEST.MF") ? "\0" : "") + n;
            })).collect(Collectors.toList());
        }
        for (Path p : children) {
            String rel = root.relativize(p).toString().replace('\\', '/');
            if (Files.isDirectory(p) && p.getFileName().toString().endsWith(".jar")) {
                entry(zos, rel, zip(p));
            } else if (Files.isDirectory(p)) {
                entry(zos, rel + "/", null);
                addTree(zos, root, p);
            } else {
                entry(zos, rel, Files.readAllBytes(p));
            }
        }
    }

    static void entry(ZipOutputStream zos, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTimeLocal(ENTRY_TIME);
        zos.putNextEntry(e);
        if (data != null) zos.write(data);
        zos.closeEntry();
    }

    // ---- counts, log, http ----

    static synchronized void count(String group, String key) {
        JSONObject g = counts.getJSONObject(group);
        g.put(key, g.getIntValue(key) + 1);
    }

    static synchronized void saveCounts() throws IOException {
        Path tmp = workDir.resolve("counts.json.tmp");
        Files.writeString(tmp, JSON.toJSONString(counts) + "\n");
        Files.move(tmp, workDir.resolve("counts.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static synchronized void log(String line) throws IOException {
        Files.writeString(workDir.resolve("requests.log"), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            q.putIfAbsent(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static JSONObject asObject(String body) {
        Object o = JSON.parse(body);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static void json(HttpExchange ex, int status, JSONObject o) throws IOException {
        byte[] bytes = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
