/*
 * Bridges a dialog's list click to a SelectAdapter.OnSelectListener: the clicked position fetches
 * the adapter's item, which is passed on together with that position.
 */
package com.renvatec.huisuoandriod.data;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.renvatec.huisuoandriod.SelectAdapter;

final class AdapterClickListener implements DialogInterface.OnClickListener {
   private final BaseAdapter adapter;
   private final SelectAdapter.OnSelectListener listener;

   AdapterClickListener(BaseAdapter adapter, SelectAdapter.OnSelectListener listener) {
      this.adapter = adapter;
      this.listener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // which is the tapped row's position; the adapter must return SelectAdapter.SelectItem
      // objects, or this cast throws ClassCastException.
      SelectAdapter.SelectItem item = (SelectAdapter.SelectItem)this.adapter.getItem(which);
      this.listener.onSelect(item, which);
   }
}
