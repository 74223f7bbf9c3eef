package kr.mirino.phoneusage.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the banner ad server that MirinoAppsV2 asks at
 * https://api.banners.example/2/banner/list/<locale>/<package> (an ad service, not rebuilt here).
 * It answers that list request with {"result": <list>}, the list being banners.json in its folder,
 * and serves the images whose imageUrl the list names from files of the same name in that folder
 * (Content-Type image/png); anything else gets 404. The app reaches it by name when the JVM is
 * given a hosts file mapping api.banners.example to the address it binds (127.0.0.2).
 * It speaks HTTPS with the self-signed certificate for api.banners.example in banner-server.p12;
 * the app trusts it when the JVM is given banner-server-trust.p12 as its trust store. Both stores
 * are made for this stand-in alone, with the password "banner-server".
 *
 * Run from the project root: java stubs/banner-server/BannerServer.java 127.0.0.2 443 stubs/banner-server
 */
public class BannerServer {

	private static final Pattern LIST = Pattern.compile("/2/banner/list/[^/]+/[^/]+");
	private static final Pattern IMAGE_URL = Pattern.compile("\"imageUrl\"\\s*:\\s*\"([^\"]+)\"");

	public static HttpServer start(String address, int port, File dir) throws IOException, GeneralSecurityException {
		char[] password = "banner-server".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "banner-server.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String list = new String(Files.readAllBytes(new File(dir, "banners.json").toPath()), StandardCharsets.UTF_8);
			if (LIST.matcher(path).matches()) {
				reply(exchange, 200, "application/json", ("{\"result\": " + list + "}").getBytes(StandardCharsets.UTF_8));
			} else {
				Matcher m = IMAGE_URL.matcher(list);
				File image = null;
				while (m.find() && image == null) {
					if (URI.create(m.group(1)).getPath().equals(path))
						image = new File(dir, path.substring(path.lastIndexOf('/') + 1));
				}
				if (image != null && image.isFile())
					reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				else
					reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start(args[0], Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("banner server on " + args[0] + ":" + args[1] + ", serving " + args[2]);
	}
}
