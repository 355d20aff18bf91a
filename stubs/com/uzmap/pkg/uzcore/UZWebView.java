// Stand-in for the app engine's web view, which can't be had: it hands a module the app's
// Context and the features configured for the app. Only what the modules reach is here.
package com.uzmap.pkg.uzcore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UZWebView {

	private final Context context;
	private final Map<String, String> features = new HashMap<String, String>();

	public UZWebView(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** Configures the app's feature {@code feature} of module {@code module}. */
	public void setFeature(String module, String feature, String value) {
		features.put(module + "/" + feature, value);
	}

	/** The configured value, or null where none is set. */
	public String getFeatureValue(String module, String feature) {
		return features.get(module + "/" + feature);
	}
}
