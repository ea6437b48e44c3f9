package com.lordelia.zhzzclient.android.zhzzclient.jpush.receiver;

import android.content.Context;

/**
 * One shared instance per action. msg may be null or empty.
 */
public abstract class CommandHandler {

	/** {@link JPushReceiver} calls this method when any command is received */
	public abstract void execute(Context context, String msg);
}
