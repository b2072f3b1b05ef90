// Stands in for the servers the project can't reach (the app's backend, Google Places and the
// marine weather service): one JDK-only HTTP server on 127.0.0.1 that keeps users, locations,
// buddies and invites in memory and computes what it answers from each request.
package com.quaravel.fishpredictor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The stub server: {@code StubServer s = StubServer.start();} listens on a free loopback port,
 * {@link #baseUrl()} gives "http://127.0.0.1:port", {@link #stop()} ends it.
 */
public final class StubServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Accounts accounts = new Accounts();
	private final Waters waters = new Waters();
	private final Map<String, byte[]> icons = new ConcurrentHashMap<>();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on a free port of 127.0.0.1. */
	public static StubServer start() {
		return start(0);
	}

	/** Starts on the given port of 127.0.0.1 (0 picks a free one). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stub server listening at " + server.baseUrl()
				+ " (run the app with -Dfishpredictor.server=" + server.baseUrl() + ")");
	}

	// ---------------------------------------------------------------- routing

	private void handle(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = new Req(ex);
			res = route(req);
		} catch (BadRequest e) {
			res = json(400, obj("error", e.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = json(500, obj("error", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", res.type());
		ex.sendResponseHeaders(res.status(), res.body().length == 0 ? -1 : res.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body());
		}
	}

	private Res route(Req r) {
		String p = r.path;
		if (p.startsWith("/icons/") && p.endsWith(".png")) {
			String name = p.substring(7, p.length() - 4);
			if (!name.matches("[A-Za-z0-9_-]+")) {
				return text(404, "Not found");
			}
			// Any name made of letters, digits, _ and - gets an image here: a 32x32 square of one
			// colour, built on the first request and then kept per name, rather than a drawn icon.
			return new Res(200, "image/png", icons.computeIfAbsent(name, StubServer::png));
		}
		if (p.equals("/premium/v1/marine.ashx")) {
			return WeatherTides.marine(r);
		}
		if (p.startsWith("/maps/api/place/") || p.equals("/v1/publiclocation") || p.equals("/v1/usgs")) {
			return waters.handle(r);
		}
		if (p.startsWith("/v1/predictfish/") || p.startsWith("/v1/forecast/")) {
			Accounts.Loc loc = accounts.location(r.intSegment(2));
			if (loc == null) {
				return json(404, obj("error", "Location not found"));
			}
			return p.startsWith("/v1/predictfish/") ? Sky.predictions(r, loc) : WeatherTides.forecast(r, loc);
		}
		Res res = accounts.handle(r);
		return res != null ? res : json(404, obj("error", "No such path: " + r.method + " " + p));
	}

	// ---------------------------------------------------------------- requests and responses

	/** Thrown for a request whose parameters can't be used; answered with 400. */
	static final class BadRequest extends RuntimeException {
		BadRequest(String message) {
			super(message);
		}
	}

	static final class Req {
		final String method;
		final String path;
		final String[] segments;
		final Map<String, String> params = new LinkedHashMap<>();
		final HttpExchange ex;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod().toUpperCase();
			String raw = ex.getRequestURI().getRawPath();
			while (raw.length() > 1 && raw.endsWith("/")) {
				raw = raw.substring(0, raw.length() - 1);
			}
			path = raw;
			segments = path.substring(1).split("/");
			parse(ex.getRequestURI().getRawQuery(), params);
			try (InputStream in = ex.getRequestBody()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (!body.isEmpty() && (type == null || type.contains("form-urlencoded"))) {
					parse(body, params);
				}
			}
		}

		/** A parameter, or null. */
		String get(String name) {
			return params.get(name);
		}

		/** A parameter that must be present and non-blank. */
		String need(String name) {
			String v = params.get(name);
			if (v == null || v.trim().isEmpty()) {
				throw new BadRequest(name + " is required");
			}
			return v.trim();
		}

		double needDouble(String name) {
			try {
				return Double.parseDouble(need(name));
			} catch (NumberFormatException e) {
				throw new BadRequest(name + " must be a number");
			}
		}

		int intParam(String name, int fallback) {
			String v = params.get(name);
			if (v == null || v.trim().isEmpty()) {
				return fallback;
			}
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				throw new BadRequest(name + " must be a whole number");
			}
		}

		int intSegment(int i) {
			try {
				return Integer.parseInt(segments[i]);
			} catch (RuntimeException e) {
				throw new BadRequest("bad id in " + path);
			}
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		/** Base URL the client used to reach this server, so icon URLs point back here. */
		String base() {
			String host = header("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			}
			return "http://" + host;
		}

		private static void parse(String raw, Map<String, String> into) {
			if (raw == null) {
				return;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(decode(k), decode(v));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}
	}

	record Res(int status, String type, byte[] body) {
	}

	static Res json(int status, Object value) {
		return new Res(status, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	static Res text(int status, String body) {
		return new Res(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static Res html(int status, String body) {
		return new Res(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- JSON

	/** An ordered JSON object from key, value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String toJson(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			sb.append(Double.isFinite(d) ? String.valueOf(d) : "null");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map || v instanceof List) {
			boolean isMap = v instanceof Map;
			sb.append(isMap ? '{' : '[');
			for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
				if (sb.charAt(sb.length() - 1) != (isMap ? '{' : '[')) {
					sb.append(',');
				}
				if (isMap) {
					quote(sb, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
					sb.append(':');
					o = ((Map.Entry<?, ?>) o).getValue();
				}
				write(sb, o);
			}
			sb.append(isMap ? '}' : ']');
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/** Rounds to the given number of decimals, for readable numbers. */
	static double round(double v, int decimals) {
		double f = Math.pow(10, decimals);
		return Math.round(v * f) / f;
	}

	// ---------------------------------------------------------------- data files

	/**
	 * Rows of a tab-separated data file kept next to this class in stubs/server (lines starting
	 * with # and blank lines skipped). Maven compiles stubs/server but copies no resources from
	 * it, so the file is looked up on the class path, then under the working directory, then
	 * relative to the compiled classes (target/test-classes -> project root).
	 */
	static List<String[]> table(String name) {
		String rel = "stubs/server/com/quaravel/fishpredictor/stubserver/" + name;
		try {
			InputStream in = StubServer.class.getResourceAsStream(name);
			if (in == null && Files.isRegularFile(Paths.get(rel))) {
				in = Files.newInputStream(Paths.get(rel));
			}
			if (in == null) {
				Path classes = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				Path file = classes.resolve("../..").resolve(rel).normalize();
				if (Files.isRegularFile(file)) {
					in = Files.newInputStream(file);
				}
			}
			if (in == null) {
				throw new IllegalStateException("data file not found: " + rel);
			}
			List<String[]> rows = new ArrayList<>();
			try (InputStream is = in) {
				for (String line : new String(is.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						rows.add(line.split("\t"));
					}
				}
			}
			return rows;
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("cannot read " + rel, e);
		}
	}

	// ---------------------------------------------------------------- icons

	/** A 32x32 PNG of one colour chosen by the icon's name. */
	static byte[] png(String name) {
		int rgb = colour(name);
		int w = 32;
		int h = 32;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			int row = y * (1 + w * 3);
			raw[row] = 0;
			for (int x = 0; x < w; x++) {
				raw[row + 1 + x * 3] = (byte) (rgb >> 16);
				raw[row + 2 + x * 3] = (byte) (rgb >> 8);
				raw[row + 3 + x * 3] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	private static int colour(String name) {
		String n = name.toLowerCase();
		if (n.startsWith("moon_")) {
			if (n.contains("new")) return 0x30303c;
			if (n.contains("full")) return 0xf5f2d8;
			if (n.contains("quarter")) return 0xb0ae98;
			if (n.contains("gibbous")) return 0xd8d5bc;
			return 0x78766a;
		}
		if (n.contains("thunder")) return 0x5a3c82;
		if (n.contains("snow")) return 0xeef4fa;
		if (n.contains("rain")) return 0x3c6eb4;
		if (n.contains("mist")) return 0xc8ccd0;
		if (n.contains("overcast")) return 0x6e747a;
		if (n.contains("partly")) return 0x9cc4e4;
		if (n.contains("cloud")) return 0xa0a8b0;
		if (n.contains("night")) return 0x1c2850;
		if (n.contains("sun")) return 0xfac828;
		return name.hashCode() & 0xffffff;
	}
}
