package com.belrivel.chatuidemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belrivel.chatuidemo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start flow for tests: the launcher, log in, and following the screens' own intents. */
public class AppFlow {

	/** Starts the manifest's launcher (the login screen), as a phone does. */
	public static Activity launch() {
		TestServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity login = build(intent);
		settle();
		return login;
	}

	/** Logs in from the launcher with phone and password and returns the main screen it opens. */
	public static MainActivity loginToMain(String phone, String password) {
		final Activity login = launch();
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_tv).performClick();
		TestServer.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return (MainActivity) next(login);
	}

	/** Builds and sets up the activity that {@code from} started last, with its intent. */
	public static Activity next(Activity from) {
		Intent last = null;
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
			last = i;
		}
		if (last == null) {
			throw new AssertionError("no activity was started");
		}
		Activity next = build(last);
		settle();
		return next;
	}

	/** Lets 1 s of app time pass on the main looper: the pull-to-refresh lists start loading 500 ms after they appear. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	private static Activity build(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
