// Stand-in for Umeng social's UMediaObject: content attached to a share.
package com.umeng.socialize.media;

public interface UMediaObject {
}
