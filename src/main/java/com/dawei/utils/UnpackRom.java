/*
 * Copies a ROM from the assets into the app's external files folder and publishes the copy's
 * absolute path in the shared Constant.ROMPATH, for the handler that receives message 1 to read.
 * The folder is looked up once and cached in a static, either by an explicit initExteralPath call
 * or lazily on the copy thread.
 */
package com.dawei.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the ROM out of the assets into the app's external files folder.
 */
public class UnpackRom {

	private static String exteralPath;

	public static void initExteralPath(Context context) {
		exteralPath = context.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * Sends what 0 before the copy and what 1 after it. The copy runs off the UI thread; on
	 * failure ROMPATH stays null.
	 */
	public static void unpackTheRom(final Context context, final String romName,
			final Handler handler) {
		handler.sendEmptyMessage(0);
		// Cleared before the thread starts, so a handler reading it after message 1 never sees a
		// path left by an earlier unpack.
		Constant.ROMPATH = null;
		new Thread() {
			public void run() {
				try {
					// Play may be tapped before the delayed initExteralPath has run.
					if (exteralPath == null) {
						initExteralPath(context);
					}
					File rom = new File(exteralPath, romName);
					// FileOutputStream truncates an existing file, so a repeated unpack overwrites
					// the earlier copy.
					try (InputStream in = context.getAssets().open(romName);
							OutputStream out = new FileOutputStream(rom)) {
						byte[] buffer = new byte[8192];
						int read;
						while ((read = in.read(buffer)) > 0) {
							out.write(buffer, 0, read);
						}
					}
					Constant.ROMPATH = rom.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so message 1 follows even when the copy throws.
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
}
