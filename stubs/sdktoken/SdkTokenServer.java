// Stand-in for the author's sdktoken licence platform, which can't be had here: an HTTP server on
// this machine that answers every POST as the platform does for an app it doesn't know. It refuses
// every check ({"auth":false}) and gives no userSig.
// Start: java -cp target/classes sdktoken.SdkTokenServer 8090, then -Dsdktoken.url=http://localhost:8090
package sdktoken;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SdkTokenServer {

    /** Starts the server on the port (0: any free one) of the loopback address and returns it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                while (in.read() >= 0) {
                    // the request is read and not needed: every app is unknown here
                }
                byte[] reply = "{\"auth\":false,\"msg\":\"您未注册sdktoken平台应用\"}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("sdktoken stand-in on http://localhost:" + server.getAddress().getPort());
    }
}
