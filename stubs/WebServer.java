// A stand-in for the web part of the server, NOT the real one: answers the requests the client
// makes over HTTP so the login window can be run and tested on this machine.
//
// Start (from the project folder): java stubs/WebServer.java [port]
// Without a port it listens on the ports of webHost and httpMasterHost from
// src/main/resources/org/garbefen/garbefen/config.properties.
//
//   /servlet/adId/<language>-<w>x<h>  an ad: Java serialization stream (int id, UTF image address)
//   /ads/blank-<w>x<h>.png            that image: blank, of the requested size
//   /motd-<language>.txt              the message of the day: stubs/motd.txt, UTF-8, any language
//   /games/<y>/<m>/<d>/<names>.sgf   a game of GameServer's archive (the folder of -Darchive=, the
//                                     same for both; default <temporary folder>/stand-in-archive)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class WebServer {
	static final Pattern AD_ID = Pattern.compile("/servlet/adId/.*-(\\d+)x(\\d+)");
	static final Pattern IMAGE = Pattern.compile("/ads/blank-(\\d+)x(\\d+)\\.png");
	static final Pattern MOTD = Pattern.compile("/motd-.*\\.txt");
	// The game archive of GameServer: /games/<year>/<month>/<day>/<players>.sgf
	static final Pattern GAME = Pattern.compile("/games/(\\d+/\\d+/\\d+/[A-Za-z0-9-]+\\.sgf)");
	static final Path ARCHIVE_DIR = Paths.get(System.getProperty("archive",
		System.getProperty("java.io.tmpdir") + File.separator + "stand-in-archive"));

	public static void main(String[] args) throws IOException {
		Set<Integer> ports = new TreeSet<>();
		if (args.length > 0)
			ports.add(Integer.parseInt(args[0]));
		else {
			Properties p = new Properties();
			try (Reader r = Files.newBufferedReader(
					Paths.get("src/main/resources/org/garbefen/garbefen/config.properties"))) {
				p.load(r);
			}
			ports.add(portOf(p.getProperty("webHost")));
			ports.add(portOf(p.getProperty("httpMasterHost")));
		}
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", WebServer::handle);
			server.start();
			System.out.println("Stand-in web server on port " + server.getAddress().getPort());
		}
	}

	static int portOf(String host) {
		int colon = host.lastIndexOf(':');
		return colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1).trim());
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Matcher m;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String type;
		if ((m = AD_ID.matcher(path)).matches()) {
			ObjectOutputStream out = new ObjectOutputStream(body);
			out.writeInt(1);
			out.writeUTF("http://" + x.getRequestHeaders().getFirst("Host")
				+ "/ads/blank-" + m.group(1) + "x" + m.group(2) + ".png");
			out.close();
			type = "application/octet-stream";
		} else if ((m = IMAGE.matcher(path)).matches()) {
			BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)),
				Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_ARGB);
			ImageIO.write(image, "png", body);
			type = "image/png";
		} else if ((m = GAME.matcher(path)).matches()
				&& Files.isRegularFile(ARCHIVE_DIR.resolve(m.group(1)))) {
			body.write(Files.readAllBytes(ARCHIVE_DIR.resolve(m.group(1))));
			type = "application/x-go-sgf";
		} else if (MOTD.matcher(path).matches()) {
			body.write(Files.readAllBytes(Paths.get("stubs/motd.txt")));
			type = "text/plain; charset=UTF-8";
		} else {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.size());
		try (OutputStream out = x.getResponseBody()) {
			body.writeTo(out);
		}
	}
}
