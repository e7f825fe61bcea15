// Part of the sign-in stand-ins (Facebook, Twitter, VK, Google+), not an SDK class: the one local
// account they sign in, read from Java system properties (defaults in brackets):
//   signin.account.id          [1000001]
//   signin.account.first_name  [Alex]
//   signin.account.last_name   [Morgan]
//   signin.account.email       [alex.morgan@example.com]
//   signin.account.photo       [https://photos.example/signin/local.jpg]
// and the answer a network's login screen would give the activity that opened it.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LocalAccount {

	private LocalAccount() {
	}

	public static String id() {
		return System.getProperty("signin.account.id", "1000001");
	}

	public static String firstName() {
		return System.getProperty("signin.account.first_name", "Alex");
	}

	public static String lastName() {
		return System.getProperty("signin.account.last_name", "Morgan");
	}

	public static String email() {
		return System.getProperty("signin.account.email", "alex.morgan@example.com");
	}

	public static String photoUrl() {
		return System.getProperty("signin.account.photo", "https://photos.example/signin/local.jpg");
	}

	/** The id as a number, for networks with numeric ids. */
	public static long numericId() {
		try {
			return Long.parseLong(id());
		} catch (NumberFormatException e) {
			return id().hashCode() & 0x7fffffffL;
		}
	}

	/**
	 * Hands the activity the result a network's login screen returns once the user has signed in:
	 * onActivityResult(requestCode, RESULT_OK, data) on the next turn of the main loop, as Android
	 * would after that screen closed.
	 */
	public static void answer(final Activity activity, final int requestCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
				} catch (InvocationTargetException e) {
					// What the app's own onActivityResult throws goes on unchanged.
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new IllegalStateException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot hand the sign-in result to " + activity, e);
				}
			}
		});
	}
}
