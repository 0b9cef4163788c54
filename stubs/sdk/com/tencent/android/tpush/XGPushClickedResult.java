// Stand-in for Tencent XG push's XGPushClickedResult: no push service here, so none is ever delivered.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
