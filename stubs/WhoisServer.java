// Stand-in for the outside whois servers that the client asks (whois.iana.org and those it refers to),
// for tests and tries on this machine. Run from the project root: java stubs/WhoisServer.java [PORT]
// For each "ADDRESS NAME" line of stubs/hosts it listens on ADDRESS:PORT (43 by default) as server NAME
// and answers each query from the records under stubs/whois/NAME/, one file a record named by its key.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class WhoisServer {

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 43;
		for (String line : Files.readAllLines(Path.of("stubs/hosts"))) {
			String[] host = line.trim().split("\\s+");
			if ((host.length < 2) || host[0].startsWith("#")) continue;
			ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host[0]));
			Path records = Path.of("stubs/whois", host[1]);
			new Thread(() -> serve(server, records)).start();
		}
		System.out.println("Listening on port " + port);
	}

	// Sends the record of the query or of its nearest parent domain, else a "No match" line.
	private static void serve(ServerSocket server, Path records) {
		while (true) {
			try (Socket socket = server.accept()) {
				String query = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
				if (query == null) continue;
				query = query.trim();
				if (query.startsWith("domain ")) query = query.substring(7).trim();
				query = query.toLowerCase();
				byte[] reply = ("No match for \"" + query + "\".\n").getBytes(StandardCharsets.UTF_8);
				for (String key = query; !key.isEmpty(); key = key.substring(key.indexOf('.') + 1)) {
					Path record = records.resolve(key);
					if (Files.isRegularFile(record)) { reply = Files.readAllBytes(record); break; }
					if (key.indexOf('.') < 0) break;
				}
				socket.getOutputStream().write(reply);
			} catch (IOException e) { e.printStackTrace(); }
		}
	}
}
