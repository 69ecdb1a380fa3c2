/*
 * Shows the asset raiders.txt as plain scrollable text: onCreate builds a padded TextView inside a
 * ScrollView and fills it once from readGuide, which reads the whole asset as UTF-8.
 */
package com.dawei.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The game guide (攻略): shows the guide text shipped in the assets.
 */
public class RaidersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView guideText = new TextView(this);
		guideText.setPadding(24, 24, 24, 24);
		guideText.setText(readGuide());
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(guideText);
		setContentView(scrollView);
	}

	/**
	 * Re-adds a newline after every line, so the result always ends with one; a missing or
	 * unreadable asset prints the trace and leaves the screen blank instead of crashing.
	 */
	private String readGuide() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getAssets().open("raiders.txt"), "UTF-8"))) {
			StringBuilder guide = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				guide.append(line).append('\n');
			}
			return guide.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
