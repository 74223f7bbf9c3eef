package kr.mirino.phoneusage.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the volunteer-translation service that TranslationDialogFragment calls at
 * http://volunteer-service.example/send?type=volunteer&package=…&lang=…&from=… (the real service
 * cannot be had). Each complete request is appended to a log file as one line
 * (time, package, lang, from, tab separated) and answered "ok"; a request missing one of those
 * four parameters gets 400 and an error text. The app reaches it by name when the JVM is given a
 * hosts file mapping volunteer-service.example to 127.0.0.1, the address it binds (-Djdk.net.hosts.file=…).
 *
 * Run: java stubs/volunteer-server/VolunteerServer.java 80 volunteer.log
 */
public class VolunteerServer {

	public static HttpServer start(int port, File log) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/send", exchange -> {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			int status = 200;
			String reply = "ok";
			for (String name : new String[] {"type", "package", "lang", "from"}) {
				if (params.get(name) == null || params.get(name).isEmpty()) {
					status = 400;
					reply = "error: missing parameter " + name;
					break;
				}
			}
			if (status == 200) {
				String line = System.currentTimeMillis() + "\t" + params.get("package") + "\t" + params.get("lang")
						+ "\t" + params.get("from") + "\n";
				synchronized (VolunteerServer.class) {
					Files.write(log.toPath(), line.getBytes(StandardCharsets.UTF_8),
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("volunteer server on port " + args[0] + ", logging to " + args[1]);
	}
}
