// Stand-in for the app engine's module context, which can't be had: one JS call, with its JSON
// arguments and its JS callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

	/** The JS callback of the call: gets {@code ret} on success, {@code err} on error. */
	public interface Callback {
		void call(JSONObject ret, JSONObject err);
	}

	private final JSONObject args;
	private Callback callback;

	public UZModuleContext(JSONObject args, Callback callback) {
		this.args = args;
		this.callback = callback;
	}

	/** The argument {@code name}, "" when it is missing. */
	public String optString(String name) {
		return args.optString(name);
	}

	public void success(JSONObject ret, boolean delete) {
		answer(ret, null, delete);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		answer(ret, err, delete);
	}

	/** Hands the answer to the callback; {@code delete} drops it, so later answers go nowhere. */
	private synchronized void answer(JSONObject ret, JSONObject err, boolean delete) {
		Callback target = callback;
		if (delete) {
			callback = null;
		}
		if (target != null) {
			target.call(ret, err);
		}
	}
}
