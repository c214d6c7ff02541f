/*
 * Stand-in for the app's notice server (notice-server.example) and update server (updates.example),
 * which can't be had here. It publishes the release in the folder it is given:
 *   POST /app/tongzhi.php   the fields id, ProductName, VersionCode and VersionName of FOLDER/release.properties,
 *                           as a JSON array of one object
 *   GET  /app/NAME.apk      the file FOLDER/NAME.apk, with its length
 * Anything else, or a missing file: 404. The folder is read on each request.
 * It listens on 127.0.0.1 port 80, as the app's URLs name no port; stubs/hosts points the app's hosts there.
 * Run: java stubs/ReleaseServer.java FOLDER
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class ReleaseServer {

	static final String[] FIELDS = { "id", "ProductName", "VersionCode", "VersionName" };

	public static void main(String[] args) throws IOException {
		File folder = new File(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		System.out.println("serving " + folder.getAbsolutePath() + " on 127.0.0.1:80");
	}

	static void answer(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		exchange.getRequestBody().readAllBytes();
		byte[] body = null;
		if (path.equals("/app/tongzhi.php") && exchange.getRequestMethod().equals("POST")) {
			body = notice(new File(folder, "release.properties"));
		} else if (path.matches("/app/[^/]+\\.apk")) {
			File apk = new File(folder, path.substring("/app/".length()));
			if (apk.isFile()) {
				body = Files.readAllBytes(apk.toPath());
			}
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	static byte[] notice(File release) throws IOException {
		if (!release.isFile()) {
			return null;
		}
		Properties fields = new Properties();
		try (Reader reader = new FileReader(release, StandardCharsets.UTF_8)) {
			fields.load(reader);
		}
		StringBuilder json = new StringBuilder("[{");
		for (String field : FIELDS) {
			String value = fields.getProperty(field, "").replace("\\", "\\\\").replace("\"", "\\\"");
			json.append(json.length() > 2 ? "," : "").append('"').append(field).append("\":\"").append(value).append('"');
		}
		return json.append("}]").toString().getBytes(StandardCharsets.UTF_8);
	}
}
