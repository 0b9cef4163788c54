/*
 * A horizontal, vertically centered menu cell with an icon and a text label, both hidden until
 * filled: setIconResource reveals the icon, while TitleView reveals and sets the label through the
 * package-visible field.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.AppUtils;

public final class MenuItemView extends LinearLayout {
	ImageView icon;
	TextView label;

	private MenuItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = AppUtils.dpToPx(context, 12.0F);
		setPadding(padding, 0, padding, 0);
		icon = new ImageView(context);
		// Icon and label start GONE so a cell with only text or only an icon reserves no room for
		// the missing part.
		icon.setVisibility(View.GONE);
		int labelPadding = AppUtils.dpToPx(context, 4.0F);
		label = new TextView(context);
		label.setPadding(labelPadding, 0, 0, 0);
		label.setVisibility(View.GONE);
		label.setTextColor(getResources().getColor(R.color.title_txt_color));
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_normal));
		addView(icon);
		addView(label);
		// The type field starts at 2 for every cell built here; nothing in this class reads it.
		type = 2;
		setBackgroundResource(R.color.menu_item_bg);
	}

	/**
	 * Public constructor; the byte argument is ignored and all setup happens in the private
	 * constructor.
	 */
	public MenuItemView(Context context, byte b) {
		this(context);
	}

	public final void setIconResource(int res) {
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(res);
	}

	public int type;
}
