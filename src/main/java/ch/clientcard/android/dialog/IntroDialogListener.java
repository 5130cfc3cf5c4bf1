/*
 * Callbacks that an intro step sends to its target fragment for next, skip and highlight clicks,
 * with the next-step id and the dialog.
 */
package ch.clientcard.android.dialog;

import android.support.v4.app.DialogFragment;

public interface IntroDialogListener {
	public void onNextClick(int nextIntro, DialogFragment dialogFragment);
	public void onSkipClick(int nextIntro, DialogFragment dialogFragment);
	public void onCircleClick(int nextIntro, DialogFragment dialogFragment);
}
