// Stand-in for the quiz server, which can't be had here: it answers the app's calls from a quiz
// data file (quiz.json beside it unless another path is given), keeps registered users and
// submitted results while it runs, and serves each page's audio file from the audio folder beside
// the data file. start() points the JVM's http.proxyHost and http.proxyPort at it, so the app's
// own URLs reach it unchanged.
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizServer {
	public static final String DEFAULT_DATA = "stubs/quizserver/quiz.json";

	private final HttpServer server;
	private final File dataFile;
	private final JSONArray categories;
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** The submitted results, each with the form fields of its submitResult call. */
	public final List<Map<String, String>> results = new ArrayList<Map<String, String>>();

	public static QuizServer start(String dataPath) throws IOException, JSONException {
		QuizServer quiz = new QuizServer(new File(dataPath));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(quiz.server.getAddress().getPort()));
		return quiz;
	}

	private QuizServer(File dataFile) throws IOException, JSONException {
		this.dataFile = dataFile;
		categories = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("categories");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		try {
			Map<String, String> form = form(exchange);
			JSONObject answer = answer(call, form);
			if (answer == null) {
				sendAudio(exchange, call);
			} else {
				send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	// The fields of a form-encoded body, or of the query when there is none.
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (text.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
			text = exchange.getRequestURI().getRawQuery();
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	// The JSON answer of a service call, or null when the path names no service.
	private synchronized JSONObject answer(String call, Map<String, String> form) throws JSONException {
		JSONArray records = new JSONArray();
		switch (call) {
		case "getCategory":
			for (JSONObject category : each(categories)) {
				records.put(new JSONObject().put("category_id", category.getString("category_id"))
						.put("category_name", category.getString("category_name")));
			}
			return reply(1, "Categories", records);
		case "getSubcategory":
			for (JSONObject sub : subcategories(form.get("category_id"))) {
				records.put(new JSONObject().put("subcategory_id", sub.getString("subcategory_id"))
						.put("subcategory_name", sub.getString("subcategory_name"))
						.put("material", sub.getJSONArray("material")));
			}
			return reply(records.length() > 0 ? 1 : 0, records.length() > 0 ? "Subcategories" : "No subcategories", records);
		case "getTest":
			for (JSONObject sub : subcategories(form.get("category_id"))) {
				if (sub.getString("subcategory_id").equals(form.get("subcategory_id"))) {
					for (JSONObject test : each(sub.getJSONArray("tests"))) {
						records.put(new JSONObject().put("test_id", test.getString("test_id"))
								.put("test_name", test.getString("test_name")).put("exam_time", test.getString("exam_time")));
					}
				}
			}
			return reply(records.length() > 0 ? 1 : 0, records.length() > 0 ? "Tests" : "No tests", records);
		case "getQuestion":
			for (JSONObject category : each(categories)) {
				for (JSONObject sub : each(category.getJSONArray("subcategories"))) {
					for (JSONObject test : each(sub.getJSONArray("tests"))) {
						if (test.getString("test_id").equals(form.get("test_id"))) {
							records = test.getJSONArray("questions");
						}
					}
				}
			}
			return reply(records.length() > 0 ? 1 : 0, records.length() > 0 ? "Questions" : "No questions", records);
		case "Register":
			String email = form.get("emailid");
			if (users.containsKey(email)) {
				return reply(0, "Username or email already exists", null);
			}
			JSONObject user = new JSONObject().put("userid", String.valueOf(users.size() + 1)).put("emailid", email);
			users.put(email, new JSONObject(user.toString()).put("password", form.get("password")));
			return reply(1, "Registered successfully", user);
		case "Login":
			JSONObject known = users.get(form.get("emailid"));
			if (known == null || !known.getString("password").equals(form.get("password"))) {
				return reply(0, "Username or email or password is wrong", null);
			}
			return reply(1, "Logged in successfully", new JSONObject().put("userid", known.getString("userid"))
					.put("emailid", known.getString("emailid")));
		case "submitResult":
			results.add(form);
			return reply(1, "Result submitted", new JSONObject().put("result_id", String.valueOf(results.size()))
					.put("test_id", form.get("test_id")).put("user_id", form.get("user_id")));
		default:
			return null;
		}
	}

	private List<JSONObject> subcategories(String categoryId) throws JSONException {
		for (JSONObject category : each(categories)) {
			if (category.getString("category_id").equals(categoryId)) {
				return each(category.getJSONArray("subcategories"));
			}
		}
		return new ArrayList<JSONObject>();
	}

	private static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> objects = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			objects.add(array.getJSONObject(i));
		}
		return objects;
	}

	private static JSONObject reply(int status, String message, Object records) throws JSONException {
		JSONObject reply = new JSONObject().put("status", status).put("message", message);
		return records == null ? reply : reply.put("records", records);
	}

	private void sendAudio(HttpExchange exchange, String name) throws IOException {
		File audio = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "audio"), name);
		if (name.isEmpty() || !audio.isFile()) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, Files.readAllBytes(audio.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
