package com.belrivel.chatuidemo;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test support: runs the replacement backend (stubs/server/server.py) once per JVM
 *  and points the JVM's HTTP proxy at it, so the app's own URLs reach it. */
public class TestServer {

	private static final File LOG = new File(System.getProperty("java.io.tmpdir"), "testserver-" + ProcessHandle.current().pid() + ".log");

	public static synchronized void start() {
		// a System property, not a static field: Robolectric may load this class in more than one sandbox
		if (System.getProperty("testserver.port") != null) return;
		try {
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			final Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port))
					.redirectErrorStream(true).redirectOutput(LOG).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			long end = System.currentTimeMillis() + 10000;
			while (true) {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection(Proxy.NO_PROXY);
					c.getResponseCode();
					break;
				} catch (Exception e) {
					if (System.currentTimeMillis() > end || !p.isAlive()) throw new AssertionError("server did not start, see " + LOG);
					Thread.sleep(100);
				}
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.setProperty("testserver.port", String.valueOf(port));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The last SMS code the server logged for this phone, or null. */
	public static String smsCode(String phone) {
		try {
			String code = null;
			List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
			for (String l : lines) {
				if (l.startsWith("SMS code for " + phone + ": ")) code = l.substring(l.lastIndexOf(' ') + 1).trim();
			}
			return code;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a user as the app does (SMS code, then registration); returns its uid. */
	public static String registerUser(String phone, String password) {
		start();
		call("http://app.example/interface/json_code_zp.php", "telephone", phone);
		try {
			JSONObject r = call("http://app.example/interface/json_userreg_zp.php", "telephone", phone, "newpassword", password,
					"companyid", "", "departmentid", "", "dutiesid", "");
			return r.getJSONObject("user").getString("id");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A raw GET to a script URL through the proxy. */
	public static JSONObject call(String url, String... keyValues) {
		start();
		try {
			StringBuilder q = new StringBuilder(url);
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				q.append(i == 0 ? '?' : '&').append(URLEncoder.encode(keyValues[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			int port = Integer.parseInt(System.getProperty("testserver.port"));
			HttpURLConnection c = (HttpURLConnection) new URL(q.toString())
					.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
