// Stand-in for the app engine's result of a _sync method, which can't be had: it holds the value
// handed back to JS.
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

	public final Object value;

	public ModuleResult(int value) {
		this.value = value;
	}

	public ModuleResult(String value) {
		this.value = value;
	}
}
