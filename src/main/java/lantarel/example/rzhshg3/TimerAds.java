/*
 * Shows a view for about six seconds, then hides it, repeating on a timer. A java.util.Timer
 * thread runs the task, which posts visibility changes to a Handler so they are applied on the
 * thread that created this object. Call start before stop.
 */
package lantarel.example.rzhshg3;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class TimerAds {

	private Timer mTimer;
	private CustomTimeTask mCustomTimeTask;
	private boolean isScheduled = false;
	public static final long INTERVAL = 10000; // 10 second
	public static final int SHOWTIME = 6;
	private View adsView;


	public TimerAds(View view)

	{ 
		adsView = view;
	}

	public void start() {
		// Creates a new Timer and task on each call, because a cancelled Timer or TimerTask cannot
		// be scheduled again.
		mTimer = new Timer();
		mCustomTimeTask = new CustomTimeTask();
		isScheduled = true;
		// first run after one minute, then every INTERVAL
		mTimer.scheduleAtFixedRate(mCustomTimeTask, 60000, INTERVAL);
	}

	public void stop() {
		// Skips the work if start never ran or stop already ran, since both fields are nulled
		// afterwards.
		if (mTimer != null && mCustomTimeTask != null) {
			mTimer.cancel();
			mCustomTimeTask.cancel();
			mCustomTimeTask = null;
			mTimer = null;
		}

	}

	// msg.what carries the visibility to apply on the UI thread
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			TimerAds.this.adsView.setVisibility(msg.what);
		};
	};



	class CustomTimeTask extends TimerTask {

		@Override
		public void run() {


			if (adsView != null) {
				try {
					Message msg = Message.obtain();
					msg.what = View.VISIBLE;
					mHandler.sendMessage(msg);

					// Six one-second sleeps keep the view visible for about 6 s before GONE is
					// sent. With a 10 s INTERVAL, that leaves it hidden for about 4 s in each
					// cycle.
					for (int i = 0; i < SHOWTIME; i++)
						Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					adsView.setVisibility(View.VISIBLE);
				}	

				Message msg = Message.obtain();
				msg.what = View.GONE;
				mHandler.sendMessage(msg);

			}
		}
	}

	public void destroy() {

	}
}
