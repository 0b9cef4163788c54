// Stand-in for the Umeng update SDK's UpdateResponse: no update server here, so none is ever filled.
package com.umeng.update;

public class UpdateResponse {
}
