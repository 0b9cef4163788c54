/*
 * Sends plain text to WeChat through its SDK. It creates and registers an API handle, wraps the
 * text in a media message, and sends one request aimed at either a chat or the timeline.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public final class WeChatShare {
   public static void shareText(Context context, String title, String content, boolean toSession) {
      IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
      api.registerApp("YOUR_WECHAT_APP_ID");
      WXTextObject textObject = new WXTextObject();
      // Title and content are joined with no separator, so "Tip" and "Hello" give "TipHello"; a
      // null title or content appears as "null".
      textObject.text = new StringBuilder(String.valueOf(title)).append(content).toString();
      WXMediaMessage message = new WXMediaMessage(textObject);
      message.title = title;
      message.description = title;

      try {
         SendMessageToWX.Req req = new SendMessageToWX.Req();
         // The current time in milliseconds serves as the request's transaction string.
         req.transaction = String.valueOf(System.currentTimeMillis());
         req.message = message;
         // scene 0 = chat session, 1 = timeline
         int scene;
         if(toSession) {
            scene = SendMessageToWX.Req.WXSceneSession;
         } else {
            scene = SendMessageToWX.Req.WXSceneTimeline;
         }

         req.scene = scene;
         api.sendReq(req);
      } catch (Exception e) {
         ;
      }
   }
}
