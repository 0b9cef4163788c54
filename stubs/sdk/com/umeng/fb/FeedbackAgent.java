// Stand-in for the Umeng feedback SDK's FeedbackAgent: no feedback service here, both calls do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {}
	public void sync() {}
	public void startFeedbackActivity() {}
}
