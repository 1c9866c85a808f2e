/*
 * Stand-in for the school's API server, which can't be had here. It serves the paths the app's
 * requests call, over HTTPS on 127.0.0.1 at a free port, from in-memory state seeded from
 * school.json beside this file: sessions hand out tokens, every call but the domain lookup and
 * the sign-in checks x-haiku-auth, todos and lists are really kept, the calendar answers the
 * asked range and hand-ins are stored. Tests and the start command run it.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class SchoolServer {
	private static final String KEYSTORE = "stubs/server/school.p12";
	private static final char[] KEYSTORE_PASSWORD = "schoolserver".toCharArray();

	/** A kept hand-in: its notes and each file's name and bytes. */
	public static class HandIn {
		public String notes;
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	}

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpsServer server;
	/** The whole state, as loaded from school.json; tests may read and change it. */
	public final ObjectNode state;
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	public final Map<Integer, List<HandIn>> handIns = new HashMap<Integer, List<HandIn>>();
	/** Each request's URI, as it came in. */
	public final List<String> uris = new java.util.concurrent.CopyOnWriteArrayList<String>();
	private int nextId = 100;

	public SchoolServer() throws Exception {
		state = (ObjectNode) mapper.readTree(new java.io.File("stubs/server/school.json"));
		// Dates in the data file are counted in days from today.
		for (JsonNode item : state.get("calendar")) {
			ObjectNode calendarItem = (ObjectNode) item;
			calendarItem.put("start_at", dayFromToday(calendarItem.remove("start_day").asInt(), calendarItem.remove("start_hour").asInt()));
			calendarItem.put("end_at", dayFromToday(calendarItem.remove("end_day").asInt(), calendarItem.remove("end_hour").asInt()));
		}
		for (JsonNode user : state.get("users"))
			for (JsonNode todo : user.get("todos"))
				((ObjectNode) todo).put("due_at", dayFromToday(((ObjectNode) todo).remove("due_day").asInt(), 12));

		KeyStore keyStore = keyStore();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "{}");
			}
		});
		server.start();
		// Links in the data file are paths on this server.
		absoluteLinks(state);
	}

	private void absoluteLinks(JsonNode node) {
		if (node.has("href") && node.get("href").asText().startsWith("/"))
			((ObjectNode) node).put("href", "https://" + address() + node.get("href").asText());
		for (JsonNode child : node)
			absoluteLinks(child);
	}

	/** host:port, as the app puts it after "https://". */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** A client context that trusts this server's certificate. */
	public static SSLContext clientContext() throws Exception {
		KeyStore keyStore = keyStore();
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		return context;
	}

	private static KeyStore keyStore() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(KEYSTORE);
		keyStore.load(in, KEYSTORE_PASSWORD);
		in.close();
		return keyStore;
	}

	public void stop() {
		server.stop(0);
	}

	/** The user with this email, or null. */
	public ObjectNode user(String email) {
		for (JsonNode user : state.get("users"))
			if (user.get("email").asText().equalsIgnoreCase(email))
				return (ObjectNode) user;
		return null;
	}

	private static long dayFromToday(int days, int hour) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DATE, days);
		return day.getTimeInMillis();
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		uris.add(exchange.getRequestURI().toString());

		if (method.equals("GET") && path.equals("/api/domains")) {
			ObjectNode user = user(query.get("email"));
			ArrayNode items = mapper.createArrayNode();
			if (user != null)
				for (JsonNode name : user.get("domains")) {
					ObjectNode domain = items.addObject();
					domain.put("name", name.asText());
					domain.put("host", address());
				}
			send(exchange, 200, list(items));
			return;
		}
		if (method.equals("POST") && path.equals("/api/sessions")) {
			JsonNode credentials = mapper.readTree(exchange.getRequestBody());
			ObjectNode user = user(credentials.path("username").asText());
			if (user == null || !user.get("password").asText().equals(credentials.path("password").asText())) {
				send(exchange, 401, "{}");
				return;
			}
			String token = UUID.randomUUID().toString();
			sessions.put(token, user.get("id").asInt());
			ObjectNode login = mapper.createObjectNode();
			login.put("token", token);
			login.putObject("user").put("id", user.get("id").asInt());
			send(exchange, 200, login);
			return;
		}

		ObjectNode user = authorized(exchange.getRequestHeaders().getFirst("x-haiku-auth"));
		if (user == null) {
			send(exchange, 401, "{}");
			return;
		}
		String[] parts = path.split("/");
		if (method.equals("POST") && path.equals("/api/browser_sessions")) {
			ObjectNode session = mapper.createObjectNode();
			session.put("_session_id", UUID.randomUUID().toString().replace("-", ""));
			send(exchange, 200, session);
		} else if (method.equals("GET") && path.equals("/api/user/eclasses")) {
			send(exchange, 200, list(eclasses(user.get("eclasses"))));
		} else if (method.equals("GET") && path.equals("/api/user/eclasses/teaching")) {
			send(exchange, 200, list(eclasses(user.get("teaching"))));
		} else if (method.equals("GET") && path.equals("/api/feeds/recent_activities")) {
			send(exchange, 200, list(ofUsersClasses(user, state.get("recent_activities"))));
		} else if (method.equals("GET") && path.equals("/api/feeds/announcements")) {
			send(exchange, 200, list(ofUsersClasses(user, state.get("announcements"))));
		} else if (method.equals("GET") && path.equals("/api/calendar")) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			long start = day.parse(query.get("start")).getTime();
			Calendar end = Calendar.getInstance();
			end.setTime(day.parse(query.get("end")));
			end.add(Calendar.DATE, 1);
			ArrayNode items = mapper.createArrayNode();
			for (JsonNode item : ofUsersClasses(user, state.get("calendar"))) {
				long startAt = item.get("start_at").asLong(), endAt = item.get("end_at").asLong();
				if (startAt >= start && startAt < end.getTimeInMillis() || endAt >= start && endAt < end.getTimeInMillis())
					items.add(item);
			}
			send(exchange, 200, list(items));
		} else if (path.startsWith("/api/todo_lists")) {
			todoLists(exchange, method, parts, query, user);
		} else if (path.startsWith("/api/todos")) {
			todos(exchange, method, parts, query, user);
		} else if (method.equals("POST") && parts.length == 5 && parts[2].equals("assignments") && parts[4].equals("hand_ins")) {
			handIn(exchange, Integer.parseInt(parts[3]));
		} else {
			send(exchange, 404, "{}");
		}
	}

	private void todoLists(HttpExchange exchange, String method, String[] parts, Map<String, String> query, ObjectNode user) throws Exception {
		ArrayNode lists = (ArrayNode) user.get("todo_lists");
		if (method.equals("GET")) {
			send(exchange, 200, list(lists));
		} else if (method.equals("POST")) {
			ObjectNode list = lists.addObject();
			list.put("id", nextId++);
			list.put("title", query.get("todo_list[title]"));
			send(exchange, 200, list);
		} else {
			int id = Integer.parseInt(parts[3]);
			ObjectNode list = find(lists, id);
			if (list == null) {
				send(exchange, 404, "{}");
			} else if (method.equals("PUT")) {
				list.put("title", query.get("todo_list[title]"));
				send(exchange, 200, list);
			} else {
				lists.remove(indexOf(lists, id));
				// A list's todos go with it.
				Iterator<JsonNode> todos = user.get("todos").iterator();
				while (todos.hasNext())
					if (todos.next().get("todo_list_id").asInt() == id)
						todos.remove();
				send(exchange, 200, "\"deleted\"");
			}
		}
	}

	private void todos(HttpExchange exchange, String method, String[] parts, Map<String, String> query, ObjectNode user) throws Exception {
		ArrayNode todos = (ArrayNode) user.get("todos");
		if (method.equals("GET")) {
			send(exchange, 200, list(todos));
			return;
		}
		ObjectNode todo = method.equals("POST") ? null : find(todos, Integer.parseInt(parts[3]));
		if (method.equals("POST")) {
			todo = todos.addObject();
			todo.put("id", nextId++);
		} else if (todo == null) {
			send(exchange, 404, "{}");
			return;
		} else if (method.equals("DELETE")) {
			todos.remove(indexOf(todos, todo.get("id").asInt()));
			send(exchange, 200, "\"deleted\"");
			return;
		}
		int listId = Integer.parseInt(query.get("todo[todo_list_id]"));
		if (find((ArrayNode) user.get("todo_lists"), listId) == null) {
			send(exchange, 422, "{}");
			return;
		}
		todo.put("title", query.get("todo[title]"));
		todo.put("detail", query.get("todo[detail]"));
		// The app sends the due date as Java's Date.toString() gives it.
		todo.put("due_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(query.get("todo[due_at]")).getTime());
		todo.put("todo_list_id", listId);
		send(exchange, 200, todo);
	}

	private void handIn(HttpExchange exchange, int assignmentId) throws Exception {
		boolean known = false;
		for (JsonNode id : state.get("assignments"))
			known |= id.asInt() == assignmentId;
		if (!known) {
			send(exchange, 404, "{}");
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		HandIn handIn = new HandIn();
		// Each part: boundary line, headers, an empty line, the content, CRLF before the next boundary.
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int headersStart = at + boundary.length + 2;
			int next = indexOf(body, boundary, headersStart);
			if (next < 0)
				break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = headerParam(headers, "name");
			String filename = headerParam(headers, "filename");
			// A text part is read in the charset its own Content-Type names.
			int charset = headers.indexOf("charset=");
			if ("hand_in[notes]".equals(name))
				handIn.notes = new String(content, charset < 0 ? "UTF-8" : headers.substring(charset + 8).split("[;\r\n]")[0].trim());
			else if ("hand_in[files][]".equals(name) && filename != null)
				handIn.files.put(filename, content);
			at = next;
		}
		if (!handIns.containsKey(assignmentId))
			handIns.put(assignmentId, new ArrayList<HandIn>());
		handIns.get(assignmentId).add(handIn);
		send(exchange, 200, "\"handed in\"");
	}

	private ObjectNode authorized(String header) {
		if (header == null)
			return null;
		// "API_KEY:user_id:token"
		String[] parts = header.split(":");
		if (parts.length != 3)
			return null;
		Integer userId = sessions.get(parts[2]);
		if (userId == null || !parts[1].equals(userId.toString()))
			return null;
		for (JsonNode user : state.get("users"))
			if (user.get("id").asInt() == userId)
				return (ObjectNode) user;
		return null;
	}

	private ArrayNode eclasses(JsonNode ids) {
		ArrayNode items = mapper.createArrayNode();
		for (JsonNode id : ids)
			for (JsonNode eClass : state.get("eclasses"))
				if (eClass.get("id").asInt() == id.asInt())
					items.add(eClass);
		return items;
	}

	private ArrayNode ofUsersClasses(ObjectNode user, JsonNode items) {
		ArrayNode result = mapper.createArrayNode();
		for (JsonNode item : items) {
			int eClassId = item.get("eclass_id").asInt();
			boolean ofUser = false;
			for (JsonNode id : user.get("eclasses"))
				ofUser |= id.asInt() == eClassId;
			for (JsonNode id : user.get("teaching"))
				ofUser |= id.asInt() == eClassId;
			if (ofUser)
				result.add(item);
		}
		return result;
	}

	private ObjectNode list(ArrayNode items) {
		ObjectNode list = mapper.createObjectNode();
		list.put("items", items);
		return list;
	}

	private static ObjectNode find(ArrayNode items, int id) {
		int index = indexOf(items, id);
		return index < 0 ? null : (ObjectNode) items.get(index);
	}

	private static int indexOf(ArrayNode items, int id) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).get("id").asInt() == id)
				return i;
		return -1;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
		}
		return query;
	}

	private static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static String headerParam(String headers, String param) {
		int at = headers.indexOf("; " + param + "=\"");
		if (at < 0)
			return null;
		int start = at + param.length() + 4;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private void send(HttpExchange exchange, int status, Object body) {
		try {
			byte[] bytes = (body instanceof String ? (String) body : mapper.writeValueAsString(body)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			// The client went away.
		} finally {
			exchange.close();
		}
	}
}
