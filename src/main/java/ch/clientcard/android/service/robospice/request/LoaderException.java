package ch.clientcard.android.service.robospice.request;

/**
 * A failure of the app's own loading; its message may be an InternetErrorsEnum name, which
 * showError turns into a localized text.
 */
public class LoaderException extends Exception {

    /**
     * For a localized text, pass the exact constant name, such as NO_INTERNET_CONNECTION.
     */
    public LoaderException(String message) {
        super(message);
    }
}
