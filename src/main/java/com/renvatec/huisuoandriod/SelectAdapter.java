/*
 * List adapter for single-choice rows. Each SelectItem shows its label with a radio button,
 * checked when its value equals the selected object given at construction. Callers implement
 * OnSelectListener to take the chosen item and index, update their own state, and call
 * notifyDataSetChanged.
 */
package com.renvatec.huisuoandriod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public final class SelectAdapter extends BaseAdapter {
    private List<SelectItem> items;
    /**
     * Compared with equals against each row's value, so it must be non-null. It is set only in the
     * constructor, so a redraw alone keeps the same row checked.
     */
    private Object selected;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public SelectAdapter(Context context, List<SelectItem> items, Object selected) {
        this.items = items;
        this.selected = selected;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    private SelectItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row positions double as ids.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled. A row is inflated and its views are cached in a ViewHolder tag only
        // when no old row is passed in.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_select_txt, null);
            ViewHolder holder = new ViewHolder();
            holder.titleView = ((TextView) view.findViewById(R.id.select_name));
            holder.radioButton = ((RadioButton) view.findViewById(R.id.select_radio_btn));
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        SelectItem item = getItemAt(position);
        holder.titleView.setText(item.label);
        // Both branches set the state, because a recycled row may still carry the check mark of
        // another item.
        if(this.selected.equals(item.value)) {
            holder.radioButton.setChecked(true);
        }else{
            holder.radioButton.setChecked(false);
        }
        return view;
    }

    /**
     * The value is matched with equals, so boxed Integers match by number rather than by identity.
     */
    public static final class SelectItem {
        public String label;
        public Object value;
    }

    final class ViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
    }

    public interface OnSelectListener {
        void onSelect(SelectItem selectItem, int index);
    }
}
