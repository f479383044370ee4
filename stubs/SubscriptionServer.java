/*
 * Stand-in for the subscription server, which this project cannot have. It is not the real
 * server: it prints the fields of every POST it gets and always refuses the subscription.
 *
 * Run: java stubs/SubscriptionServer.java [port]   (port 8090 if none is given)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class SubscriptionServer
{
    /** Any body but the one the MIDlet accepts (S20500101) is a refusal. */
    static final byte[] REFUSAL = "REFUSED".getBytes(StandardCharsets.US_ASCII);

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            String query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            for (String field : query.split("&"))
            {
                if (!field.isEmpty())
                {
                    System.out.println("  " + URLDecoder.decode(field, StandardCharsets.UTF_8));
                }
            }
            System.out.flush();
            // The length is set, as the MIDlet reads the body only when it knows it.
            exchange.sendResponseHeaders(200, REFUSAL.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(REFUSAL);
            }
        });
        server.start();
        System.out.println("Subscription stand-in on port " + port + ", refusing every request");
    }
}
