/*
 * Shows a reward from a push payload in a translucent dialog, with its title, image, validity text
 * and points cost, or a "free" label when there are no points. initDialog runs mapView first, so
 * that the Bundle form of initView can fill the view fields that mapView assigns. Confirming
 * returns the app to the main fragment, looks up the reward by the ID from the arguments and opens
 * it if a row exists. The dialog is dismissed in every case.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;

import java.io.Serializable;

public class RewardDialog extends NRDialog {

    private View mPointsWrapper;
    private TextView rewardPointsText;
    private TextView mValidWith;
    private TextView mRewardTitle;
    private ImageView mRewardImage;
    private ProgressBar mProgressBar;
    private TextView mPointsCount;
    private TextView mWelcomeBonusText;

    /**
     * Reward ID from the arguments. processClick uses it to find the stored reward, so the ID must
     * match a database row for anything to open.
     */
    private String mID;


    @Override
    protected void initDialog() {
        // The order matters: initView writes into the text and image fields, which stay null until
        // mapView has run.
        mapView();
        initView(getArguments());
    }

    @Override
    protected void mapView() {
        View viewRoot = getActivity().getLayoutInflater().inflate(R.layout.dialog_rewards, null);
        mDialogFragment = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialogFragment.getWindow().setContentView(viewRoot);
        mDialogFragment.setCanceledOnTouchOutside(true);
        mRewardTitle = (TextView)viewRoot.findViewById(R.id.rewardTitle);
        TextView mRewardPrice = (TextView)viewRoot.findViewById(R.id.rewardPrice);
        // The price and the valid-until block are always hidden in this dialog, whatever the
        // payload holds.
        mRewardPrice.setVisibility(View.INVISIBLE);
        mRewardImage = (ImageView)viewRoot.findViewById(R.id.rewardImage);
        mProgressBar = (ProgressBar)viewRoot.findViewById(R.id.progressBar);
        View mValidUntilLayout = viewRoot.findViewById(R.id.validUntilLayout);
        mValidUntilLayout.setVisibility(View.INVISIBLE);
        mValidWith = (TextView)viewRoot.findViewById(R.id.validWith);
        mPointsCount = (TextView)viewRoot.findViewById(R.id.pointsCount);
        rewardPointsText = (TextView)viewRoot.findViewById(R.id.rewardPointsText);
        mWelcomeBonusText = (TextView)viewRoot.findViewById(R.id.welcomeBonusText);
        mPointsWrapper=viewRoot.findViewById(R.id.pointsWrapper);


        mCloseBtn = viewRoot.findViewById(R.id.cancel);
        mConfirmBtn = viewRoot.findViewById(R.id.getRewardBtn);
        initSizeDialog();
    }

    /**
     * Left empty because the work needs the arguments, so initDialog calls the Bundle overload
     * below instead.
     */
    @Override
    protected void initView() {

    }


    protected void initView(Bundle args) {
        // The arguments must be set, or reading from a null Bundle throws here.
        Serializable serializable = args.getSerializable(Constants.PUSH_PAYLOAD_TAG);
        mID = args.getString(Constants.ID_TAG);
        LangData data;
        if(serializable == null) {
            // With no payload the dialog closes at once, and initListener is skipped, so no button
            // gets wired.
            dismiss();
        } else {
            data = (LangData) serializable;
            mRewardTitle.setText(data.getTitle());
            AsyncImageLoader.getInstance(getActivity()).loadTransformImage(data.getImageUrl(), mRewardImage, mProgressBar, null, null, true);
            mValidWith.setText(data.getValidFor());

            // A missing point value counts as zero.
            if (data.getPoints() == null || data.getPoints() == 0) {
                mWelcomeBonusText.setVisibility(View.INVISIBLE);
                mPointsWrapper.setVisibility(View.INVISIBLE);
                mPointsCount.setText(getContext().getResources().getString(R.string.free));
            }else {
                // The welcome bonus text is hidden in both branches. Only the points wrapper
                // changes visibility.
                mWelcomeBonusText.setVisibility(View.INVISIBLE);
                mPointsWrapper.setVisibility(View.VISIBLE);
                mPointsCount.setText(data.getPoints().toString());
                int points = data.getPoints() != null ? data.getPoints() : 0;
                // The plural form follows the count and the locale: in English, 1 picks the "one"
                // form and 25 the "other" form, each with the number filled in.
                String pointsStr = getContext().getResources().getQuantityString(R.plurals.points_plural, points, points);
                rewardPointsText.setText(pointsStr);
            }

            initListener();
        }
    }

    @Override
    protected void processClick() {

        ((BaseActivity)getActivity()).doneFragment(MainFragment.getGlobalTag());

        // If no stored reward has this ID, nothing opens, but the dialog is still dismissed below.
        RewardDBService mRewardService = DaoServiceFactory.getInstance().getService(RewardDBService.class);
        Reward reward = mRewardService.findRewardByID(mID);
        if(reward != null) {
            ((MainActivity)getActivity()).openReward(reward);
        }

        dismiss();
    }
}
