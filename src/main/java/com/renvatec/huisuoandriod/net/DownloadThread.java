/*
 * Runs one file download off the caller's thread and reports only through Handler messages: what=1
 * at start, 3 for progress via DownloadRelay, 2 on success, 4 with a RequestError on failure. It
 * checks connectivity first, then blocks in the shared client's download, passing dir and fileName
 * through. Each exception type maps to a fixed error string and code. Most failures after the
 * start are reported only if the requester has not been cancelled.
 */
package com.renvatec.huisuoandriod.net;

import android.os.Bundle;
import android.os.Handler;

import com.renvatec.huisuoandriod.R;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

final class DownloadThread extends Thread{
	
	private final Handler handler;
	private final String url;
	private final String dir;
	private final String fileName;
	final HttpRequester owner;
	private final Bundle bundle;
	DownloadThread(HttpRequester owner, Handler handler, String url,  String dir, String fileName){
		this.owner = owner;
		this.handler = handler;
		this.url = url;
		this.dir = dir;
		// No constructor argument sets the bundle, so the client's download is always called with
		// null for it.
		this.bundle = null;
		this.fileName = fileName;
	}
	
	@Override
	public final void run() {
		try {
        	// With no network, error 1001 is sent and the thread ends before any start message.
        	if(!NetworkUtil.isConnected(owner.context)){
        		handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_nonetwork), 
                        1001)));
                return;
            }
            handler.sendMessage(handler.obtainMessage(1));
            // Blocks until the transfer ends; progress messages arrive through the relay while
            // this call runs, and a false result becomes error 1006.
            boolean success = owner.client.download(url, bundle, new DownloadRelay(this, handler), dir, fileName);
            if(success)
                handler.sendMessage(handler.obtainMessage(2, null));
            else
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                                owner.context.getString(R.string.http_error_unknown),
                                1006)));
		} catch (UnknownHostException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
		    // Unlike the other failures, an unknown host is reported whether or not the download
		    // was cancelled.
		    handler.sendMessage(handler.obtainMessage(4, new RequestError(
                    owner.context.getString(R.string.http_error_unknowhost),
                    1002)));
		} catch (SocketTimeoutException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            // When the download was cancelled this error is dropped, so the callback may get no
            // final event at all.
            if(!owner.isCancelled())
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_error_netowrk),
                        1003)));
        } catch (ConnectTimeoutException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            if(!owner.isCancelled())
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_error_netowrk),
                        1003)));
        } catch (SocketException e) {
            // Socket errors map to the bad-network string with code 1005.
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            if(!owner.isCancelled())
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_bad_network),
                        1005)));
        } catch (FileNotFoundException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
             if(!owner.isCancelled())
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_error_bad_url),
                        1007)));
		} catch (RequestError e) {
	        // A RequestError thrown by the client is passed on unchanged, keeping its own message
	        // and code.
	        if(!owner.isCancelled())
                handler.sendMessage(handler.obtainMessage(4, e));
		} catch (Exception e) {
            // Any exception not matched above becomes error 1006.
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            if(!owner.isCancelled())
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                owner.context.getString(R.string.http_error_unknown),
                1006)));
        }
	}

}
