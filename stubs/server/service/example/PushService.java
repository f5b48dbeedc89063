/*
 * Stand-in for the app's web service (validate_user.php and validate_code.php under /push/),
 * which can't be had here. It answers from its own plain list of valid company codes,
 * stubs/server/valid_codes.txt, and keeps the name and push token of each user who logs in.
 * Start: java stubs/server/service/example/PushService.java [port]
 */
package service.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushService
{
	private final Set<String> codes = new HashSet<>();
	/** Each logged-in user's name and the push token sent with it. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	private HttpServer server;

	public PushService() throws IOException
	{
		for (String line : Files.readAllLines(Paths.get("stubs/server/valid_codes.txt")))
			if (!line.trim().isEmpty())
				codes.add(line.trim());
	}

	/** Listens on the loopback address; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/push/validate_user.php", exchange -> {
			Map<String, String> query = query(exchange);
			boolean valid = codes.contains(query.get("code"));
			if (valid && query.containsKey("user_name"))
				tokens.put(query.get("user_name"), query.getOrDefault("token", ""));
			reply(exchange, valid ? "OK" : "INVALID");
		});
		server.createContext("/push/validate_code.php",
				exchange -> reply(exchange, codes.contains(query(exchange).get("code")) ? "OK" : "INVALID"));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> values = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = new PushService().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("PushService on http://127.0.0.1:" + port + "/push/");
	}
}
