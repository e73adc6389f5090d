// Stand-in for the forum server, which is outside this project: plain HTTP on this machine, a form
// posted to /ACTION, a JSON reply. It keeps members and threads from a small data file, and the
// open sessions in memory.
package forumstub;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ForumServer {
	public final Map<String, String> config = new LinkedHashMap<>();
	/** Name to password, in the order of the data file: a member's id is their place in it. */
	public final Map<String, String> members = new LinkedHashMap<>();
	/** Author, posts and title of each thread. */
	public final List<String[]> threads = new ArrayList<>();
	/** Session id to member name, "" for a guest. */
	public final Map<String, String> sessions = new HashMap<>();
	private HttpServer server;

	public ForumServer(List<String> data) {
		for (String line : data) {
			String[] field = line.trim().split("\\s+", 4);
			if (field[0].equals("config")) config.put(field[1], field[2]);
			else if (field[0].equals("member")) members.put(field[1], field[2]);
			else if (field[0].equals("thread")) threads.add(new String[] { field[1], field[2], field[3] });
		}
	}

	/** Serves on this machine's loopback; port 0 takes a free one. Returns the forum's URL. */
	public String start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			try (InputStream in = exchange.getRequestBody()) {
				for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] nameValue = pair.split("=", 2);
					if (nameValue.length == 2) form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
				}
			}
			byte[] reply = answer(exchange.getRequestURI().getPath().substring(1), form).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	synchronized String answer(String action, Map<String, String> form) {
		String name = form.get("name"), password = form.get("password");
		switch (action) {
		case "config":
			return json(true, null, config);
		case "login":
			if (name == null) return openSession("");
			if (password == null || !password.equals(members.get(name))) return json(false, "Incorrect name or password.", null);
			return openSession(name);
		case "register":
			if (!"1".equals(config.get("signUpEnabled"))) return json(false, "Sign-up is closed.", null);
			if (name == null || password == null) return json(false, "Enter a name and a password.", null);
			if (members.containsKey(name)) return json(false, "The name " + name + " is taken.", null);
			members.put(name, password);
			return openSession(name);
		case "logout":
			return sessions.remove(form.get("sessionId")) != null ? json(true, null, null) : json(false, "No such session.", null);
		case "statistics":
			if (!sessions.containsKey(form.get("sessionId"))) return json(false, "Your session has expired.", null);
			Map<String, Object> statistics = new LinkedHashMap<>();
			// A statistic whose data is absent is left out.
			if (!threads.isEmpty()) {
				long posts = 0;
				HashSet<String> authors = new HashSet<>();
				for (String[] thread : threads) {
					posts += Long.parseLong(thread[1]);
					authors.add(thread[0]);
				}
				statistics.put("totalThreads", threads.size());
				statistics.put("totalPosts", posts);
				statistics.put("activeMembers", authors.size());
			}
			if (!members.isEmpty()) statistics.put("totalMembers", members.size());
			statistics.put("totalOnline", sessions.size());
			statistics.put("guestOnline", sessions.values().stream().filter(String::isEmpty).count());
			return json(true, null, statistics);
		default:
			return json(false, "Unknown action " + action + ".", null);
		}
	}

	private String openSession(String name) {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, name);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("sessionId", sessionId);
		if (!name.isEmpty()) {
			reply.put("userId", new ArrayList<>(members.keySet()).indexOf(name) + 1);
			reply.put("userName", name);
		}
		return json(true, null, reply);
	}

	/** A reply: success, the message if any, then the fields; strings are quoted, numbers not. */
	private static String json(boolean success, String message, Map<String, ?> fields) {
		Map<String, Object> all = new LinkedHashMap<>();
		all.put("success", success);
		if (message != null) all.put("message", message);
		if (fields != null) all.putAll(fields);
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> field : all.entrySet()) {
			if (json.length() > 1) json.append(',');
			json.append('"').append(field.getKey()).append("\":");
			Object value = field.getValue();
			if (value instanceof String) json.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			else json.append(value);
		}
		return json.append('}').toString();
	}

	/** Starts the stand-in: java -cp target/test-classes forumstub.ForumServer DATA_FILE PORT */
	public static void main(String[] args) throws Exception {
		String url = new ForumServer(Files.readAllLines(Paths.get(args[0]))).start(Integer.parseInt(args[1]));
		System.out.println("Forum stand-in serving " + url);
	}
}
