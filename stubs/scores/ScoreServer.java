/*
 * Stand-in for the game's score server (www.scores.example), which is not
 * part of this project: a small HTTP server on 127.0.0.1 that keeps the
 * submitted scores in memory and answers the top ten of a game from them.
 * The phone's JVM reaches it as its HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * Start: java stubs/scores/ScoreServer.java [port]   (default 18080)
 */
package scores;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {

    /** one stored submission */
    public static final class Submission {
        public final String game, name, country, email;
        public final int score;

        Submission(Map<String, String> query) {
            game = query.get("game");
            name = query.get("name");
            country = query.get("country");
            email = query.get("email");
            score = Integer.parseInt(query.get("score"));
        }
    }

    public final List<Submission> submissions = new ArrayList<Submission>();

    /** the decoded query of the last request */
    public volatile Map<String, String> lastQuery;

    private HttpServer server;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        lastQuery = query;
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (path.endsWith("/scoresubmission.asp")) {
            synchronized (submissions) {
                submissions.add(new Submission(query));
            }
            body = "OK";
        } else if (path.endsWith("/globalhighscore1.asp")) {
            body = topTen(query.get("game"));
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** the ten best scores of the game, best first, one row each, joined by "~~" */
    private String topTen(String game) {
        List<Submission> best = new ArrayList<Submission>();
        synchronized (submissions) {
            for (Submission s : submissions) {
                if (String.valueOf(s.game).equals(String.valueOf(game))) {
                    best.add(s);
                }
            }
        }
        best.sort((a, b) -> b.score - a.score);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < best.size() && i < 10; i++) {
            rows.append(i == 0 ? "" : "~~").append(i + 1).append("  ").append(best.get(i).name)
                    .append("  ").append(best.get(i).score);
        }
        return rows.toString();
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new ScoreServer().start(port);
        System.out.println("score server stand-in on 127.0.0.1:" + port);
    }
}
