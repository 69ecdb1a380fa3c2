/*
 * Extends PopupWindow and only stores the context it is given; it adds no content or behavior.
 */
package lantarel.example.rzhshg3;

import android.content.Context;
import android.widget.PopupWindow;

public class ConfigsPopView extends PopupWindow {

	private Context context;

	public ConfigsPopView(Context mContext) {
		super(mContext);
		this.context = mContext;
	}
}
