/*
 * Reports a seen reward as a RoboSpice request. The body carries the token and the reward's server
 * id, and loadDataFromNetwork, which RoboSpice calls, hands it to rewardSeen.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Tells the server that the user has seen a reward.
 */
public class RewardSeenRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

    private RewardSeenData mData;

    public RewardSeenRequest(RewardSeenData data) {
        super(BaseResult.class, RestService.class);
        this.mData = data;
    }

    @Override
    public BaseResult loadDataFromNetwork() throws Exception {
        // The caller reads acceptance from the status of the returned BaseResult, where 200 means
        // the server accepted it.
        return getService().rewardSeen(mData);
    }

}
