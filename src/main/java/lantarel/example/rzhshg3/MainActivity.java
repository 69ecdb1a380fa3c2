/*
 * Runs the start screen of a game launcher that counts launches in private preferences and asks
 * for a payment in the SDK's currency once the free plays are used up. Pressing play goes through
 * detectPlayCounts; if that allows the launch, UnpackRom unpacks the ROM and reports through
 * unpackHandler, which opens EmulatorActivity. A successful consume in onDJConsume marks the user
 * as paid and starts the unpack directly. Balances live in static fields of
 * com.dawei.utils.Constant and reach the screen through runnables posted on the UI thread.
 */
package lantarel.example.rzhshg3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dawei.utils.AdsInitialize;
import com.dawei.utils.RaidersActivity;
import com.dawei.utils.UnpackRom;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

public class MainActivity extends Activity implements View.OnClickListener {

	private final static int EMUACTIVITY = 7;
	/**
	 * Values for Message.what that wpConsumeHandler reads.
	 */
	private static final int MODE_CONSUME_FAILED = 0,
			MODE_CONSUME_SUCCESSED = 1;
	private Button moreBtn, raiderBtn;
	private Button offerWallBtn, offerWallBtn2;
	private TextView balanceText, wpBalanceText;
	/**
	 * Created while the activity is built, so text updates posted from the balance callback run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Calls UnpackRom.initExteralPath on the UI thread when the delayed runnable in init sends it
	 * an empty message.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			UnpackRom.initExteralPath(MainActivity.this);
		}
	};
	private ProgressBar waitBar;
	private Runnable setBalanceRun = new Runnable() {

		@Override
		public void run() {
			balanceText.setText("当前M币：" + com.dawei.utils.Constant.customer_balance);
		}
	};
	private Runnable setWpBalanceRun = new Runnable() {

		@Override
		public void run() {
			wpBalanceText.setText("当前积分：" + com.dawei.utils.Constant.customer_balance_wp);
		}
	};
	private ProgressDialog unpackProgress;

	private DonateDialog mDonateDialog;
	/**
	 * Pays with the main balance: 50 * 0.7f = 35.0 is sent to onDJConsume. The dialog closes at
	 * once, while the wait bar stays up until the SDK answers.
	 */
	private DialogInterface.OnClickListener donateClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			waitBar.setVisibility(View.VISIBLE);
			onDJConsume(Constant.CONSUME_MONEY * 0.7f);
			mDonateDialog.dismiss();
		}
	};
	/**
	 * Same as above for points, where Math.round(50 * 0.7f) gives the integer 35.
	 */
	private DialogInterface.OnClickListener donateClickListener_Wp = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			waitBar.setVisibility(View.VISIBLE);
			onWPConsume(Math.round(Constant.CONSUME_MONEY * 0.7f));
			mDonateDialog.dismiss();
		}
	};
	/**
	 * Hides the wait bar for every message; what 1 refreshes the points text and records the
	 * purchase through consumeSuccessed.
	 */
	private Handler wpConsumeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			waitBar.setVisibility(View.GONE);
			switch (msg.what) {
			case MODE_CONSUME_FAILED:
				Toast.makeText(MainActivity.this, "积分消费失败:" + msg.obj,
						Toast.LENGTH_SHORT).show();
				onClick(offerWallBtn2);
				break;
			case MODE_CONSUME_SUCCESSED:
				wpBalanceText.setText("当前积分：:" + com.dawei.utils.Constant.customer_balance_wp);
				consumeSuccessed();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * what 0 shows a spinner; what 1 closes it if it is showing and launches the emulator. Other
	 * values are ignored.
	 */
	private Handler unpackHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				unpackProgress = new ProgressDialog(MainActivity.this);
				unpackProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				unpackProgress.setMessage("正在解压游戏...");
				unpackProgress.show();
				break;
			case 1:
				if (unpackProgress != null && unpackProgress.isShowing()) {
					unpackProgress.dismiss();
				}
				startEmulatorActivity();
				break;
			}
		};
	};

	private View.OnClickListener moreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; the preferences hold the launch count hasPlay, the paid flag
		// and the remaining paid plays in buycount.
		prefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
		super.onCreate(savedInstanceState);

		// 在setCntentView之前这行代码
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Makes the volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.main_layout);

		init();

		showPopAd();

	}

	/**
	 * Binds the views. Both balance texts and the more button start hidden. It then starts the ad
	 * SDK and asks for the balance.
	 */
	private void init() {
		balanceText = findViewById(R.id.ad_scoretext);
		balanceText.setVisibility(View.GONE);
		waitBar = findViewById(R.id.wait_bar);
		wpBalanceText = findViewById(R.id.ad_scoretext2);
		wpBalanceText.setVisibility(View.GONE);

		moreBtn = findViewById(R.id.main_morebtn);
		moreBtn.setText("更多游戏");
		moreBtn.setOnClickListener(moreListener);
		moreBtn.setVisibility(View.GONE);
		Button playBtn = findViewById(R.id.main_playbtn);
		playBtn.setText(R.string.playbtn);
		playBtn.setOnClickListener(this);
		raiderBtn = findViewById(R.id.main_raiderbtn);
		raiderBtn.setOnClickListener(this);

		offerWallBtn = findViewById(R.id.main_getscore);
		offerWallBtn.setText("安卓市场");
		offerWallBtn.setOnClickListener(this);
		offerWallBtn2 = findViewById(R.id.main_getscore2);
		offerWallBtn2.setText("免费积分");
		offerWallBtn2.setOnClickListener(this);

		// Defers the storage path setup by one second through initHandler.
		offerWallBtn.postDelayed(new Runnable() {

			@Override
			public void run() {
				initHandler.sendMessage(Message.obtain());
			}
		}, 1000);
		AdsInitialize.initDJ_Ads(MainActivity.this);
		getDJScores();
		if (com.dawei.utils.Constant.dj_switch_str.equals("ON")) {
			offerWallBtn2.setVisibility(View.GONE);
		} else {
			offerWallBtn2.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the play, guide and offer-wall buttons; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_playbtn:
			// The unpack runs only when detectPlayCounts allows it; otherwise the pay dialog is
			// already showing.
			if (detectPlayCounts()) {
				UnpackRom.unpackTheRom(MainActivity.this,
						"rzhshg3.nes", unpackHandler);
			}
			break;
		case R.id.main_raiderbtn:
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, RaidersActivity.class);
			startActivity(intent);
			break;
		case R.id.main_getscore:
			DianJinPlatform.showOfferWall(this, DianJinPlatform.Oriention.SENSOR,
					DianJinPlatform.OfferWallStyle.ORANGE);
			break;
		default:
			break;
		}
	}

	/**
	 * On code 0 the float balance is cut to an int (12.9 becomes 12), stored in the shared static
	 * field and shown through mHandler. Code -1 and any other code only show a toast.
	 */
	private void getDJScores() {
		DianJinPlatform.getBalance(MainActivity.this,
				new WebServiceListener<Float>() {
					public void onResponse(int responseCode, Float t) {
						switch (responseCode) {
						default:
							Toast.makeText(MainActivity.this,
									"未知错误，错误码为:" + responseCode,
									Toast.LENGTH_SHORT).show();
							break;
						case 0:
							com.dawei.utils.Constant.customer_balance = (int) t.floatValue();
							mHandler.post(setBalanceRun);
							break;
						case -1:
							Toast.makeText(MainActivity.this, "获取余额失败",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});

	}

	/**
	 * Returns true and uses up a play when the launch is allowed. With hasPlay at 2 and no paid
	 * flag, it shows the dialog and returns false. While paid, each launch also lowers buycount;
	 * from 50, the fiftieth launch brings it to 0 and clears the flag. That launch still goes
	 * ahead because hasDonated was read first.
	 */
	private boolean detectPlayCounts() {
		int count = prefs.getInt("hasPlay", 0);
		boolean hasDonated = prefs.getBoolean(Constant.HASDONATED, false);
		// 启动游戏前检查游戏次数，如果免费次数已用完且未支付，进行支付。
		if (count >= Constant.FREE_PLAYCOUNT && !hasDonated) {
			// 创建支付dialog,如果dialog为空。
			if (mDonateDialog == null) {
				// Built once and reused on later refusals; only a positive button is set.
				mDonateDialog = new DonateDialog(MainActivity.this);
				mDonateDialog.initDialog("Donate", R.string.donate);
				mDonateDialog.setOnPositiveListener("消费M币", donateClickListener);
			}
			// 显示支付dialog。
			mDonateDialog.show();
			// Shows the balance and the offer-wall button so the user can check funds or earn
			// more.
			balanceText.setVisibility(View.VISIBLE);
			offerWallBtn.setVisibility(View.VISIBLE);
			return false;
		} else {// 否则直接启动游戏。
			count++;
			// hasPlay is never reset, so once the paid plays run out the next launch shows the
			// dialog again.
			prefs.edit().putInt("hasPlay", count).commit();
			balanceText.setVisibility(View.GONE);
			wpBalanceText.setVisibility(View.GONE);
			if (hasDonated) {
				int buycount = prefs.getInt("buycount", 0);
				// Keeps buycount from going below 0 when it was already 0.
				if (buycount > 0) {
					buycount--;
				}
				prefs.edit().putInt("buycount", buycount).commit();
				if (buycount <= 0) {
					prefs.edit().putBoolean(Constant.HASDONATED, false)
							.commit();
				}
			}
			return true;
		}
	}

	/**
	 * Every response hides the wait bar. Code 0 records the purchase, which unpacks, and then
	 * refreshes the balance; the other codes show a toast.
	 */
	private void onDJConsume(float moneyTotal) {
		DianJinPlatform.consume(MainActivity.this, moneyTotal,
				new WebServiceListener<Integer>() {

					@Override
					public void onResponse(int responseCode, Integer t) {
						waitBar.setVisibility(View.GONE);
						switch (responseCode) {
						case 0:
							Toast.makeText(MainActivity.this,
									"消费成功消费动作号为:" + t, Toast.LENGTH_SHORT)
									.show();
							// 此处实现消耗成功后逻辑
							consumeSuccessed();
							getDJScores();
							break;
						case 6001:
							Toast.makeText(MainActivity.this, "支付请求失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 6002:
							Toast.makeText(MainActivity.this, "余额不足",
									Toast.LENGTH_SHORT).show();
							// Opens the offer wall, because offerWallBtn carries the id
							// main_getscore.
							onClick(offerWallBtn);
							break;
						case 6003:
							Toast.makeText(MainActivity.this, "账号不存在",
									Toast.LENGTH_SHORT).show();
							break;
						case 6004:
							Toast.makeText(MainActivity.this, "订单号重复",
									Toast.LENGTH_SHORT).show();
							break;
						case 6005:
							Toast.makeText(MainActivity.this, "一次性交易金额超过最大限定金额",
									Toast.LENGTH_SHORT).show();
							break;
						case 6006:
							Toast.makeText(MainActivity.this, "不存在该类型的消费动作ID",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(MainActivity.this,
									"未知错误，错误码为:" + responseCode,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
	}

	private void onWPConsume(final int totalMoney) {
	}

	/**
	 * Sets the paid flag and grants CONSUME_MONEY (50) paid launches, then unpacks directly
	 * without going through detectPlayCounts, so this launch does not lower buycount.
	 */
	private void consumeSuccessed() {
		prefs.edit().putBoolean(Constant.HASDONATED, true).commit();
		prefs.edit().putInt("buycount", Constant.CONSUME_MONEY)
				.commit();

		UnpackRom.unpackTheRom(MainActivity.this,
				"rzhshg3.nes", unpackHandler);
	}

	/**
	 * A null ROM path from com.dawei.utils.Constant shows a toast instead of launching.
	 */
	private void startEmulatorActivity() {
		String romFile = com.dawei.utils.Constant.ROMPATH;
		String biosFile = com.dawei.utils.Constant.BIOSPATH;

		if (romFile != null) {
			// The ROM path becomes the intent data, and the BIOS path goes in an extra named
			// biosFile.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(romFile), this,
					EmulatorActivity.class);
			i.putExtra("biosFile", biosFile);
			// Request code 7 comes back with the result, but onActivityResult ignores it.
			startActivityForResult(i, EMUACTIVITY);
		} else {
			Toast.makeText(getApplicationContext(), "游戏加载失败！请重新安装！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Releases the SDK instance only if its context is set, then kills the whole app process.
	 */
	@Override
	protected void onDestroy() {

		if (DianJinPlatform.mContext != null) {
			// 销毁点金实例
			DianJinPlatform.destroy();
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	/**
	 * Shows the SDK's smart ad each time the activity is created.
	 */
	private void showPopAd() {
		AdsInitialize.showDJSmartAd(MainActivity.this);

		int playCount = prefs.getInt("hasPlay", 0);
		boolean hasDonated = prefs.getBoolean(Constant.HASDONATED, false);
		if (playCount >= Constant.FREE_PLAYCOUNT && !hasDonated) {
		} else {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
