// Stand-in for the four board result sites, for tests only: a loopback server that answers each server's request
// (servers 1, 3, 4: POST of a form whose first two fields are the roll number and the mother's name; server 2: GET
// of <first digit>/<roll>_<MOT>.html) with the matching student's page from students.csv, else a page saying that
// no result was found. The board comes from the address (/hsc1/ .. /ssc4/); a request that brings no session
// cookie gets one.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultSite {

    private static final Pattern PAGE = Pattern.compile("/(\\w)/(\\1\\w*)_(\\w{3})\\.html");

    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final List<String> students = Files.readAllLines(Paths.get("stubs/test/students.csv"));
    /** each request as "METHOD path form cookie=<its Cookie header>" */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Max-Age of the session cookie; negative: none */
    public volatile int cookieMaxAge = -1;

    public ResultSite() throws IOException {
        server.createContext("/", this::handle);
        server.start();
    }

    /** the address of server 1 to 4 of board "hsc" or "ssc" */
    public String address(String board, int number) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + board + number + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        requests.add(exchange.getRequestMethod() + " " + path + " " + form + " cookie=" + cookie);
        if (cookie == null) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=s" + requests.size() + "; Path=/"
                    + (cookieMaxAge >= 0 ? "; Max-Age=" + cookieMaxAge : ""));
        }
        String board = path.substring(1, 4), roll = "", mother = "-";
        Matcher page = PAGE.matcher(path.substring(5));
        if (path.startsWith("2/", 4) && page.matches()) {
            roll = page.group(2);
            mother = page.group(3);
        } else if (exchange.getRequestMethod().equals("POST")) {
            String[] fields = (form + "&=&=").split("&");
            roll = URLDecoder.decode(fields[0].substring(fields[0].indexOf('=') + 1), "UTF-8");
            mother = URLDecoder.decode(fields[1].substring(fields[1].indexOf('=') + 1), "UTF-8").toUpperCase();
        }
        String answer = "<html><body><p>No result found for seat number " + roll + "</p></body></html>";
        for (String line : students) {
            String[] s = line.split(",");
            if (s[0].equals(board) && s[1].equals(roll) && s[2].toUpperCase().startsWith(mother)
                    && (page.matches() || s[2].length() == mother.length())) {
                answer = "<html><body><h1>" + s[3] + "</h1><p>Seat No. " + s[1] + "</p><p>" + s[4] + "</p></body></html>";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
