/*
 * Times TimerAds against the wall clock. The ad view must stay hidden for the first 59 s, turn
 * visible within 2 s more, stay at least 5 s, then hide within another 2 s. After stop it must
 * stay hidden past the point where the next cycle would show it.
 */
package lantarel.example.rzhshg3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TimerAds runs on a real java.util.Timer, so this waits its own timings out: about 70 s.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerAdsTest {

	/** Runs the main looper until the view has the visibility or the time is up. */
	private static boolean becomes(View view, int visibility, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (view.getVisibility() != visibility && System.currentTimeMillis() < end) {
			// Each poll idles the main looper so that visibility changes posted from the timer
			// thread reach the view.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getVisibility() == visibility;
	}

	@Test
	public void adShowsSixOfTenSecondsFromOneMinuteOnUntilStopped() throws Exception {
		View ad = new View(RuntimeEnvironment.getApplication());
		ad.setVisibility(View.GONE);
		TimerAds timerAds = new TimerAds(ad);
		timerAds.start();

		assertFalse(becomes(ad, View.VISIBLE, 59000));
		assertTrue(becomes(ad, View.VISIBLE, 2000));
		long shown = System.currentTimeMillis();
		assertFalse(becomes(ad, View.GONE, 5000));
		assertTrue(becomes(ad, View.GONE, 2000));

		// The last check waits until 11 s past the first showing; if that moment has already
		// passed, millis is negative, the polling loop never runs and only the current visibility
		// counts.
		timerAds.stop();
		// the next cycle would have shown the ad ten seconds after the first
		assertFalse(becomes(ad, View.VISIBLE, shown + 11000 - System.currentTimeMillis()));
	}
}
