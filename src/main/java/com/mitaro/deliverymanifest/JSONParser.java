package com.mitaro.deliverymanifest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends one request to the MDS server and parses its JSON reply. "POST" sends the pairs as an
 * url-encoded form body; any other method appends them to the url as a query string.
 */
public class JSONParser {

	/**
	 * Returns the parsed reply, or null when the request or the parsing fails. Callers catch the
	 * NullPointerException that a null reply gives them.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			boolean post = method.equals("POST");
			String target = post || form.length() == 0 ? url : url + "?" + form;
			HttpURLConnection connection = (HttpURLConnection) new java.net.URL(target).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			System.out.println("JSONParser: " + e);
			return null;
		}
	}
}
