package ch.clientcard.android.utils;

import ch.clientcard.android.R;

/**
 * Error names that a message may carry, each with the string resource that explains it.
 */
public enum InternetErrorsEnum {

    /**
     * The constant's name is the text a message carries, so renaming one breaks the lookup from
     * that message.
     */
    NO_INTERNET_CONNECTION(R.string.NO_INTERNET_CONNECTION);

    private final int mResId;

    InternetErrorsEnum(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
