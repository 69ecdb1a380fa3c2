/*
 * Wraps an AlertDialog.Builder: callers set a title, a message and buttons, and show builds the
 * dialog on first use.
 */
package lantarel.example.rzhshg3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DonateDialog {

	private Dialog mDialog;

	private AlertDialog.Builder mBuilder;

	public DonateDialog(Context context) {
		mBuilder = new AlertDialog.Builder(context);
	}

	public void initDialog(String title, String msg) {
		mBuilder.setTitle(title);
		mBuilder.setMessage(msg);
		// Building here fixes the dialog, so buttons set after this overload do not appear; the
		// int overload leaves building to show.
		mDialog = mBuilder.create();
	}
	
	public void initDialog(String title, int id){
		mBuilder.setTitle(title);
		mBuilder.setMessage(id);
	}

	public void setOnPositiveListener(CharSequence text,
			DialogInterface.OnClickListener onClickListener) {
		mBuilder.setPositiveButton(text, onClickListener);
	}
	
	public void setOnNegativeListener(CharSequence text,
			DialogInterface.OnClickListener onClickListener) {
		mBuilder.setNegativeButton(text, onClickListener);
	}

	/**
	 * Builds the dialog only on the first call; later calls reuse it, so later builder changes are
	 * not seen.
	 */
	public void show() {
		if (mDialog == null) {
			mDialog = mBuilder.create();
		}
		mDialog.show();
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}
}
