// Stand-in for the authentication attribute service that NetUserAttr and TestConn ask; not that service.
// Start it from the project root: java stubs/AttrServer.java
// It answers a GET on any path at 127.0.0.1:8081 from stubs/terminals.properties, which maps a
// terminal IP to its user's attributes as one line name=value|name=value holding UserID.
import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Properties;

public class AttrServer {

	public static void main(String[] args) throws Exception {
		Properties terminals = new Properties();
		try (FileReader in = new FileReader("stubs/terminals.properties")) {
			terminals.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		server.createContext("/", exchange -> {
			String terminal = null;
			String query = exchange.getRequestURI().getQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("Terminal="))
					terminal = pair.substring("Terminal=".length());
			}
			String line = terminal == null ? null : terminals.getProperty(terminal);
			String answer = "Result=1";
			if (line != null) {
				answer = "Result=0";
				for (String prop : line.split("[|]")) {
					if (prop.startsWith("UserID="))
						answer += "&" + prop;
				}
				answer += "&UserProperty=" + Base64.getEncoder().encodeToString(line.getBytes()).replace('=', '*');
			}
			byte[] body = answer.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("attribute service stand-in on http://127.0.0.1:8081/");
	}
}
