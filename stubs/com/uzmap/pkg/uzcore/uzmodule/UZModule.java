// Stand-in for the app engine's module base class, which can't be had: only the members that
// the modules call.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context context() {
		return webView.getContext();
	}

	public String getFeatureValue(String module, String feature) {
		return webView.getFeatureValue(module, feature);
	}

	/** The engine calls this when the page that owns the module goes away. */
	public void onClean() {
	}
}
