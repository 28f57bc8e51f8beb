// Stand-in for the station's web API (AppController's base URLs), which this machine does not
// have. It answers each GET with the file of its folder named by the path's last segment
// ("media_player_api", "schedule.json"), and 404 when there is none. It makes itself the JVM's
// HTTP proxy on 127.0.0.1, so the app's requests for the station's host come here unchanged and
// no host is looked up.
package radiohost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StationServer {

    // The paths asked for, in order.
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StationServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
