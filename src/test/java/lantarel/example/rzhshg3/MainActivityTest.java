/*
 * Drives MainActivity under Robolectric by tapping its buttons. It then checks the outcome through
 * shared preferences, Constant.ROMPATH, the stubbed DianJinPlatform's balance and log, toasts,
 * dialogs and the intent the activity started. Main-thread work runs only when a test idles the
 * paused main looper, and the ROM unpack runs on a real thread, so the helpers advance or poll the
 * looper after every action. Unqualified Constant here is this package's own class;
 * com.dawei.utils.Constant is always written out in full.
 */
package lantarel.example.rzhshg3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dawei.utils.RaidersActivity;
import com.nd.dianjin.DianJinPlatform;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The stub's balance is static and consume lowers it, so it is reset here to keep one
		// test's purchase out of the next.
		DianJinPlatform.setBalance(0);
		// Opened by name so tests can seed the play counters before start and read them
		// afterwards.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity",
				Context.MODE_PRIVATE);
	}

	/** Starts the main screen and lets its delayed init run, as a user's first second does. */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Advances the main looper's clock one second, running every message posted with a delay
		// up to then, including the activity's delayed init.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		// idle runs only messages already due; it does not move the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the unpack thread's what 1, which closes the spinner that what 0 opened. */
	private static void awaitUnpack() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		// Read after the idle has delivered message 0, so the latest dialog is the unpack spinner.
		Dialog spinner = ShadowDialog.getLatestDialog();
		// At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
		// caller's assertions fail instead.
		for (int i = 0; i < 500 && spinner.isShowing(); i++) {
			Thread.sleep(10);
			looper.idle();
		}
	}

	private void buyWithMCoins() {
		tap(R.id.main_playbtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
	}

	private void assertGameStarted() throws Exception {
		// Pops the earliest started intent not yet taken; a second call returns the next one or
		// null.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmulatorActivity.class.getName(), started.getComponent().getClassName());
		File rom = new File(started.getData().getPath());
		// The started intent must point at the path the unpack thread published, and that file
		// must equal the asset byte for byte.
		assertEquals(com.dawei.utils.Constant.ROMPATH, rom.getPath());
		assertArrayEquals(asset("rzhshg3.nes"), Files.readAllBytes(rom.toPath()));
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = activity.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void startShowsTheMainScreenAndFetchesTheBalance() {
		// Set to -1 so the later check for 0 shows that start fetched the stub balance rather than
		// kept the default.
		com.dawei.utils.Constant.customer_balance = -1;
		start();
		assertEquals(activity.getString(R.string.playbtn), text(R.id.main_playbtn));
		assertEquals("安卓市场", text(R.id.main_getscore));
		assertEquals(View.VISIBLE, visibility(R.id.main_raiderbtn));
		assertEquals(View.GONE, visibility(R.id.main_morebtn));
		assertEquals(View.GONE, visibility(R.id.main_getscore2));
		assertEquals(View.GONE, visibility(R.id.ad_scoretext));
		assertEquals(View.GONE, visibility(R.id.ad_scoretext2));
		assertNotNull(DianJinPlatform.mContext);
		assertEquals(0, com.dawei.utils.Constant.customer_balance);
		assertEquals("当前M币：0", text(R.id.ad_scoretext));
	}

	@Test
	public void offerWallButtonAsksForTheOfferWall() {
		start();
		tap(R.id.main_getscore);
		// The stub only logs an offer-wall request, so its log under the DianJinPlatform tag is
		// the evidence that the button reached it.
		assertTrue(ShadowLog.getLogsForTag("DianJinPlatform").stream()
				.anyMatch(log -> log.msg.contains("offer wall")));
	}

	@Test
	public void freePlayUnpacksTheRomAndStartsTheGame() throws Exception {
		start();
		tap(R.id.main_playbtn);
		awaitUnpack();
		assertGameStarted();
		assertEquals(1, prefs.getInt("hasPlay", 0));
	}

	@Test
	public void failedUnpackSaysSoAndStartsNoGame() throws Exception {
		start();
		// a folder where the ROM is to be written makes the copy fail
		assertTrue(new File(activity.getExternalFilesDir(null), "rzhshg3.nes").mkdirs());
		tap(R.id.main_playbtn);
		awaitUnpack();
		assertNull(com.dawei.utils.Constant.ROMPATH);
		assertEquals("游戏加载失败！请重新安装！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void thirdPlayShowsThePayWallAndStartsNothing() {
		// Seeding hasPlay with FREE_PLAYCOUNT puts the counter at the limit, so the tap must bring
		// up the pay wall; commit writes at once, before start reads it.
		prefs.edit().putInt("hasPlay", Constant.FREE_PLAYCOUNT).commit();
		start();
		tap(R.id.main_playbtn);
		AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(donate.isShowing());
		assertEquals(activity.getString(R.string.donate), shadowOf(donate).getMessage());
		assertEquals("消费M币", donate.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals(View.VISIBLE, visibility(R.id.ad_scoretext));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Constant.FREE_PLAYCOUNT, prefs.getInt("hasPlay", 0));
	}

	@Test
	public void mCoinsBuyFiftyPlaysAndStartTheGame() throws Exception {
		prefs.edit().putInt("hasPlay", Constant.FREE_PLAYCOUNT).commit();
		// 100 M-coins in; the 65 shown afterwards means the purchase consumed 35.
		DianJinPlatform.setBalance(100);
		start();
		buyWithMCoins();
		awaitUnpack();
		assertTrue(prefs.getBoolean(Constant.HASDONATED, false));
		assertEquals(50, prefs.getInt("buycount", 0));
		assertGameStarted();
		assertEquals("当前M币：65", text(R.id.ad_scoretext));
		assertEquals(View.GONE, visibility(R.id.wait_bar));
	}

	@Test
	public void tooFewMCoinsBuyNothingAndOpenTheOfferWall() {
		prefs.edit().putInt("hasPlay", Constant.FREE_PLAYCOUNT).commit();
		// The balance stays at setUp's 0, below the purchase price, so the stub's consume answers
		// 6002.
		start();
		buyWithMCoins();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean(Constant.HASDONATED, false));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("DianJinPlatform").stream()
				.anyMatch(log -> log.msg.contains("offer wall")));
	}

	@Test
	public void lastBoughtPlayRunsThenThePayWallReturns() throws Exception {
		// One bought play left, with the donated flag set; the first tap must use it and clear the
		// flag, so the second tap finds the pay wall again.
		prefs.edit().putInt("hasPlay", 60).putBoolean(Constant.HASDONATED, true)
				.putInt("buycount", 1).commit();
		start();
		tap(R.id.main_playbtn);
		awaitUnpack();
		assertGameStarted();
		assertFalse(prefs.getBoolean(Constant.HASDONATED, true));

		tap(R.id.main_playbtn);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void guideButtonOpensTheShippedGuide() throws Exception {
		start();
		tap(R.id.main_raiderbtn);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RaidersActivity.class.getName(), started.getComponent().getClassName());
		RaidersActivity guide = Robolectric.buildActivity(RaidersActivity.class, started).setup()
				.get();
		// android.R.id.content holds the ScrollView set by setContentView, whose only child is the
		// guide TextView.
		ViewGroup content = guide.findViewById(android.R.id.content);
		TextView guideText = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// Exact equality needs raiders.txt to use \n line ends and to end with one, since
		// readGuide re-adds a \n after every line it reads.
		assertEquals(new String(asset("raiders.txt"), StandardCharsets.UTF_8),
				guideText.getText().toString());
	}

	@Test
	public void leavingDestroysDianJin() {
		start();
		// destroy runs onDestroy, which must call DianJinPlatform.destroy for the stub's mContext
		// to be cleared.
		controller.destroy();
		assertNull(DianJinPlatform.mContext);
	}
}
