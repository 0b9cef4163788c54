package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.AppUtils;

public class FontFitTextView extends TextView {

	// controls the text size (bigger value retults in bigger text)
	private float scaleFactor = 1.64f;
	// size adjustment per narrow or wide letter
	private float charAdjust = 0.05f;

	// word max width
	private int maxWidth;
	// base text size for words with 6 or fewer characters
	private float baseTextSize;

	public FontFitTextView(Context context) {
		super(context);
		init();
	}

	public FontFitTextView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		maxWidth = AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 10.0f);
		baseTextSize = maxWidth  / 7;
	}


	public final void setFittedText(String text) {
		if(text.length() > 6){
			// Integer division, so e.g. a 1070 px width over 10 letters gives 107 px per letter.
			float letterAverage = maxWidth / text.length();

			// adjust scaleFactor according to word property
			char [] tmpLetters = text.toLowerCase().toCharArray();
			int narrowness = 0;
			for(char tmp : tmpLetters){
				// Each narrow letter adds 0.05 to the scale and each m or w subtracts 0.05, so
				// "little" style words grow and "window" style words shrink.
				if(tmp == 'i'||tmp == 'r'||tmp == 't'||tmp == 'l'||tmp == 'j'){
					narrowness++;
				}
				if(tmp == 'm'||tmp == 'w'){
					narrowness--;
				}
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, letterAverage * (scaleFactor + narrowness * charAdjust));
		}
		else{
			// Words of up to six characters share one size, one seventh of the usable width times
			// the scale.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scaleFactor);
		}
		setText(text);
	}
}
