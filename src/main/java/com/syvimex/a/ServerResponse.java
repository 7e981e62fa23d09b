/*
 * Sends name-value pairs to one URL as a form-encoded string, in the query for GET or in the
 * request body for POST. It then parses the whole response body as a JSONObject.
 */
package com.syvimex.a;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends form fields to one of the quiz server's URLs and reads its JSON answer.
 */
public class ServerResponse {

	public enum RequestType {
		GET, POST
	}

	private final String url;

	public ServerResponse(String url) {
		this.url = url;
	}

	// The pairs are sent form-encoded, in the body for POST and in the query for GET.
	public JSONObject getJSONObjectfromURL(RequestType type, List<NameValuePair> parameters) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : parameters) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
		}
		// For example, GET with a=1 and b=x y targets url?a=1&b=x+y; with no pairs, no question
		// mark is added.
		String target = type == RequestType.GET && form.length() > 0 ? url + "?" + form : url;
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setRequestMethod(type.name());
		if (type == RequestType.POST) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getInputStream();
		// The \A delimiter makes next() return the whole stream; an empty body yields an empty
		// string, which JSONObject rejects with an exception.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String answer = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return new JSONObject(answer);
	}
}
