/*
 * Reports a seen news item as a RoboSpice request. The constructor stores the body, and
 * loadDataFromNetwork, which RoboSpice calls, passes it to newsSeen on the RestService interface.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Tells the server that the user has seen a news item.
 */
public class NewsSeenRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

    private NewsSeenData mData;

    public NewsSeenRequest(NewsSeenData data) {
        super(BaseResult.class, RestService.class);
        this.mData = data;
    }

    @Override
    public BaseResult loadDataFromNetwork() throws Exception {
        // The answer carries only the shared status and message, so BaseResult is the result type.
        return getService().newsSeen(mData);
    }

}
