/*
 * A GridView that measures itself tall enough to show all its rows at once, so it does not scroll
 * on its own and can sit inside an outer scrolling container.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullHeightGridView extends GridView {
	public FullHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FullHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullHeightGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure with an unbounded height so every row is laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
		// The width spec is passed through unchanged, so only the height limit is lifted.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
