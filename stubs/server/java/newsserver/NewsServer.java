/*
 * Stand-in for the news server (host news.api.example): serves the country config, the paged
 * category and domain lists, recommendations, single articles by id, the report and domain posts
 * and the article images, all computed from the data file /newsserver/news.json.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Small HTTP server on loopback answering for news.api.example; the app reaches it through the
 * JVM's http proxy properties, which start() sets and stop() clears. Lists hold 20 articles a
 * page, newest first; the topic groups come with page 1 of their category.
 */
public class NewsServer {
    static final String HOST = "news.api.example";
    static final String BASE = "http://" + HOST;
    static final String API = "/v1.0/news/";
    static final int PAGE_SIZE = 20;
    static final int RECOMMEND_SIZE = 10;
    static final Pattern CONTENT = Pattern.compile("content-(\\d{1,9})-page-([1-9]\\d{0,8})");
    static final Pattern DOMAIN = Pattern.compile("domain-(-?\\d{1,10})-page-([1-9]\\d{0,8})");
    static final Pattern RECOMMEND = Pattern.compile("recommend_category-(\\d{1,9})");
    static final Pattern ARTICLE = Pattern.compile("fb--(\\d{1,18})");
    static final Pattern IMAGE = Pattern.compile("/img/([a-z0-9-]+\\.png)");

    private final HttpServer server;
    private final JsonObject config;
    private final JsonArray topics;
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, List<String>> posts = new ConcurrentHashMap<>();
    private volatile boolean failing;

    private NewsServer() throws IOException {
        JsonObject data;
        try (InputStream in = NewsServer.class.getResourceAsStream("/newsserver/news.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        topics = data.getAsJsonArray("topics");
        for (JsonElement item : data.getAsJsonArray("articles")) {
            articles.add(article(item.getAsJsonObject()));
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("tmU").getAsLong()).reversed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static NewsServer start() throws IOException {
        NewsServer newsServer = new NewsServer();
        newsServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(newsServer.port()));
        System.clearProperty("http.nonProxyHosts");
        return newsServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /**
     * Test hook: serves the config with the given field set to the value.
     */
    public void setConfig(String field, Object value) {
        config.add(field, new Gson().toJsonTree(value));
    }

    public List<String> posted(String name) {
        return new ArrayList<>(posts.getOrDefault(name, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String path = exchange.getRequestURI().getPath();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        byte[] answer = failing || !HOST.equals(host) ? null : answer(exchange.getRequestMethod(), path, body);
        int status = failing ? 500 : answer == null ? 404 : 200;
        if (answer == null) {
            answer = (status == 500 ? "Server Error" : "Not Found").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type",
                    path.startsWith("/img/") ? "image/png" : "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    /**
     * The answer's bytes, or null for an unknown path.
     */
    private byte[] answer(String method, String path, String body) throws IOException {
        Matcher m = IMAGE.matcher(path);
        if (method.equals("GET") && m.matches()) {
            try (InputStream in = NewsServer.class.getResourceAsStream("/newsserver/img/" + m.group(1))) {
                return in == null ? null : in.readAllBytes();
            }
        }
        if (!path.startsWith(API)) {
            return null;
        }
        String key = path.substring(API.length());
        if (method.equals("POST")) {
            return key.equals("report") || key.equals("domain") ? post(key, body) : null;
        }
        JsonElement json = method.equals("GET") ? get(key) : null;
        return json == null ? null : json.toString().getBytes(UTF_8);
    }

    private JsonElement get(String key) {
        if (key.equals("country-" + config.get("country").getAsString().toLowerCase())) {
            return config;
        }
        Matcher m;
        if ((m = CONTENT.matcher(key)).matches()) {
            int cat = Integer.parseInt(m.group(1));
            int page = Integer.parseInt(m.group(2));
            return list(a -> a.get("ctgId").getAsInt() == cat, page, page == 1 ? topics(cat) : new JsonArray());
        }
        if ((m = DOMAIN.matcher(key)).matches()) {
            long hash = Long.parseLong(m.group(1));
            return list(a -> a.get("src").getAsString().hashCode() == hash, Integer.parseInt(m.group(2)), new JsonArray());
        }
        if ((m = RECOMMEND.matcher(key)).matches()) {
            int cat = Integer.parseInt(m.group(1));
            return news(articles.stream().filter(a -> a.get("ctgId").getAsInt() == cat)
                    .limit(RECOMMEND_SIZE).collect(Collectors.toList()));
        }
        if ((m = ARTICLE.matcher(key)).matches()) {
            return find(Long.parseLong(m.group(1)));
        }
        return null;
    }

    private JsonObject find(long id) {
        return articles.stream().filter(a -> a.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    /**
     * Page {@code page} (from 1) of the matching articles with the given topic groups; a page past
     * the end has an empty news list.
     */
    private JsonObject list(Predicate<JsonObject> filter, int page, JsonArray groups) {
        JsonObject list = news(articles.stream().filter(filter).skip((page - 1L) * PAGE_SIZE)
                .limit(PAGE_SIZE).collect(Collectors.toList()));
        list.add("topics", groups);
        return list;
    }

    private static JsonObject news(List<JsonObject> items) {
        JsonArray news = new JsonArray();
        items.forEach(news::add);
        JsonObject list = new JsonObject();
        list.add("news", news);
        return list;
    }

    /**
     * The category's topic groups, each article of a group given in its short form.
     */
    private JsonArray topics(int cat) {
        JsonArray groups = new JsonArray();
        for (JsonElement item : topics) {
            JsonObject topic = item.getAsJsonObject();
            if (topic.get("cat").getAsInt() != cat) {
                continue;
            }
            JsonArray mini = new JsonArray();
            for (JsonElement id : topic.getAsJsonArray("ids")) {
                JsonObject a = find(id.getAsLong());
                JsonObject m = new JsonObject();
                m.add("id", a.get("id"));
                m.add("title", a.get("tte"));
                m.addProperty("thumbnail", a.has("img") ? a.get("img").getAsString() : "");
                m.add("time", a.get("tmU"));
                m.add("domain", a.get("src"));
                mini.add(m);
            }
            JsonObject group = new JsonObject();
            group.add("topicName", topic.get("topicName"));
            group.add("p", topic.get("p"));
            group.add("prvLst", mini);
            groups.add(group);
        }
        return groups;
    }

    /**
     * Records the body and answers as a new domain entry would: the body's domain and its number.
     */
    private byte[] post(String key, String body) {
        List<String> bodies = posts.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        bodies.add(body);
        JsonObject answer = new JsonObject();
        answer.add("domain", new JsonParser().parse(body).getAsJsonObject().get("domain"));
        answer.addProperty("id", bodies.size());
        return answer.toString().getBytes(UTF_8);
    }

    /**
     * The served form of a data entry: its url is built from the domain and the title, its images
     * point at /img/ and its content elements are expanded from their short form.
     */
    private static JsonObject article(JsonObject item) {
        long id = item.get("id").getAsLong();
        String title = item.get("tte").getAsString();
        String url = "https://" + item.get("src").getAsString() + "/"
                + title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("tte", title);
        a.add("dst", item.get("dst"));
        a.add("tmU", item.get("tmU"));
        if (item.has("img")) {
            a.addProperty("img", image(item.get("img").getAsString()));
        }
        a.add("ctgId", item.get("cat"));
        a.add("src", item.get("src"));
        a.addProperty("url", url);
        JsonArray content = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("ctn")) {
            content.add(element(e.getAsString(), id, url));
        }
        a.add("ctn", content);
        return a;
    }

    /**
     * Expands "code|text" (codes b, i, q: styled CONTENT; h: HTML; m: IMG of an image name; md:
     * IMG-DES; v: VIDEO of the article; vd: VIDEO-DES) or a bare paragraph (plain CONTENT).
     */
    private static JsonObject element(String item, long id, String url) {
        int bar = item.indexOf('|');
        String code = bar > 0 && bar < 3 ? item.substring(0, bar) : "";
        String text = item.substring(code.isEmpty() ? 0 : bar + 1);
        String type = "CONTENT";
        String style = "";
        switch (code) {
            case "b": style = "BOL"; break;
            case "i": style = "I"; break;
            case "q": style = "BQ"; break;
            case "h": type = "HTML"; style = url; break;
            case "m": type = "IMG"; style = null; text = image(text); break;
            case "md": type = "IMG-DES"; style = null; break;
            case "v": type = "VIDEO"; style = null; text = BASE + "/video/" + id + ".mp4"; break;
            case "vd": type = "VIDEO-DES"; style = null; break;
            default: break;
        }
        JsonObject element = new JsonObject();
        element.addProperty("type", type);
        element.addProperty("content", text);
        if (style != null) {
            element.addProperty("style", style);
        }
        return element;
    }

    private static String image(String name) {
        return BASE + "/img/" + name + ".png";
    }
}
