// Stand-in for the app's area and product servers, which can't be had here. A small HTTP server on
// the loopback address, serving the files of a data folder; the app reaches it through the JVM's
// http.proxyHost/http.proxyPort settings, so its URLs stay as written and only their paths count:
//   /water/allarea               the area data, allarea.json (CityData JSON)
//   /water/product?tds=T&nums=N  the first N products of products.json whose TDS range holds T
//   /water/pic/ID.jpg            a solid-colour JPEG in the colour of product ID
// anything else: 404.
package waterserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class WaterServer {

	private final File dataDir;

	private final HttpServer server;

	/** Serves dataDir on the given port of the loopback address; port 0 takes a free one. */
	public WaterServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/water/allarea")) {
			body = Files.readAllBytes(new File(dataDir, "allarea.json").toPath());
		} else if (path.equals("/water/product")) {
			body = products(exchange.getRequestURI().getQuery());
		} else if (path.startsWith("/water/pic/") && path.endsWith(".jpg")) {
			body = picture(path.substring("/water/pic/".length(), path.length() - ".jpg".length()));
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private JsonArray catalogue() throws IOException {
		return JsonParser.parseString(Files.readString(new File(dataDir, "products.json").toPath()))
				.getAsJsonArray();
	}

	private byte[] products(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		double tds = Double.parseDouble(params.get("tds"));
		int nums = Integer.parseInt(params.get("nums"));
		JsonArray chosen = new JsonArray();
		for (JsonElement element : catalogue()) {
			JsonObject product = element.getAsJsonObject();
			if (chosen.size() < nums && product.get("tdsmin").getAsDouble() <= tds
					&& tds <= product.get("tdsmax").getAsDouble()) {
				chosen.add(product);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 200);
		answer.addProperty("message", "ok");
		answer.add("data", chosen);
		return answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] picture(String id) throws IOException {
		for (JsonElement element : catalogue()) {
			JsonObject product = element.getAsJsonObject();
			if (product.get("id").getAsString().equals(id)) {
				BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				graphics.setColor(Color.decode(product.get("color").getAsString()));
				graphics.fillRect(0, 0, 64, 64);
				graphics.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", out);
				return out.toByteArray();
			}
		}
		return null;
	}
}
