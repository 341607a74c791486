// Stands in for another game server's status page (/api) and for the plugin listing (/plugins.txt).
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/** Answers GET /NAME, sent direct or through it as a proxy, with the file FOLDER/NAME, or 404. */
public class FileServer {

	public static void main(String[] args) throws IOException{
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	/** Port 0 takes a free port. */
	public static HttpServer start(int port, File folder) throws IOException{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
