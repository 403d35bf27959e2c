/*
 * Stand-in for the outside services that the program calls and that can't be reached here: the
 * licence server, the IBAN validation service and the manual/release-notes service. One small
 * local HTTP server answering the requests with the JSON that the callers read:
 *   /php/request-lizenz.php?lic=..&mail=..&fprint=..       always refuses: {"valid": false}
 *   /validate/<IBAN>                                         ISO 7064 mod-97 check, then BIC and bank
 *                                                            name from banks.txt (country, bank code,
 *                                                            BIC, name); otherwise "valid": false
 *   /php/request-operational-manual.php?rcommand=1           [{"chapter": 1, "chapter_titel": ".."}, ..]
 *   /php/request-operational-manual.php?rcommand=2&rinfo=N   {"content": ".."} from manual/N.txt
 *   /php/request-release-notes.php?rcommand=1                [{"release_version": ".."}, ..] newest first
 *   /php/request-release-notes.php?rcommand=2&rinfo=V        {"cDescr": "..", "affects": ".."}
 * A manual file holds the chapter title in its first line and the content below; a release-notes
 * file (release-notes/<version>.txt) holds "affects" in its first line and the description below.
 * Start: mvn -q compile exec:java -DmainClass=standin.ServiceStandIn -Dexec.args=8099
 * (arguments: port, data folder; the folder defaults to stubs/standin), then point the settings
 * licenseServerUrl, ibanServiceUrl and manualServiceUrl of appUser.properties at http://localhost:8099
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiceStandIn {

	/** Path and query of every request received, in order. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/standin"));
		System.out.println("Stand-in listening on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
			System.out.println(requests.get(requests.size() - 1));
			try {
				answer(exchange, data, exchange.getRequestURI().getPath(), params(query));
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "{}");
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path data, String path, Map<String, String> p) throws IOException {
		if (path.equals("/php/request-lizenz.php")) {
			send(exchange, 200, new JSONObject().put("valid", false).toString());
		} else if (path.startsWith("/validate/")) {
			send(exchange, 200, validateIban(data, path.substring("/validate/".length())).toString());
		} else if (path.equals("/php/request-operational-manual.php") && "1".equals(p.get("rcommand"))) {
			JSONArray chapters = new JSONArray();
			for (Path f : list(data.resolve("manual"), Comparator.comparing(f -> Integer.valueOf(name(f))))) {
				chapters.put(new JSONObject().put("chapter", Integer.parseInt(name(f))).put("chapter_titel", lines(f).get(0)));
			}
			send(exchange, 200, chapters.toString());
		} else if (path.equals("/php/request-operational-manual.php") && "2".equals(p.get("rcommand")) && exists(data.resolve("manual"), p.get("rinfo"))) {
			List<String> lines = lines(data.resolve("manual").resolve(p.get("rinfo") + ".txt"));
			send(exchange, 200, new JSONObject().put("content", String.join("\n", lines.subList(1, lines.size())).strip()).toString());
		} else if (path.equals("/php/request-release-notes.php") && "1".equals(p.get("rcommand"))) {
			JSONArray versions = new JSONArray();
			for (Path f : list(data.resolve("release-notes"), Comparator.comparing(ServiceStandIn::name).reversed())) {
				versions.put(new JSONObject().put("release_version", name(f)));
			}
			send(exchange, 200, versions.toString());
		} else if (path.equals("/php/request-release-notes.php") && "2".equals(p.get("rcommand")) && exists(data.resolve("release-notes"), p.get("rinfo"))) {
			List<String> lines = lines(data.resolve("release-notes").resolve(p.get("rinfo") + ".txt"));
			send(exchange, 200, new JSONObject().put("affects", lines.get(0)).put("cDescr", String.join("\n", lines.subList(1, lines.size())).strip()).toString());
		} else {
			send(exchange, 404, "{}");
		}
	}

	/** The answer for an IBAN: check digits (ISO 7064 mod 97), then the bank from banks.txt. */
	static JSONObject validateIban(Path data, String raw) throws IOException {
		String iban = raw.replace(" ", "").toUpperCase();
		JSONObject ret = new JSONObject().put("iban", iban).put("valid", false);
		if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")
				|| new BigInteger(digits(iban.substring(4) + iban.substring(0, 4))).mod(BigInteger.valueOf(97)).intValue() != 1) {
			return ret.put("messages", new JSONArray().put("Invalid IBAN: check digits do not match."));
		}
		for (String line : lines(data.resolve("banks.txt"))) {
			String[] b = line.split(";");
			if (b.length == 4 && iban.startsWith(b[0]) && iban.substring(4).startsWith(b[1])) {
				return ret.put("valid", true).put("messages", new JSONArray())
						.put("bankData", new JSONObject().put("bankCode", b[1]).put("bic", b[2]).put("name", b[3]));
			}
		}
		return ret.put("messages", new JSONArray().put("Unknown bank code."));
	}

	/** Letters become 10..35, digits stay. */
	private static String digits(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(Character.getNumericValue(c));
		}
		return sb.toString();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return p;
	}

	private static List<Path> list(Path dir, Comparator<Path> order) throws IOException {
		try (Stream<Path> s = Files.list(dir)) {
			List<Path> files = new ArrayList<Path>();
			s.filter(f -> f.toString().endsWith(".txt")).sorted(order).forEach(files::add);
			return files;
		}
	}

	/** Whether dir holds name.txt; names with a path in them are not served. */
	private static boolean exists(Path dir, String name) {
		return name != null && name.matches("[0-9A-Za-z.]+") && Files.isRegularFile(dir.resolve(name + ".txt"));
	}

	private static String name(Path f) {
		return f.getFileName().toString().replaceAll("\\.txt$", "");
	}

	private static List<String> lines(Path f) throws IOException {
		return Files.readAllLines(f, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
