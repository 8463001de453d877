// Stand-in for the blog feeds that carry the notice and the server settings, for tests only: a loopback server
// that serves each post a test gives it as RSS, the post's text inside <description>.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlogFeed {

    private final Map<String, String> posts = new ConcurrentHashMap<>();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public BlogFeed() throws IOException {
        server.createContext("/", exchange -> {
            byte[] body = ("<rss version=\"2.0\"><channel><title>Blog</title>\n<item><title>Post</title><description>"
                    + posts.get(exchange.getRequestURI().getPath()) + "</description></item></channel></rss>\n")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** publishes a post and gives its feed's address */
    public String post(String name, String text) {
        posts.put("/" + name, text);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }
}
