/* Stand-in for the game's server: progress sync, online map list and download, map upload and rating, kept in a data folder on localhost. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers the requests the game sends to RemoteConfig.getString("store") + path:
 * <ul>
 * <li>{@code progress} with header userId: GET with info:true answers the stored total as a plain integer (0 when
 * none); GET without info answers the stored save as it was posted (base64 of gzip of the JSON), "error" when none;
 * POST with info:false stores the body and the total the client sent with it (its SaveData.totalScore()).</li>
 * <li>{@code list?build=}: an XML list of the uploaded maps ({@code <entry type="map" name uuid version/>}, read from
 * each map's properties) and one folder link per uploader ({@code <entry type="link" name src="list?userId=..."/>});
 * {@code list?userId=&build=} lists that uploader's maps; {@code list?uuid=&build=} answers that map's TMX.</li>
 * <li>{@code uploadmap?userId=&build=}: stores the posted TMX under the uuid of its map properties, answers a line.</li>
 * <li>{@code rate?userId=&build=&uuid=&version=&rank=&id=}: records the rank of that player for that map.</li>
 * </ul>
 * Data folder layout: progress/&lt;userId&gt;.save and .total, maps/&lt;uuid&gt;.tmx and .user, ratings/&lt;uuid&gt;.properties.
 */
public class GameServer {

    public static final int DEFAULT_PORT = 8930;

    final File progressDir;
    final File mapsDir;
    final File ratingsDir;

    GameServer(File dataDir) {
        this.progressDir = new File(dataDir, "progress");
        this.mapsDir = new File(dataDir, "maps");
        this.ratingsDir = new File(dataDir, "ratings");
        progressDir.mkdirs();
        mapsDir.mkdirs();
        ratingsDir.mkdirs();
    }

    /** Arguments: [port] [data folder]; or the system properties server.port and server.data. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", String.valueOf(DEFAULT_PORT)));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("server.data", "server-data"));
        HttpServer server = start(port, data);
        System.out.println("game server on http://localhost:" + server.getAddress().getPort() + "/ with data in " + data.getAbsolutePath());
    }

    /** Starts the server on localhost; port 0 takes a free port (see getAddress().getPort()). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        GameServer game = new GameServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                game.handle(exchange);
            } catch (Exception e) {
                try {
                    reply(exchange, 500, "error");
                } catch (IOException alreadyAnswered) {
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        if (path.equals("/progress")) {
            progress(exchange, method, body);
        } else if (path.equals("/list") && query.containsKey("uuid")) {
            File map = mapFile(query.get("uuid"));
            if (map == null || !map.exists()) {
                reply(exchange, 404, "error");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                reply(exchange, 200, Files.readAllBytes(map.toPath()));
            }
        } else if (path.equals("/list")) {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            reply(exchange, 200, list(query.get("userId")));
        } else if (path.equals("/uploadmap") && method.equals("POST")) {
            reply(exchange, 200, upload(query.get("userId"), body));
        } else if (path.equals("/rate")) {
            reply(exchange, 200, rate(query));
        } else {
            reply(exchange, 404, "error");
        }
    }

    private void progress(HttpExchange exchange, String method, byte[] body) throws IOException {
        String userId = exchange.getRequestHeaders().getFirst("userId");
        if (userId == null || userId.isEmpty()) {
            reply(exchange, 400, "error");
            return;
        }
        String base = URLEncoder.encode(userId, StandardCharsets.UTF_8);
        File save = new File(progressDir, base + ".save");
        File total = new File(progressDir, base + ".total");
        if (method.equals("POST")) {
            String sentTotal = exchange.getRequestHeaders().getFirst("total");
            Files.write(save.toPath(), body);
            Files.writeString(total.toPath(), String.valueOf(Integer.parseInt(sentTotal.trim())));
            reply(exchange, 200, "ok");
        } else if ("true".equals(exchange.getRequestHeaders().getFirst("info"))) {
            reply(exchange, 200, total.exists() ? Files.readString(total.toPath()).trim() : "0");
        } else {
            reply(exchange, 200, save.exists() ? Files.readAllBytes(save.toPath()) : "error".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** All maps and a link per uploader, or, for an uploader, that uploader's maps. */
    private String list(String uploader) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n");
        TreeSet<String> uploaders = new TreeSet<>();
        File[] files = mapsDir.listFiles((dir, name) -> name.endsWith(".tmx"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                String owner = Files.readString(new File(mapsDir, file.getName().replace(".tmx", ".user")).toPath()).trim();
                uploaders.add(owner);
                if (uploader != null && !uploader.equals(owner)) {
                    continue;
                }
                Map<String, String> properties = mapProperties(Files.readAllBytes(file.toPath()));
                xml.append("<entry type=\"map\" name=\"").append(escape(properties.getOrDefault("name", "")))
                        .append("\" uuid=\"").append(escape(properties.get("uuid")))
                        .append("\" version=\"").append(escape(properties.getOrDefault("version", "0"))).append("\"/>\n");
            }
        }
        if (uploader == null) {
            for (String owner : uploaders) {
                xml.append("<entry type=\"link\" name=\"").append(escape(owner))
                        .append("\" src=\"").append(escape("list?userId=" + URLEncoder.encode(owner, StandardCharsets.UTF_8))).append("\"/>\n");
            }
        }
        return xml.append("</list>\n").toString();
    }

    private String upload(String userId, byte[] tmx) throws IOException {
        if (userId == null || userId.isEmpty()) {
            return "error: no userId";
        }
        Map<String, String> properties;
        try {
            properties = mapProperties(tmx);
        } catch (Exception e) {
            return "error: not a map";
        }
        File map = mapFile(properties.get("uuid"));
        if (map == null) {
            return "error: the map has no uuid";
        }
        Files.write(map.toPath(), tmx);
        Files.writeString(new File(mapsDir, map.getName().replace(".tmx", ".user")).toPath(), userId);
        return "map " + properties.getOrDefault("name", "") + " version " + properties.getOrDefault("version", "0") + " uploaded";
    }

    private String rate(Map<String, String> query) throws IOException {
        String userId = query.get("userId");
        File map = mapFile(query.get("uuid"));
        int rank;
        try {
            rank = Integer.parseInt(query.get("rank"));
        } catch (Exception e) {
            return "error: no rank";
        }
        if (userId == null || map == null || !map.exists() || rank < 1 || rank > 5) {
            return "error";
        }
        File file = new File(ratingsDir, map.getName().replace(".tmx", ".properties"));
        Properties ratings = new Properties();
        if (file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                ratings.load(in);
            }
        }
        ratings.setProperty(userId, rank + " " + query.getOrDefault("version", "") + " " + query.getOrDefault("id", ""));
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            ratings.store(out, "userId = rank version identity");
        }
        return "ok";
    }

    /** The stored file of a map id, or null when the id is not a uuid. */
    private File mapFile(String uuid) {
        try {
            return new File(mapsDir, UUID.fromString(uuid).toString() + ".tmx");
        } catch (Exception e) {
            return null;
        }
    }

    /** The name/value pairs of the properties of a TMX's map element. */
    static Map<String, String> mapProperties(byte[] tmx) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        Element map = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(tmx)).getDocumentElement();
        Map<String, String> properties = new HashMap<>();
        NodeList children = map.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if ("properties".equals(children.item(i).getNodeName())) {
                NodeList list = ((Element) children.item(i)).getElementsByTagName("property");
                for (int j = 0; j < list.getLength(); j++) {
                    Element property = (Element) list.item(j);
                    properties.put(property.getAttribute("name"), property.getAttribute("value"));
                }
            }
        }
        return properties;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
