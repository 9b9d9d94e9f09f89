/*
 * Runs one HTTP POST off the main thread: run builds a JSON object with type and text, writes it
 * as UTF-8 to the URL read from resources, and reads the response code before disconnecting.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the form's kind and text as JSON to R.string.about_report_url (a placeholder: the code
 * names no report address). A failed post is dropped, as the help-centre request does.
 */
class ReportSendThread extends Thread {
	private final Context context;
	private final String type;
	private final String text;

	ReportSendThread(Context context, String type, String text) {
		// Application context, so the running thread holds no reference to the activity that
		// started it.
		this.context = context.getApplicationContext();
		this.type = type;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("text", text);
			HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.about_report_url)).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			// Reading the response code completes the exchange; the code itself is not checked.
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
		}
	}
}
