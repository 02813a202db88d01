/*
 * Stand-in for the game's score server, which is not rebuilt here: a small HTTP server on
 * localhost, JDK only. The game reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so each request names the full URL and is
 * answered by its path: scoresubmission.asp records the submitted name and score, and
 * globalhighscore.asp answers the highest `top` scores recorded so far, highest first, as
 * name~~score~~name~~score. Scores live in memory while the server runs.
 * Usage: java server.ScoreServer PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    /**
     * Recorded entries, kept highest score first; an equal score goes after the ones already there.
     */
    private final List<String[]> entries = new ArrayList<String[]>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /**
     * Starts a server on localhost at port (0 picks a free one) and returns it running.
     */
    public static HttpServer start(int port) throws IOException {
        final ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> scores.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        int status = 200;
        if (path.endsWith("/scoresubmission.asp")) {
            record(query.get("name"), Integer.parseInt(query.get("score")));
            body = "OK";
        } else if (path.endsWith("/globalhighscore.asp")) {
            body = top(query.containsKey("top") ? Integer.parseInt(query.get("top")) : 10);
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized void record(String name, int score) {
        int i = 0;
        while (i < entries.size() && Integer.parseInt(entries.get(i)[1]) >= score) {
            i++;
        }
        entries.add(i, new String[] {name, String.valueOf(score)});
    }

    private synchronized String top(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count && i < entries.size(); i++) {
            if (i > 0) {
                list.append("~~");
            }
            list.append(entries.get(i)[0]).append("~~").append(entries.get(i)[1]);
        }
        return list.toString();
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }
}
