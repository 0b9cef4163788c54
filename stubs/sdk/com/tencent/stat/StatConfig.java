// Stand-in for Tencent MTA's StatConfig: keeps nothing.
package com.tencent.stat;

public class StatConfig {
	public static void setDebugEnable(boolean debug) {}
}
