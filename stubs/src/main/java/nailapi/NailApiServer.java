// Stand-in for the app's picture/API server (the "nailapi" server behind util.NailApiClient, whose address the app
// names in SettingsPrefs.getHiddenSheetUrl()). A small HTTP server on loopback (JDK com.sun.net.httpserver) that
// keeps everything as files in one folder:
//   POST /nailapi/sheet/upload   multipart: user_id, sheet_id, session_token, contest, tags, comment and the files
//                                imgpath_org, imgpath_thumb_l, imgpath_thumb_s -> sheet/<user>/<sheet>/sheet_org.png,
//                                sheet_thumb_l.png, sheet_thumb_s.png; answers {"upload_info":{...urls},"sns":{"url"}}
//   POST /nailapi/sheet/publish  multipart: user_id, sheet_id, session_token, publish_flg; 0 moves the sheet's two
//                                thumbnails to sheet/hidden/<sheet>/, 1 moves them back
//   POST /nailapi/user/image     multipart: user_id, session_token, image -> user/<user>/icon_<time>.png;
//                                answers {"image_url":url}
//   GET  /nailapi/<path>         any file in the folder (uploads and whatever a run seeds there)
// Session tokens are taken as given.
package nailapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class NailApiServer implements HttpHandler {
	private static final String[] THUMBNAILS = { "sheet_thumb_s.png", "sheet_thumb_l.png" };

	private final File dir;
	private final HttpServer server;

	private NailApiServer(File dir, int port) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/nailapi", this);
		server.start();
	}

	/** Serves the folder dir on 127.0.0.1:port (0 = a free port). */
	public static NailApiServer start(File dir, int port) throws IOException {
		return new NailApiServer(dir, port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/nailapi";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring("/nailapi".length());
			if (exchange.getRequestMethod().equals("GET")) {
				File file = new File(dir, path);
				if (!file.isFile()) {
					reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = URLConnection.guessContentTypeFromName(file.getName());
					reply(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Map<String, String> parts = readParts(exchange);
			String json;
			if (path.equals("/sheet/upload")) {
				String folder = "sheet/" + text(parts, "user_id") + "/" + text(parts, "sheet_id") + "/";
				String org = store(folder + "sheet_org.png", parts.get("imgpath_org"));
				json = "{\"upload_info\":{\"imgpath_org\":\"" + org
						+ "\",\"imgpath_thumb_l\":\"" + store(folder + "sheet_thumb_l.png", parts.get("imgpath_thumb_l"))
						+ "\",\"imgpath_thumb_s\":\"" + store(folder + "sheet_thumb_s.png", parts.get("imgpath_thumb_s"))
						+ "\"},\"sns\":{\"url\":\"" + org + "\"}}";
			} else if (path.equals("/sheet/publish")) {
				File published = new File(dir, "sheet/" + text(parts, "user_id") + "/" + text(parts, "sheet_id"));
				File hidden = new File(dir, "sheet/hidden/" + text(parts, "sheet_id"));
				boolean publish = text(parts, "publish_flg").equals("1");
				for (String name : THUMBNAILS) {
					move(new File(publish ? hidden : published, name), new File(publish ? published : hidden, name));
				}
				json = "{\"publish_flg\":" + (publish ? 1 : 0) + "}";
			} else if (path.equals("/user/image")) {
				String url = store("user/" + text(parts, "user_id") + "/icon_" + System.currentTimeMillis() + ".png",
						parts.get("image"));
				json = "{\"image_url\":\"" + url + "\"}";
			} else {
				reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data parts by name, each as ISO-8859-1 text (one char per byte). */
	private static Map<String, String> readParts(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> parts = new HashMap<String, String>();
		for (String part : body.split(Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue; // before the first part and after the last
			}
			int nameStart = part.indexOf(" name=\"") + " name=\"".length();
			parts.put(part.substring(nameStart, part.indexOf('"', nameStart)), part.substring(headerEnd + 4, part.length() - 2));
		}
		return parts;
	}

	private static String text(Map<String, String> parts, String name) {
		return new String(parts.get(name).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** Writes the part's bytes to the folder and returns the file's URL. */
	private String store(String name, String part) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), part.getBytes(StandardCharsets.ISO_8859_1));
		return getBaseUrl() + "/" + name;
	}

	private static void move(File from, File to) throws IOException {
		if (from.isFile()) {
			to.getParentFile().mkdirs();
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
