package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.service.robospice.clientcard.AllDataResult;

/**
 * Wraps the answer of All as GeneralDataLoadRequest received it.
 */
public class GeneralDataLoadResult {

    private AllDataResult mResult;

    /**
     * The answer is held as given, so a null answer gives a null getResult.
     */
    public GeneralDataLoadResult(AllDataResult result) {
        mResult = result;
    }

    public AllDataResult getResult() {
        return mResult;
    }
}
