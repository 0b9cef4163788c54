/*
 * Title bar with a back/logo area, an ellipsized title and menu items. addMenuItem places items of
 * type 2 directly in the bar; any other type is stored in menuItems and creates one overflow
 * button at the right end, which opens the popup list that showMoreMenu builds with MenuAdapter.
 * Heights come from the topbar drawable: itemHeight is half its decoded height times display
 * density and sizes bar items, the logo and popup rows.
 */
package com.renvatec.huisuoandriod.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleView extends LinearLayout {
	private ImageView logoIcon;
	private ImageView backIcon;
	private TextView titleText;
	/**
	 * Kept for MenuAdapter, which inflates each popup row with it.
	 */
	LayoutInflater inflater;
	public LinearLayout backContainer;
	/**
	 * Overflow items only; created together with moreButton in addMenuItem, so once that button
	 * exists the list holds at least one item.
	 */
	public List<MenuItem> menuItems;
	public int itemHeight;
	/**
	 * Overflow button; created with the first overflow item and kept as the last child because
	 * later bar items are inserted before it.
	 */
	MenuItemView moreButton;

	public TitleView(Context context) {
		super(context);
		initView(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		inflater = LayoutInflater.from(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.topbar);
		backContainer = new LinearLayout(context);
		backContainer.setGravity(Gravity.CENTER_VERTICAL);
		backContainer.setOrientation(LinearLayout.HORIZONTAL);
		backIcon = new ImageView(context);
		backIcon.setImageResource(R.drawable.top_back);
		backContainer.addView(backIcon);
		logoIcon = new ImageView(context);
		int padding = AppUtils.dpToPx(getContext(), 6.0F);
		backContainer.setPadding(padding, 0, padding, 0);

		logoIcon.setImageResource(R.drawable.ic_launcher);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding reads the topbar height without allocating its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.topbar, options);
		final float scale = getResources().getDisplayMetrics().density;

		// Example: a decoded height of 96 at density 2.0 gives itemHeight 2.0 * 96 / 2 = 96 px,
		// and the logo is 96 * 2 / 3 = 64 px square.
		itemHeight = (int) (scale * options.outHeight / 2);
		logoIcon.setLayoutParams(new LinearLayout.LayoutParams(itemHeight * 2 / 3, itemHeight * 2 / 3));
		backContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
		backContainer.addView(logoIcon);
		backContainer.setBackgroundResource(R.color.menu_item_bg);
		backContainer.setOnClickListener(new BackClickListener(this));
		addView(backContainer);
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		// Zero width with weight 1 gives the title all space left between the back area and the
		// menu items.
		titleText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1));
		titleText.setTextColor(getResources().getColor(R.color.title_txt_color));
		titleText.setTextSize(18);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		addView(titleText);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.head_view);
			// Index 0 of head_view holds the title text.
			if (a.hasValue(0)) {
				setTitle(a.getString(0));
			}
			a.recycle();
		}
	}

	public final void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * 添加一个菜单项，顶级或者更多选项中的
	 */
	public final void addMenuItem(MenuItem item) {
		// Type 2 is the in-bar kind and also MenuItem's default; every other value goes to the
		// overflow popup.
		if (item.type == 2) {
			MenuItemView itemView = new MenuItemView(getContext(), (byte) 0);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
			if (item.iconRes != -1) {
				itemView.setIconResource(item.iconRes);
			}
			if (!TextUtils.isEmpty(item.text)) {
				String text = item.text;
				itemView.label.setVisibility(View.VISIBLE);
				itemView.label.setText(text);
			}
			if (item.clickListener != null) {
				itemView.setOnClickListener(item.clickListener);
			}
			// While no overflow button exists the item is appended; otherwise it goes at
			// getChildCount() - 1, just before the button.
			if (moreButton == null) {
				addView(itemView);
			} else {
				addView(itemView, getChildCount() - 1);
			}
		} else {
			if (moreButton == null) {
				moreButton = new MenuItemView(getContext(), (byte) 0);
				moreButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						itemHeight));
				moreButton.setIconResource(R.drawable.menu_more);
				moreButton.setOnClickListener(new TitleViewActionListener(this));
				addView(moreButton);
			}
			if (menuItems == null) {
				// Three is only the starting capacity; the list grows as more overflow items
				// arrive.
				menuItems = new ArrayList<TitleView.MenuItem>(3);
			}
			menuItems.add(item);
		}
	}

	/**
	 * 在更多按钮下方弹出更多菜单
	 */
	static void showMoreMenu(TitleView view) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.popmenu_view, null);
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		MenuAdapter adapter = view.new MenuAdapter();
		listView.setAdapter(adapter);
		PopupWindow window = new PopupWindow(view.getContext());
		window.setAnimationStyle(R.style.menu_popup_animation);
		window.setWidth(AppUtils.getScreenWidth(view.getContext()) * 2 / 5);
		// Height is one row plus 3 dp per overflow item: with itemHeight 96 px, 3 dp as 6 px and
		// three items the popup is (96 + 6) * 3 = 306 px tall.
		window.setHeight((view.itemHeight + AppUtils.dpToPx(view.getContext(), 3.0F)) * view.menuItems.size());
		window.setContentView(layout);
		// PopupWindow needs a background drawable on older platforms for outside touches and back
		// to dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setTouchable(true);
		window.setFocusable(true);
		Rect rect = new Rect();
		((Activity) view.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		MenuItemView moreButton = view.moreButton;
		int itemHeight = view.itemHeight;
		// Anchored at the top-right, 10 px from the right edge and one itemHeight below the
		// content top, so the popup opens just under the bar.
		window.showAtLocation(moreButton, Gravity.TOP | Gravity.RIGHT, 10, rect.top + itemHeight);
		listView.setOnItemClickListener(new MenuItemClickListener(view, adapter, window));
	}

	/**
	 * 更多菜单列表的适配器
	 */
	final class MenuAdapter extends BaseAdapter {
		@Override
		public final Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public final int getCount() {
			return menuItems.size();
		}

		public final MenuItem getItemAt(int position) {
			return menuItems.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every position instead of reusing convertView; the holder
			// only groups the two lookups.
			MenuItemHolder holder = new MenuItemHolder();
			View itemView = inflater.inflate(R.layout.item_menu_more, null);
			itemView.setLayoutParams(new AbsListView.LayoutParams(AppUtils.getScreenWidth(getContext()) * 2 / 5,
					itemHeight));
			holder.icon = (ImageView) itemView.findViewById(R.id.menu_icon);
			holder.label = (TextView) itemView.findViewById(R.id.menu_txt);
			MenuItem item = getItemAt(position);
			// An iconRes of -1 means no icon, and an empty text leaves the row's label as
			// inflated.
			if (item.iconRes != -1) {
				holder.icon.setImageResource(item.iconRes);
				holder.icon.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.text)) {
				holder.label.setText(item.text);
			}
			return itemView;
		}
	}

	public final class MenuItemHolder {
		ImageView icon;
		TextView label;
	}

	public final void setTitleRes(int res) {
		setTitle(getResources().getString(res));
	}

	public final ImageView getBackIcon() {
		return backIcon;
	}

	/**
	 * 菜单项实体
	 */
	public static final class MenuItem {
		public String text;
		public View.OnClickListener clickListener;
		public int type = 2;
		public int iconRes = -1;

		public MenuItem(int type) {
			super();
			this.type = type;
		}
	}
}
