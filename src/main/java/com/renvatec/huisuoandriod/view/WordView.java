/*
 * Card for one word: headword, phonetic in the bundled DroidSans font, interpretation with line
 * breaks, an example sentence with the word underlined and its translation, plus a note toggle.
 * bindWord fills every field and resets the cover so the start button shows; showCover swaps them.
 * Tapping the word or the audio button plays the recording from the selected word database or else
 * asks to download that database's audio, and tapping the rating icon toggles the word in the note
 * and saves it through ActivityHelper.
 */
package com.renvatec.huisuoandriod.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.entity.Word;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 展示单词的View
 * 
 */
public class WordView extends LinearLayout implements View.OnClickListener {
	/**
	 * The bound word; null until bindWord gets a non-null word, and onClick uses it for audio
	 * lookup and note updates.
	 */
	Word word;
	TextView wordText;
	TextView interpretation;
	TextView phonetic;
	TextView sentenceEn;
	TextView sentenceCn;
	View audioButton;
	ImageView ratingIcon;
	View root;
	/**
	 * Mirrors whether the bound word is in the note; set by bindWord and flipped by the rating tap
	 * so the icon and toast match the stored state.
	 */
	boolean inNote = false;
	View startButton;
	View coverView;

	public WordView(Context context) {
		super(context);
		initView(context);
	}

	public WordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.word_view, this);
		wordText = (TextView) root.findViewById(R.id.word);
		startButton = root.findViewById(R.id.fragment_start);
		// The start button gets its own listener; word, audio and rating taps all go to onClick
		// below.
		startButton.setOnClickListener(new WordViewClickListener(this));
		coverView = root.findViewById(R.id.cover);
		interpretation = (TextView) root.findViewById(R.id.word_interpretation);
		phonetic = (TextView) root.findViewById(R.id.word_ps);
		// Loads the font from assets on every construction; the phonetic field uses it.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans.ttf");
		phonetic.setTypeface(tf);
		sentenceEn = (TextView) root.findViewById(R.id.word_sent_en);
		sentenceCn = (TextView) root.findViewById(R.id.word_sent_cn);
		audioButton = root.findViewById(R.id.audio);
		audioButton.setOnClickListener(this);
		wordText.setOnClickListener(this);
		ratingIcon = (ImageView) root.findViewById(R.id.rating);
		ratingIcon.setOnClickListener(this);
	}

	/**
	 * A null word leaves the view showing whatever was bound before.
	 */
	public final void bindWord(Word word) {
		if (word != null) {
			this.word = word;
			wordText.setText(word.word.trim());
			// The bracket is a character class, so each single ';', '|', '\r' or '\n' becomes a
			// break ("\r\n" gives two); the Word itself is changed, and rebinding it is harmless
			// since "<br />" has none of those characters.
			word.interpretation = word.interpretation.replaceAll("[;|\r\n|\n]", "<br />");
			interpretation.setText(Html.fromHtml(word.interpretation));
			phonetic.setText("[" + word.phoneticSymbol + "]");
			String sentenceStr = word.source;
			// Underlines whole-word matches in the example; the word is matched as plain text.
			sentenceStr = sentenceStr.replaceAll("\\b" + Pattern.quote(word.word) + "\\b", "<u>" + Matcher.quoteReplacement(word.word) + "</u>");
			sentenceEn.setText(Html.fromHtml(sentenceStr));
			sentenceCn.setText(word.sample);
			// Every bind resets to the uncovered state with the start button shown; showCover does
			// the reverse.
			startButton.setVisibility(View.VISIBLE);
			coverView.setVisibility(View.GONE);
			// The note state comes from ActivityHelper by word text, so the icon matches what is
			// stored.
			if (ActivityHelper.isWordRemembered(getContext(), word.word)) {
				inNote = true;
				ratingIcon.setImageResource(R.drawable.rating_checked);
			} else {
				inNote = false;
				ratingIcon.setImageResource(R.drawable.rating_unchecked);
			}
		}
	}

	public final void showCover() {
		startButton.setVisibility(View.GONE);
		coverView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the headword plays audio just like the audio button.
		case R.id.word:
			playAudio(getContext());
			break;
		case R.id.audio:
			playAudio(getContext());
			break;
		case R.id.rating:
			// Without a bound word there is no id to update, so the tap is ignored.
			if (word == null) {
				break;
			}
			// Flips the note flag, saves 1 or 0 for the word's id, swaps the icon and shows a
			// toast with the word and the matching message.
			if (inNote) {
				inNote = false;
				ActivityHelper.updateRemember(getContext(), word.id, 0);
				ratingIcon.setImageResource(R.drawable.rating_unchecked);
				AppUtils.showToast(getContext(), word.word + getContext().getString(R.string.word_remove_from_note));
			} else {
				inNote = true;
				ActivityHelper.updateRemember(getContext(), word.id, 1);
				ratingIcon.setImageResource(R.drawable.rating_checked);
				AppUtils.showToast(getContext(), word.word + getContext().getString(R.string.word_add_to_note));
			}
			break;
		}
	}

	private void playAudio(Context context) {
		// Without usable storage nothing plays and no download is offered.
		if (!FileUtils.initStorage(context)) {
			return;
		}
		// The selected word database name comes from preferences, with "ciku_03" when none is
		// saved.
		String dbName = PrefsUtil.getString(context, "ciku", "ciku_03");
		// When ActivityHelper.isMediaFile accepts the database name, the word's recording is
		// looked up and played; an empty path plays nothing.
		if (ActivityHelper.isMediaFile(dbName)) {
			String recording = ActivityHelper.getAudioPath(getContext(), word.word);
			if (!TextUtils.isEmpty(recording)) {
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(recording);
					player.setLooping(false);
					player.prepare();
					// The completion listener releases the player; an exception thrown before this
					// point releases it below.
					player.setOnCompletionListener(new WordViewPlaybackListener(this, player));
					player.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					player.release();
				} catch (SecurityException e) {
					e.printStackTrace();
					player.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					player.release();
				} catch (IOException e) {
					e.printStackTrace();
					player.release();
				}
			}
		} else {
			// Otherwise the database record supplies the name and audio size for a download
			// prompt; if no record matches, nothing happens.
			Ciku ciku = StudyDatabase.getInstance(context).findByName(dbName);
			if (ciku != null) {
				AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.download_db_audio_title)
						.setMessage(String.format(getContext().getString(R.string.download_db_audio_hint), ciku.name, AppUtils.formatFileSize(ciku.audioSize)))
						.setNegativeButton(R.string.btn_cancel, null)
						.setPositiveButton(R.string.btn_ok, new DownloadDialogListener(this, ciku)).create();
				dialog.show();
			}
		}
	}
}
