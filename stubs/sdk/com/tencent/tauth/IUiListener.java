// Stand-in for the QQ Open SDK's IUiListener (the old form, onComplete(JSONObject)).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);
	void onError(UiError error);
	void onCancel();
}
