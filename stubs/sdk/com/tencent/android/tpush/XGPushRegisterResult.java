// Stand-in for Tencent XG push's XGPushRegisterResult: no push service here, so none is ever delivered.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
