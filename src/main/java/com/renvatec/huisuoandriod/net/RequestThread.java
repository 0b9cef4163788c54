/*
 * Performs one GET or POST on a worker thread and reports to a Handler: what=1 before the request,
 * 2 with the response body string on success, 4 with a RequestError on failure. Each exception
 * type maps to an error string and code. The response is closed in finally once the outcome
 * message has been sent. Unlike downloads, errors are reported whether or not the requester was
 * cancelled.
 */
package com.renvatec.huisuoandriod.net;

import android.os.Bundle;
import android.os.Handler;

import com.renvatec.huisuoandriod.R;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

final class RequestThread extends Thread {

	private final Bundle bundle;
	private final Handler handler;
    private final List list;
	private final String method;
	private final String url;
	final HttpRequester owner;

	RequestThread(HttpRequester owner, Handler handler, String url, String method, Bundle bundle) {
		this.owner = owner;
		this.handler = handler;
		this.url = url;
		this.method = method;
		this.bundle = bundle;
        // Always null, so the client's request never receives a list from this thread.
        this.list = null;
	}

	@Override
	public final void run() {
		HttpResponse response = null;
        try {
            // With no network, error 1001 is sent before any start message; finally still runs but
            // finds no response to close.
            if(!NetworkUtil.isConnected(owner.context)){
                handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_nonetwork),
                        1001)));
                return;
            }
			handler.sendMessage(handler.obtainMessage(1));
			response = owner.client.request(url, method, bundle, list);
            // The body is read here, before finally closes the response, so it must be turned into
            // a string before leaving the try block.
            handler.sendMessage(handler.obtainMessage(2, response.getBody()));
		} catch (UnknownHostException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
			handler.sendMessage(handler.obtainMessage(4, new RequestError(
					owner.context.getString(R.string.http_error_unknowhost),
					1002)));
		} catch (SocketTimeoutException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
			handler.sendMessage(handler.obtainMessage(4, new RequestError(
					owner.context.getString(R.string.http_error_error_netowrk),
					1003)));
		} catch (ConnectTimeoutException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
             handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_error_netowrk),
                        1003)));
		} catch (SocketException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            // Socket errors reuse the network-error string but carry code 1005, not 1003.
            handler.sendMessage(handler.obtainMessage(4, new RequestError(
                        owner.context.getString(R.string.http_error_error_netowrk),
                        1005)));
		} catch (FileNotFoundException e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            handler.sendMessage(handler.obtainMessage(4, new RequestError(
                    owner.context.getString(R.string.http_error_error_bad_url),
                    1007)));
		} catch (RequestError e) {
			handler.sendMessage(handler.obtainMessage(4, e));
		} catch (Exception e) {
            owner.logger.e(e.getClass().getName() + ":" + e.getMessage());
            handler.sendMessage(handler.obtainMessage(4, new RequestError(
                    owner.context.getString(R.string.http_error_unknown),
                    1006)));
		} finally {
			// Response stays null when request threw, so only a response that was obtained is
			// closed; a close failure is only printed, since the outcome has already been sent.
			if (response != null)
				try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
		}
	}
}
