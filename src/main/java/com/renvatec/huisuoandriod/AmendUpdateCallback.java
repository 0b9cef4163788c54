/*
 * Handles the response to the amend request of ServiceUpdateData. On success the body goes to
 * applyWordAmends. On success or error the amend step is then marked done and the service is asked
 * to stop if every step has finished.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.net.RequestError;
import com.renvatec.huisuoandriod.net.ResultCallback;

final class AmendUpdateCallback implements ResultCallback {
    final ServiceUpdateData service;

    AmendUpdateCallback(ServiceUpdateData serviceUpdateData) {
        this.service = serviceUpdateData;
    }

    @Override
    public final void onSuccess(String str) {
        try {
            this.service.applyWordAmends(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached even when applyWordAmends throws, because the catch only prints the
        // trace, so the amend step counts as done either way.
        this.service.onAmendUpdated();
        this.service.stopIfFinished();
    }

    @Override
    public final void onStart() {
    }

    /**
     * A failed request also marks the amend step done, so that the service can finish.
     */
    @Override
    public final void onError(RequestError requestError) {
        this.service.onAmendUpdated();
        this.service.stopIfFinished();
    }
}
