/*
 * Inflates a card layout sized to the full screen width and three quarters of the screen height,
 * and fills it from a Word. The card shows the fitted headword, the HTML interpretation, the
 * bracketed phonetic and an English sentence with the headword underlined, plus its companion
 * text. On every setWord call, stored preferences decide which of these lines are visible. Tapping
 * the volume view plays the current word's audio through a new MediaPlayer. That happens only
 * after setWord has stored a word, storage setup succeeds and the "ciku" preference passes
 * ActivityHelper.isMediaFile.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Word;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardView extends LinearLayout implements View.OnClickListener {

	/**
	 * Set once in init from the screen size; onMeasure reports these regardless of what the parent
	 * offers.
	 */
	int height;
	int width;
	
	Word word;
	FontFitTextView wordView;

	TextView interpretationView;

	TextView phoneticView;

	TextView sentenceEnView;

	TextView sentenceCnView;

	View volumeView;

	ImageView volumeIconView;	
	ImageView ratingView;

	RelativeLayout wordLayout;
	public CardView(Context context) {
		super(context);
		init(context);
	}		
	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View cardView = LayoutInflater.from(context).inflate(R.layout.card_view, this);

		// Integer math, for example a 1920 px screen height gives 1920 * 3 / 4 = 1440.
		height= AppUtils.getScreenHeight(context) * 3 / 4;
		width= AppUtils.getScreenWidth(context);

		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width, height);
		mLayoutParams.height = height;
		mLayoutParams.width = width;
		cardView.setLayoutParams(mLayoutParams);

		wordView = (FontFitTextView) cardView.findViewById(R.id.word);
		interpretationView = (TextView) cardView.findViewById(R.id.word_interpretation);
		phoneticView = (TextView) cardView.findViewById(R.id.word_ps);
		sentenceEnView = (TextView) cardView.findViewById(R.id.word_sent_en);
		sentenceCnView = (TextView) cardView.findViewById(R.id.word_sent_cn);
		
		volumeView = cardView.findViewById(R.id.word_volume);
		
		
		ratingView = (ImageView) cardView.findViewById(R.id.word_rating);
		volumeIconView = (ImageView) cardView.findViewById(R.id.word_volume_icon);
		
		wordLayout = (RelativeLayout) cardView.findViewById(R.id.word_layout);

		// INVISIBLE rather than GONE keeps the interpretation's space, so toggling it does not
		// shift the rest of the card.
		boolean interpretationVisibility = PrefsUtil.getBoolean(getContext(), "show_interpretation", false);
		if(interpretationVisibility){
			interpretationView.setVisibility(View.VISIBLE);
		}
		else{
			interpretationView.setVisibility(View.INVISIBLE);
		}

	
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans.ttf");
		phoneticView.setTypeface(font);

		// The word area's height is a third of the screen width, for example 1080 / 3 = 360 px,
		// while its width wraps its content.
		LinearLayout.LayoutParams wordImageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.getScreenWidth(getContext()) / 3);
        wordLayout.setLayoutParams(wordImageParams);
		
		
		volumeView.setOnClickListener(this);
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so the children are measured, and then the card's own size is replaced
		// by the fixed width and height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}	
	/**
	 * The caller's request only applies while the "show_interpretation" preference is off; when it
	 * is on, the interpretation stays visible whatever is passed.
	 */
	public final void setInterpretationVisible(boolean visible){
		 boolean interpretationVisibility = PrefsUtil.getBoolean(getContext(), "show_interpretation", false);
		 if(!interpretationVisibility){
			if(visible){
				interpretationView.setVisibility(View.VISIBLE);
			}
			else{
				interpretationView.setVisibility(View.INVISIBLE);
			}
		 }
	}
	/**
	 * A null word is ignored and the previous content stays. The given Word's interpretation field
	 * is rewritten in place.
	 */
	public final void setWord(Word word) {
		if(word != null){
			this.word = word;
			wordView.setFittedText(word.word.trim());			
			// The pattern is a character class, so each single ';', '|', '\r' or '\n' becomes a
			// break, for example "n. cat;v. pet" becomes "n. cat<br />v. pet", and "\r\n" yields
			// two breaks.
			word.interpretation = word.interpretation.replaceAll("[;|\r\n|\n]", "<br />");
			interpretationView.setText(Html.fromHtml(word.interpretation));
			
			phoneticView.setText("[" + word.phoneticSymbol + "]"); 

			boolean interpretationVisibility = PrefsUtil.getBoolean(getContext(), "show_interpretation", false);
			if(interpretationVisibility){
				interpretationView.setVisibility(View.VISIBLE);
			}
			else{
				interpretationView.setVisibility(View.INVISIBLE);
			}

			// A value of 0 hides both sentences, 1 shows only the English one, and any other value
			// shows both.
			int showSentIndex = PrefsUtil.getInt(getContext(), "show_sent_index", 0);
			if(showSentIndex == 0){
				sentenceEnView.setVisibility(View.GONE);
				sentenceCnView.setVisibility(View.GONE);
			}
			else if(showSentIndex == 1){
				sentenceEnView.setVisibility(View.VISIBLE);
				sentenceCnView.setVisibility(View.GONE);
			}
			else{
				sentenceEnView.setVisibility(View.VISIBLE);
				sentenceCnView.setVisibility(View.VISIBLE);							
			}
			// Every whole-word match of word.word, taken as plain text, in the English sentence is
			// underlined.
			String sentence=word.source.replaceAll("\\b"+Pattern.quote(word.word)+"\\b","<u>"+Matcher.quoteReplacement(word.word)+"</u>");
			sentenceEnView.setText(Html.fromHtml(sentence));
			sentenceCnView.setText(word.sample);

			// update rating image
			if(ActivityHelper.isWordRemembered(getContext(), word.word)){
				ratingView.setVisibility(View.VISIBLE);
				// The left padding is 8 dp and the bottom padding is half the headword's text size
				// in pixels.
				ratingView.setPadding(AppUtils.dpToPx(getContext(), 8.0f), 0, 0, (int)wordView.getTextSize()/2);
			}
			else{
				ratingView.setVisibility(View.GONE);
			}
			// "ciku_03" is used when no "ciku" value is stored. The icon appears only if storage
			// setup succeeds and that value passes isMediaFile.
			String currentCiku = PrefsUtil.getString(getContext(), "ciku", "ciku_03");
			if(FileUtils.initStorageDirs()){
				if(ActivityHelper.isMediaFile(currentCiku)){
					volumeIconView.setVisibility(View.VISIBLE);
				}
				else{
					volumeIconView.setVisibility(View.GONE);
				}
			}
			else{
				volumeIconView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// These checks run again at click time, so a change to the "ciku" preference after setWord
		// takes effect.
		if(FileUtils.initStorageDirs() && word != null && ActivityHelper.isMediaFile(PrefsUtil.getString(getContext(), "ciku", "ciku_03"))){
			String path = ActivityHelper.getAudioPath(getContext(), word.word);
			if(path != null){
				// Each click creates its own player. The view keeps no reference to it, so the
				// completion listener is its only holder.
				MediaPlayer mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(path);
					mPlayer.setLooping(false);
					mPlayer.prepare();
					// The completion listener gets the player so it can be handled once playback
					// ends; on any exception below the player is released unstarted.
					mPlayer.setOnCompletionListener(new CardViewPlaybackListener(this, mPlayer));
					mPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mPlayer.release();
				} catch (SecurityException e) {
					e.printStackTrace();
					mPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mPlayer.release();
				} catch (IOException e) {
					e.printStackTrace();
					mPlayer.release();
				}	
			}
		}
     
	}

}
