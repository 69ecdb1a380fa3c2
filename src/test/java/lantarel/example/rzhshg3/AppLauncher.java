/*
 * Resolves the launcher activity from the package manager's launch intent and drives it through
 * Robolectric's lifecycle. It then lets delayed main-thread work run, walks the window's views to
 * print their text, and renders the window into a bitmap.
 */
package lantarel.example.rzhshg3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android's launcher does, under Robolectric, this machine's Android
 * host. It prints the texts that show and writes target/main_screen.png; it asserts nothing.
 * A plain `mvn test` skips it; run it alone with `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// The launch intent names the activity only by class name, so it is loaded by reflection
		// and narrowed to Activity for buildActivity; this throws if it is not one.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup carries the activity through create, start, postCreate, resume and visible, so its
		// window is attached and laid out before it is drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// past the delayed init
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View window = activity.getWindow().getDecorView();
		printShown(window);
		// The bitmap takes the decor view's laid-out size; pixels reach it only because the class
		// runs in native graphics mode.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/main_screen.png");
	}

	/**
	 * Depth-first walk that returns at the first view not VISIBLE, so a whole hidden subtree is
	 * skipped; buttons print too, being TextView subclasses.
	 */
	private static void printShown(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printShown(group.getChildAt(i));
			}
		}
	}
}
