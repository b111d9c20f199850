// Stand-in for Umeng update (com.umeng): finds no update, so nothing pops up.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void update(Context context) {
	}
}
