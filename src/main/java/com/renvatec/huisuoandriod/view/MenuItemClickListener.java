/*
 * Item click handler for the title view's popup menu. It looks up the tapped entry by position in
 * the MenuAdapter, runs that entry's click listener if one is set, and dismisses the popup either
 * way.
 */
package com.renvatec.huisuoandriod.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final TitleView titleView;
    private final TitleView.MenuAdapter menuItems;
    private final PopupWindow popupWindow;

    MenuItemClickListener(TitleView newTitleView, TitleView.MenuAdapter newMenuItems, PopupWindow newPopupWindow) {
        titleView = newTitleView;
        menuItems = newMenuItems;
        popupWindow = newPopupWindow;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        TitleView.MenuItem menuItem = menuItems.getItemAt(position);
        if (menuItem.clickListener != null) {
            // The listener receives the tapped row view, not the title view.
            menuItem.clickListener.onClick(item);
        }
        popupWindow.dismiss();
    }
}
