/*
 * Stand-in for the app's update ("VAS") server, which can't be had. It answers the two questions
 * of jam.NemoFamily_VasLib (is there a newer version of a package; where is its newest APK) from a
 * data file, and serves the APK files, on 127.0.0.1 only.
 *
 * Data file: one package a line, "package newest-version-code apk-file-name" ('#' starts a
 * comment); the APK files lie in the apk/ folder beside the data file.
 * Requests (the area, "china" or "oversea", is served alike):
 *   GET /<area>/update?package=P&versionCode=C&...  -> "update\n<apk url>" when the newest code > C, else "none"
 *   GET /<area>/lastapk?package=P&...               -> "<apk url>"
 *   GET /apk/<file>                                 -> the file
 * An unknown package or file gives 404, a bad version code 400.
 *
 * By hand: java -cp target/classes com.valvalio.vas.UpdateServer 8080 stubs/update-server/packages.txt
 * and run the app with -Dvas.server=http://127.0.0.1:8080
 */
package com.valvalio.vas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
	private final HttpServer server;
	private final File apkFolder;
	/** package -> {newest version code, apk file name} */
	private final Map<String, String[]> packages = new HashMap<String, String[]>();

	private UpdateServer(int port, File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
			if (fields.length == 3) {
				packages.put(fields[0], new String[] { fields[1], fields[2] });
			}
		}
		apkFolder = new File(data.getAbsoluteFile().getParentFile(), "apk");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts serving on 127.0.0.1:port (0: a free port) from the data file. */
	public static UpdateServer start(int port, File data) throws IOException {
		return new UpdateServer(port, data);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String[] entry = packages.get(query.get("package"));
		String apkUrl = entry == null ? null : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/" + entry[1];

		if (path.length == 3 && (path[1].equals("china") || path[1].equals("oversea")) && entry != null) {
			if (path[2].equals("update")) {
				try {
					boolean newer = Integer.parseInt(entry[0]) > Integer.parseInt(query.get("versionCode"));
					send(exchange, 200, (newer ? "update\n" + apkUrl : "none").getBytes(StandardCharsets.UTF_8));
				} catch (NumberFormatException e) {
					send(exchange, 400, "bad version code".getBytes(StandardCharsets.UTF_8));
				}
				return;
			} else if (path[2].equals("lastapk")) {
				send(exchange, 200, apkUrl.getBytes(StandardCharsets.UTF_8));
				return;
			}
		} else if (path.length == 3 && path[1].equals("apk") && new File(apkFolder, path[2]).isFile()) {
			send(exchange, 200, Files.readAllBytes(new File(apkFolder, path[2]).toPath()));
			return;
		}
		send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Update server stand-in on http://127.0.0.1:" + server.getPort());
	}
}
