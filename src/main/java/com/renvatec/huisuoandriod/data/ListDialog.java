/*
 * Shows a titled list dialog over the adapter's rows. A tap on a row reaches the listener through
 * AdapterClickListener, and the cancel button has no listener, so it only closes the dialog.
 */
package com.renvatec.huisuoandriod.data;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.BaseAdapter;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.SelectAdapter;

public final class ListDialog {
   public static void showListDialog(Context context, String title, BaseAdapter adapter, SelectAdapter.OnSelectListener listener) {
      (new AlertDialog.Builder(context)).setTitle(title).setAdapter(adapter, new AdapterClickListener(adapter, listener)).setNegativeButton(R.string.btn_cancel, null).create().show();
   }
}
