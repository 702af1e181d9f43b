package com.valvalio.GP.HML.jam;

import com.valvalio.GP.HML.utility.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the update ("VAS") server. The server's address is the system property
 * {@code vas.server} (default {@code http://vas.example}); the oversea flag picks the
 * {@code /oversea} part of the server, otherwise {@code /china}.
 * <p>
 * Protocol (GET, plain query parameters, plain-text UTF-8 answers):
 * <ul>
 * <li>{@code <server>/<area>/update?package=&versionName=&versionCode=&buildDate=&os=} answers
 * {@code update} and on the next line the APK's URL when the server holds a newer version code,
 * otherwise {@code none}.</li>
 * <li>{@code <server>/<area>/lastapk?package=&os=} answers the URL of the package's newest APK.</li>
 * </ul>
 * An unknown package or any other failure comes back as IOException.
 */
public class NemoFamily_VasLib {
	private static final String TAG = "NemoFamily_VasLib";
	private static final String SERVER_PROPERTY = "vas.server";
	private static final String DEFAULT_SERVER = "http://vas.example";

	private final String mArea;
	private String mUpdateURL = null;

	/** The first flag has no use here (every caller passes false). */
	public NemoFamily_VasLib(boolean unused, boolean oversea) {
		mArea = oversea ? "/oversea" : "/china";
	}

	public String NemoFamily_Update(String pkg, String versionName, String versionCode, String buildDate, String androidOs) throws IOException {
		String[] answer = ask("update", "package", pkg, "versionName", versionName, "versionCode", versionCode,
				"buildDate", buildDate, "os", androidOs).split("\n");
		if ("update".equals(answer[0]) && answer.length > 1) {
			mUpdateURL = answer[1];
		}
		Logger.setDebugLog(TAG, "update answer=", answer[0], " url=", mUpdateURL);
		return answer[0];
	}

	public String getUpdateURL() {
		return mUpdateURL;
	}

	public String NemoFamily_getLastApk(String pkg, String androidOs) throws IOException {
		return ask("lastapk", "package", pkg, "os", androidOs);
	}

	private String ask(String question, String... params) throws IOException {
		StringBuilder url = new StringBuilder(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
		url.append(mArea).append('/').append(question);
		for (int i = 0; i < params.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		Logger.setDebugLog(TAG, "ask ", url.toString());
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				answer.append(line).append('\n');
			}
			reader.close();
			return answer.toString().trim();
		} finally {
			connection.disconnect();
		}
	}
}
