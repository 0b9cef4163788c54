/*
 * Click handler for one row of the follow list: it calls ActivityFollow.followUser for the user
 * bound at construction. The adapter's context must be an ActivityFollow, or the cast throws.
 */
package com.renvatec.huisuoandriod;

import android.view.View;

import com.renvatec.huisuoandriod.entity.TextBundle;

final class FollowClickListener implements View.OnClickListener {
    final ActivityFollow.FollowAdapter adapter;
    private final TextBundle user;

    FollowClickListener(ActivityFollow.FollowAdapter adapter, TextBundle textBundle) {
        this.adapter = adapter;
        user = textBundle;
    }

    @Override
    public final void onClick(View view) {
        ActivityFollow.followUser((ActivityFollow) adapter.context, user);
    }
}
