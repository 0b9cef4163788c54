/*
 * Base activity that reports each resume and pause to two analytics services, so subclasses
 * calling super get session tracking without code of their own.
 */
package com.renvatec.huisuoandriod;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.LogTag;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ActivityBase extends Activity {

    LogTag tracker = AppUtils.createLogger(getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume report here is paired with a pause report in onPause, which is how these
        // analytics libraries measure sessions.
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 对按键进行监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下了返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 调用关闭函数
            AppUtils.finishActivitySlideOut(this);
        }
        // The back key first runs the slide-out finish; the event still goes on to the default
        // handler, whose result is returned.
        return super.onKeyDown(keyCode, event);

    }

}
