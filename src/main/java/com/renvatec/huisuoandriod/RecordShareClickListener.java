/*
 * Opens ActivityShare through AppUtils.startActivitySlideIn, using the host activity of
 * FragmentRecord both as context and as the starter.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;

final class RecordShareClickListener implements View.OnClickListener {
    final FragmentRecord fragment;

    RecordShareClickListener(FragmentRecord fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.startActivitySlideIn(this.fragment.getActivity(), new Intent(this.fragment.getActivity(), ActivityShare.class));
    }
}
