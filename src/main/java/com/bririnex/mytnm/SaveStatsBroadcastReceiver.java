package com.bririnex.mytnm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Hands each ACTION_SAVE_STATS broadcast to the handler as a MSG_SAVE_STATS message, so the stats
 * stored offline are sent.
 */
public class SaveStatsBroadcastReceiver extends BroadcastReceiver {

	private final Handler handler;

	public SaveStatsBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (MyTNMActivity.ACTION_SAVE_STATS.equals(intent.getAction())) {
			Message msg = handler.obtainMessage();
			// The request kind is carried in arg1, not in what, so the handler has to read arg1.
			msg.arg1 = MyTNMActivity.MSG_SAVE_STATS;
			handler.sendMessage(msg);
		}
	}
}
