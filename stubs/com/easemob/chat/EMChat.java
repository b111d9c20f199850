// Stand-in for the EaseMob chat SDK (com.easemob): holds the app's Context and sends the chat
// broadcasts with it; until the app says it is inited they wait in a queue.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;

public class EMChat {

	private static EMChat instance = new EMChat();

	private Context context;
	private boolean appInited;
	private List<Intent> waiting = new ArrayList<Intent>();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		appInited = false;
	}

	public void setAppInited() {
		appInited = true;
		List<Intent> list = waiting;
		waiting = new ArrayList<Intent>();
		for (Intent intent : list) {
			broadcast(intent);
		}
	}

	// ordered, so a receiver with a higher priority may abort it
	void broadcast(Intent intent) {
		if (context == null || !appInited) {
			waiting.add(intent);
			return;
		}
		context.sendOrderedBroadcast(intent, null);
	}
}
