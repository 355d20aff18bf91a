// Stand-in for the app engine's description of the app, which can't be had; the modules read
// nothing from it.
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
