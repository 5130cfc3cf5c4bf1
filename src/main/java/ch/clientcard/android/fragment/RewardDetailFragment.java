/*
 * Shows one reward in detail: image, title, crossed-out offer, required points, validity date and
 * a QR code built from the user and reward ids. initData calls update, which first runs
 * initDataModel to load the reward named by the argument id and the first user for the version.
 * Only on success does it fill the views and then style the reward button and draw the QR code.
 * The reward button compares points and either shows a dialog or switches from the preview layout
 * to the activated one. The info buttons open ReadFragment for the same reward id. update writes
 * to the mapped views, so mapViews must run before it.
 */
package ch.clientcard.android.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.utils.QRCodeEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RewardDetailFragment extends BaseFragment implements View.OnClickListener {


    private TextView mRewardTitle;
    private TextView mRewardPrice;
    private TextView mPointsCount;
    private TextView rewardPointsText;
    private TextView mGetRewardBtn;
    private ImageView mQrCode;
    private ImageView mRewardImage;
    private View mRewardPreviewLayout;
    private View mRewardActivatedLayout;
    private TextView mValidUntil;
    private TextView mValidWith;
    private View mInfoBtn;
    private View mInfoBtnActivated;
    /**
     * Set by initDataModel; null until a load succeeds, yet onClick and checkPoints read them.
     */
    private Reward mReward;
    private User mUser;
    private View mRewardActivatedBottom;
    private View mRewardPreviewBottom;
    private TextView mDiscountLabel;
    private ProgressBar mProgressBar;
    private long mLastClickTime = 0;
    private TextView mWelcomeBonusText;
    private View mPointsWrapper;

    @Override
    protected void initData(Bundle savedInstanceState) {
       // The result is dropped, so a failed load leaves the views as the layout defines them.
       update(mSettings.getCurrentVersion());
    }

    private boolean update(long version) {
        boolean result = true;
        // On failure nothing is changed and false goes back to refresh's caller.
        if (!initDataModel(version)){
            result = false;
        } else {
            // The image is only requested for a non-empty URL; the loader gets the progress bar
            // and the reward's aspect ratio.
            if (mReward.getImageUrl() != null && !mReward.getImageUrl().isEmpty()) {
                AsyncImageLoader.getInstance(getContext()).loadTransformImage(mReward.getImageUrl(), mRewardImage, mProgressBar, null, mReward.getAspectRatio());
            }
            mRewardTitle.setText(mReward.getTitle());
            String offer;
            // Both value and currency must be non-empty to use the template, e.g. value "20" with
            // currency "CHF"; otherwise the bare value is shown.
            if (!mReward.getOfferValue().isEmpty() && !mReward.getCurrency().isEmpty()) {
                offer = getResources().getString(R.string.offer_template, mReward.getOfferValue(), mReward.getCurrency());
            } else {
                offer = mReward.getOfferValue();
            }
            mRewardPrice.setText(offer);
            // Zero required points hides the points block; both branches hide the welcome bonus
            // text.
            if (mReward.getRequiredPoints() == 0) {
                mWelcomeBonusText.setVisibility(View.GONE);
                mPointsWrapper.setVisibility(View.GONE);
            } else {
                mWelcomeBonusText.setVisibility(View.GONE);
                mPointsWrapper.setVisibility(View.VISIBLE);
                mPointsCount.setText(mReward.getRequiredPoints().toString());

                int pts = mReward.getRequiredPoints();
                // The plural form is chosen by pts and pts is also the format argument, so the
                // string carries the number.
                String points = getContext().getResources().getQuantityString(R.plurals.points_plural, pts, pts);
                rewardPointsText.setText(points);
            }


            try {
                // The date is parsed with one pattern and shown with another. A parse failure is
                // logged and the field is made INVISIBLE, which keeps its space in the layout.
                SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.FORMAT_DATA_YEAR_TEMPLATE, Locale.getDefault());
                Date date = dateFormat.parse(mReward.getValidUntil());
                dateFormat = new SimpleDateFormat(Constants.FORMAT_DATA_OTHER_TEMPLATE, Locale.getDefault());
                mValidUntil.setText(dateFormat.format(date));
                mValidUntil.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                Log.e(RewardDetailFragment.class.getSimpleName(), e.getMessage(), e);
                mValidUntil.setVisibility(View.INVISIBLE);
            }
            mValidWith.setText(mReward.getValidFor());
            // The info buttons only make sense when there are notes, since ReadFragment shows
            // exactly the notes.
            if (mReward.getNotes() == null || mReward.getNotes().isEmpty()) {
                mInfoBtn.setVisibility(View.GONE);
                mInfoBtnActivated.setVisibility(View.GONE);
            } else {
                mInfoBtn.setVisibility(View.VISIBLE);
                mInfoBtnActivated.setVisibility(View.VISIBLE);
            }
            // A reward that needs points gets a 60sp discount label; a zero-points reward gets a
            // 30sp label with empty text.
            mDiscountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mReward.getRequiredPoints() != 0 ? 60 : 30);
            mDiscountLabel.setText(mReward.getRequiredPoints() != 0 ? mReward.getDiscountLabel() : "");

            // Both calls read mUser and mReward, so they must follow a successful initDataModel.
            initRewardBtn();
            qrInit();
            setTitle(getResources().getString(R.string.rewards));
        }
        return result;
    }

    private boolean initDataModel(long version) {
        boolean result = true;
        // A missing argument gives id -1, which is passed to the query as is.
        Integer id = getArguments().getInt(Constants.ID_TAG, -1);
        List<Reward> list = DaoServiceFactory.getInstance().getService(RewardDBService.class).readAll(version, id);
        if (list.isEmpty()) {
            result = false;
        } else {
            mReward = list.get(0);
            // The first user of the version is the current user; the load only counts as
            // successful when a reward and a user are both found.
            List<User> userList = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(version);
            if (userList.isEmpty()) {
                result = false;
            } else {
                mUser = userList.get(0);
            }
        }
        return result;
    }

    /**
     * The button is styled enabled when the user's points reach the required ones: 120 against 100
     * gives the enabled colours, 80 against 100 gives gray. A NumberFormatException also falls
     * back to gray. The button text and click handling are the same in both cases.
     */
    private void initRewardBtn() {
        try {
            Integer totalPoints = mUser.getPoints();
            Integer rewardPoints = mReward.getRequiredPoints();
            mGetRewardBtn.setText(getContext().getString(R.string.get_reward));
            if (totalPoints < rewardPoints) {
                mGetRewardBtn.setBackgroundResource(R.drawable.button_background_stroke);
                mGetRewardBtn.setTextColor(getResources().getColor(R.color.button_gray));
            } else {
                mGetRewardBtn.setBackgroundResource(R.drawable.button_point_stroke_enabled);
                mGetRewardBtn.setTextColor(getResources().getColor(R.color.pointsColor));
            }
        } catch (NumberFormatException e) {
            mGetRewardBtn.setBackgroundResource(R.drawable.button_background_stroke);
            mGetRewardBtn.setTextColor(getResources().getColor(R.color.button_gray));
        }
    }

    private void qrInit() {
        // The encoded text is the user id, "#", then the reward id, so user 7 and reward 42 give
        // "7#42", drawn 500 pixels in size. An encoding failure is only logged and the image is
        // left as it was.
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(mUser.getMId() + "#" +
                mReward.getMId(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 500);
        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap(getResources().getColor(R.color.silver));
            mQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.e(RewardDetailFragment.class.getSimpleName(), e.getMessage(), e);
        }


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_rewards_detail;
    }

    @Override
    protected void mapViews(View view) {
        mRewardTitle = (TextView) view.findViewById(R.id.rewardTitle);
        mRewardPrice = (TextView) view.findViewById(R.id.rewardPrice);
        // The strike-through flag is added once when views are mapped, so every offer text shows
        // crossed out.
        mRewardPrice.setPaintFlags(mRewardPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mRewardImage = (ImageView) view.findViewById(R.id.rewardImage);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mGetRewardBtn = (TextView) view.findViewById(R.id.getRewardBtn);
        mInfoBtn = view.findViewById(R.id.infoBtn);
        mInfoBtnActivated = view.findViewById(R.id.infoBtnActivated);
        mPointsCount = (TextView) view.findViewById(R.id.pointsCount);

        rewardPointsText = (TextView) view.findViewById(R.id.rewardPointsText);

        mQrCode = (ImageView) view.findViewById(R.id.qrCode);


        mRewardPreviewLayout = view.findViewById(R.id.rewardPreview);
        mRewardActivatedLayout = view.findViewById(R.id.rewardActivated);

        mRewardActivatedBottom = view.findViewById(R.id.rewardActivatedBottom);
        mRewardPreviewBottom = view.findViewById(R.id.rewardPreviewBottom);

        mValidUntil = (TextView) view.findViewById(R.id.validUntil);
        mValidWith = (TextView) view.findViewById(R.id.validWith);

        mDiscountLabel = (TextView) view.findViewById(R.id.discountLabel);
        mWelcomeBonusText = (TextView) view.findViewById(R.id.welcomeBonusText);
        mPointsWrapper = view.findViewById(R.id.pointsWrapper);
    }

    @Override
    public boolean refresh(long version) {
        return update(version);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return RewardDetailFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return RewardDetailFragment.class.getName();
    }


    @Override
    protected void initActions() {
        mInfoBtn.setOnClickListener(this);
        mInfoBtnActivated.setOnClickListener(this);
        mGetRewardBtn.setOnClickListener(this);
    }

    /**
     * Uses the same comparison as initRewardBtn. Too few points shows a message dialog; enough
     * points hides the preview views and shows the activated ones. INVISIBLE keeps the hidden
     * views' space.
     */
    private void checkPoints() {
        try {
            Integer totalPoints = mUser.getPoints();
            Integer rewardPoints = mReward.getRequiredPoints();
            if (totalPoints < rewardPoints) {
                DialogUtil.showDialogMessage(getString(R.string.app_name),
                        getResources().getString(R.string.not_enought_points),
                        getChildFragmentManager(),
                        null);
            } else {
                mRewardPreviewLayout.setVisibility(View.INVISIBLE);
                mRewardPreviewBottom.setVisibility(View.INVISIBLE);
                mRewardActivatedLayout.setVisibility(View.VISIBLE);
                mRewardActivatedBottom.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            Log.e(RewardDetailFragment.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        // One timestamp guards all three buttons, so a tap on any of them blocks taps on the
        // others for the configured interval.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources()
                .getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.infoBtn:
            case R.id.infoBtnActivated:
                Bundle bundle = new Bundle();
                // The reward id is passed under the key ReadFragment.update reads; the cast
                // requires the host to be MainActivity.
                bundle.putInt(Constants.ID_TAG, mReward.getMId());
                ((MainActivity) getActivity()).openFragment(ReadFragment.class, true, bundle);
                break;
            case R.id.getRewardBtn:
                checkPoints();
                break;
        }
    }
}
