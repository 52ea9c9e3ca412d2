// Stand-in for the app's backend API, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the app's /api/... requests from stubs/catalogue.json and from state held in
// memory (users, favorites, ratings). Poster, photo and video links point at this server too.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    /** Every paged list is paged at this size. */
    static final int PAGE_SIZE = 6;

    private final JSONObject catalogue;
    private final List<JSONObject> titles = new ArrayList<>();
    private final Map<String, String> fullnames = new LinkedHashMap<>();
    private final Map<String, List<String>> favorites = new HashMap<>();
    private final Set<String> votes = new HashSet<>();
    private String base;

    ApiServer(JSONObject catalogue) throws JSONException {
        this.catalogue = catalogue;
        JSONArray all = catalogue.getJSONArray("titles");
        for (int i = 0; i < all.length(); i++) {
            titles.add(all.getJSONObject(i));
        }
    }

    /**
     * Starts the server on a free port of 127.0.0.1 and returns its address, such as
     * "http://127.0.0.1:40123", the value for the app's kinohit.api setting.
     */
    public static String start() throws IOException {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs", "catalogue.json")), StandardCharsets.UTF_8);
            ApiServer api = new ApiServer(new JSONObject(text));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            api.base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/", api::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return api.base;
        } catch (JSONException e) {
            throw new IOException("stubs/catalogue.json: " + e.getMessage(), e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/media/") && path.endsWith(".png")) {
                body = image(path);
                type = "image/png";
            } else if (path.startsWith("/media/")) {
                body = new byte[1024];
                type = "video/mp4";
            } else {
                String answer = answer(path.substring(path.lastIndexOf('/') + 1), q, address);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The body for one /api/ script, or null for one that does not exist. */
    synchronized String answer(String script, Map<String, String> q, String address) throws JSONException {
        String id = q.getOrDefault("movie_id", "");
        switch (script) {
            case "getMovieList.php": {
                JSONArray slides = new JSONArray();
                for (JSONObject t : select(t -> t.getBoolean("slider"))) {
                    slides.put(new JSONObject().put("title", t.getString("title"))
                            .put("big_poster", poster(t)).put("id", t.getString("id")));
                }
                return new JSONObject().put("answer_movie", slides).toString();
            }
            case "getNewMovie_2020.php":
                return list(select(t -> kind(t, "movie") && t.getString("year").equals("2020")), 0);
            case "getNewMovie_rus.php":
                return list(select(t -> kind(t, "movie") && t.getString("country").equals("Россия")), 0);
            case "getNewSerial.php":
                return list(select(t -> kind(t, "serial")), 0);
            case "getNewMult.php":
                return list(select(t -> kind(t, "mult")), 0);
            case "getMainMessage.php":
                return new JSONObject().put("answer", new JSONArray()
                        .put(new JSONObject().put("message", catalogue.getString("message")))).toString();
            case "getCategory.php":
                return category(q, t -> kind(t, "movie"));
            case "getCategory2020.php":
                return category(q, t -> kind(t, "movie") && t.getString("year").equals("2020"));
            case "getCategoryMult.php":
                return category(q, t -> kind(t, "mult"));
            case "getCategorySerial.php":
                return category(q, t -> kind(t, "serial"));
            case "search.php": {
                String text = q.getOrDefault("s", "").toLowerCase();
                List<JSONObject> found = select(t -> t.getString("title").toLowerCase().contains(text));
                return found.isEmpty() ? "{}" : list(found, 0);
            }
            case "getMovie.php":
            case "getSerial.php":
                return page(title(id), script.equals("getSerial.php"));
            case "getMovieActor.php":
                return actors(title(id));
            case "getActorMovie.php": {
                String actor = q.getOrDefault("act", "");
                return list(select(t -> contains(t.getJSONArray("actors"), actor)), page(q));
            }
            case "getMovieLike.php":
                return like(title(q.getOrDefault("id", "")), "2".equals(q.get("type")), address);
            case "getSerialPlayList.php":
                return playList(title(id));
            case "getComments.php": {
                JSONObject t = title(id);
                JSONArray comments = new JSONArray();
                JSONArray given = t == null ? new JSONArray() : t.getJSONArray("comments");
                for (int i = 0; i < given.length(); i++) {
                    comments.put(new JSONObject().put("author", given.getJSONArray(i).getString(0))
                            .put("text_comments", given.getJSONArray(i).getString(1)));
                }
                return comments.length() == 0 ? "{}" : new JSONObject().put("comments_movie", comments).toString();
            }
            case "register_user.php":
                return user(q);
            default:
                return null;
        }
    }

    private String user(Map<String, String> q) throws JSONException {
        String email = q.getOrDefault("e", "");
        String id = q.getOrDefault("id", "");
        List<String> favorite = favorites.computeIfAbsent(email, e -> new ArrayList<>());
        switch (q.getOrDefault("method", "")) {
            case "checkRegister":
                if (fullnames.containsKey(email)) {
                    return "email_busy";
                }
                return fullnames.containsValue(q.get("fullname")) ? "fullname_busy" : "free";
            case "register":
                fullnames.put(email, q.getOrDefault("fullname", ""));
                return "ok";
            case "getInfo":
                return fullnames.containsKey(email)
                        ? new JSONObject().put("user", new JSONObject().put("fullname", fullnames.get(email))).toString()
                        : "{}";
            case "getFavorite": {
                List<JSONObject> items = new ArrayList<>();
                for (String fav : favorite) {
                    items.add(title(fav));
                }
                return list(items, page(q));
            }
            case "addFavorite":
                if (title(id) != null && !favorite.contains(id)) {
                    favorite.add(id);
                }
                return "ok";
            case "checkFavorite":
                return String.valueOf(favorite.contains(id));
            case "delFavorite":
                favorite.remove(id);
                return "ok";
            default:
                return null;
        }
    }

    /** A category's page; cat, when given, is the id of its genre. */
    private String category(Map<String, String> q, Filter filter) throws JSONException {
        String genre = q.getOrDefault("cat", "");
        return list(select(t -> filter.test(t) && (genre.isEmpty() || contains(t.getJSONArray("genres"), genre))), page(q));
    }

    /** The items of a list; a page above 0 gives that page and the whole count. */
    private String list(List<JSONObject> items, int page) throws JSONException {
        int from = page == 0 ? 0 : Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = page == 0 ? items.size() : Math.min(items.size(), from + PAGE_SIZE);
        JSONArray answer = new JSONArray();
        for (JSONObject t : items.subList(from, to)) {
            answer.put(new JSONObject().put("title", t.getString("title")).put("poster", poster(t))
                    .put("id", t.getString("id")).put("year", t.getString("year"))
                    .put("quality", t.getString("quality")).put("type", kind(t, "serial") ? "2" : "1"));
        }
        JSONObject result = new JSONObject().put("answer_movie", answer);
        if (page > 0) {
            result.put("all_items", new JSONArray().put(new JSONObject().put("count_items", String.valueOf(items.size()))));
        }
        return result.toString();
    }

    private String page(JSONObject t, boolean serial) throws JSONException {
        JSONArray movie = new JSONArray();
        if (t != null && kind(t, "serial") == serial) {
            List<String> names = new ArrayList<>();
            JSONArray genres = t.getJSONArray("genres");
            for (int i = 0; i < genres.length(); i++) {
                names.add(catalogue.getJSONObject("genres").getString(genres.getString(i)));
            }
            String id = t.getString("id");
            JSONObject row = new JSONObject().put("title", t.getString("title")).put("original", t.getString("original"))
                    .put("poster", poster(t)).put("description", t.getString("description"))
                    .put("kp", t.getString("kp")).put("imdb", t.getString("imdb"))
                    .put("like", t.getString("like")).put("disslike", t.getString("disslike"))
                    .put("year", t.getString("year")).put("category_all", String.join(", ", names) + ", ")
                    .put("country", t.getString("country")).put("age", t.getString("age"))
                    .put("kachestvo", t.getString("quality"));
            if (serial) {
                JSONArray seasons = t.getJSONArray("seasons");
                row.put("last_episode", seasons.length() + " сезон " + seasons.getInt(seasons.length() - 1) + " серия");
            } else {
                row.put("link", base + "/media/" + id + ".mp4")
                        .put("link_hd", t.getBoolean("hd") ? base + "/media/" + id + "_hd.mp4" : "-");
            }
            movie.put(row);
        }
        return new JSONObject().put("movie", movie).toString();
    }

    /** The title's actors; with none the array is absent. */
    private String actors(JSONObject t) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray ids = t == null ? new JSONArray() : t.getJSONArray("actors");
        for (int i = 0; i < ids.length(); i++) {
            answer.put(new JSONObject().put("actor_name", catalogue.getJSONObject("actors").getString(ids.getString(i)))
                    .put("actor_photo", base + "/media/actor_" + ids.getString(i) + ".png").put("actor_id", ids.getString(i)));
        }
        return answer.length() == 0 ? "{}" : new JSONObject().put("answer_actor", answer).toString();
    }

    /** Counts a like or dislike once for each address and title; result "0" means it counted. */
    private String like(JSONObject t, boolean dislike, String address) throws JSONException {
        if (t == null) {
            return "{}";
        }
        boolean counted = votes.add(address + "|" + t.getString("id"));
        String key = dislike ? "disslike" : "like";
        if (counted) {
            t.put(key, String.valueOf(Integer.parseInt(t.getString(key)) + 1));
        }
        return new JSONObject().put("result_like", new JSONArray().put(new JSONObject().put("result", counted ? "0" : "1")
                .put("like", t.getString("like")).put("disslike", t.getString("disslike")))).toString();
    }

    /** Each season n has "n", its episode count plus one, and "n_series", its episode links. */
    private String playList(JSONObject t) throws JSONException {
        JSONObject episodes = new JSONObject();
        JSONArray seasons = t == null || !kind(t, "serial") ? new JSONArray() : t.getJSONArray("seasons");
        episodes.put("count_season", seasons.length());
        for (int s = 1; s <= seasons.length(); s++) {
            JSONArray links = new JSONArray();
            for (int e = 1; e <= seasons.getInt(s - 1); e++) {
                links.put(base + "/media/" + t.getString("id") + "_s" + s + "e" + e + ".mp4");
            }
            episodes.put(String.valueOf(s), seasons.getInt(s - 1) + 1).put(s + "_series", links);
        }
        return new JSONObject().put("serial_episodes", new JSONArray().put(episodes)).toString();
    }

    /** A plain poster in a colour of its own for each name. */
    private static byte[] image(String path) {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String poster(JSONObject t) throws JSONException {
        return base + "/media/poster_" + t.getString("id") + ".png";
    }

    private JSONObject title(String id) throws JSONException {
        for (JSONObject t : titles) {
            if (t.getString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private interface Filter {
        boolean test(JSONObject t) throws JSONException;
    }

    private List<JSONObject> select(Filter filter) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : titles) {
            if (filter.test(t)) {
                found.add(t);
            }
        }
        return found;
    }

    private static boolean kind(JSONObject t, String kind) throws JSONException {
        return t.getString("kind").equals(kind);
    }

    private static boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int page(Map<String, String> q) {
        String page = q.getOrDefault("page", "1").replaceAll("\\D", "");
        return page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    /** The query's values; where a name stands twice the last one counts. */
    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).replace("?", ""),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
