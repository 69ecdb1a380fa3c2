/*
 * Stand-in for the emulator screen: the emulator's native core and renderer are not rebuilt. It
 * opens the ROM file given as the intent's data and shows its name and size (and the BIOS file
 * when one is given), or says that the ROM can't be read.
 */
package lantarel.example.rzhshg3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

public class EmulatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView romText = new TextView(this);
		File rom = new File(getIntent().getData().getPath());
		String text;
		try (FileInputStream in = new FileInputStream(rom)) {
			text = "ROM: " + rom.getName() + "\n" + in.getChannel().size() + " bytes";
		} catch (Exception e) {
			text = "无法读取游戏: " + rom.getPath();
		}
		String biosFile = getIntent().getStringExtra("biosFile");
		if (biosFile != null) {
			text += "\nBIOS: " + biosFile;
		}
		romText.setText(text);
		setContentView(romText);
	}
}
