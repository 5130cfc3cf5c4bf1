/*
 * Shows rewards in a list by building one row view per Reward and binding it through an inner
 * holder kept in the view's tag, so recycled rows reuse their looked-up child views. Binding fills
 * in title, offer, points and seen state, enables the points badge against the user set through
 * setUser, and sizes the image area from the parent view's width. Binding position 0 also measures
 * that row and stores its height for getFirstItemHeight. Tapping a row hands its reward to the
 * hosting MainActivity, with repeat taps inside a configured interval ignored.
 */
package ch.clientcard.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.utils.AsyncImageLoader;

import java.util.List;

public class RewardsAdapter extends ArrayAdapter<Reward> {

	/**
	 * Written only when the row at position 0 is bound, so it stays 0 until then.
	 */
	private int heightFirstElement = 0;

	/**
	 * Must be set before rows are bound, because setModel reads the user's points to enable or
	 * disable the badge.
	 */
	private User mUser;

	/**
	 * Its width minus its horizontal padding gives the width of every row's image area.
	 */
	private final View mParent;

	public RewardsAdapter(Context context, int resource, List<Reward> objects, View parent) {
		super(context, resource, objects);
		mParent = parent;
	}

	public int getFirstItemHeight() {
		return heightFirstElement;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Reward model = getItem(position);

		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_reward, null);

			// A freshly inflated row gets its holder here; a recycled row keeps the holder it
			// already carries in its tag.
			if (view.getTag() == null) {
				RewardHolder holder = new RewardHolder(view);
				view.setTag(holder);
			}
		}

		RewardHolder holder = (RewardHolder) view.getTag();
		if (model != null) {
			holder.setModel(model, position);
		}

		return view;
	}

	private class RewardHolder {
		private Reward mModel;
		private final View mSeen;
		private final View mRewardPoints;
		private final TextView mRewardPointsCount;
		private final TextView mRewardPointsText;
		private final View mView;
		private final ImageView mRewardImage;

		private final TextView mRewardTitle;

		private final TextView mRewardPrice;

		private final View mBottom;

		private final ProgressBar mProgressBar;
		private final TextView mDiscountLabel;

		private final RelativeLayout mTopWrapper;

		private long mLastClickTime;

		public RewardHolder(View convertView) {
			mView = convertView;
			mRewardTitle = (TextView) convertView.findViewById(R.id.rewardTitle);
			mRewardPrice = (TextView) convertView.findViewById(R.id.rewardPrice);
			// Adds strike-through to the price while keeping the flags already set on it.
			mRewardPrice.setPaintFlags(mRewardPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mTopWrapper = (RelativeLayout) convertView.findViewById(R.id.topWrapper);
			mRewardImage = (ImageView) convertView.findViewById(R.id.rewardImage);
			mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			mRewardPoints = convertView.findViewById(R.id.rewardPoints);
			mRewardPointsCount = (TextView)convertView.findViewById(R.id.rewardPointsCount);
			mRewardPointsText = (TextView)convertView.findViewById(R.id.rewardPointsText);
			mDiscountLabel = (TextView)convertView.findViewById(R.id.discountLabel);
			mBottom = convertView.findViewById(R.id.bottom);
			mBottom.invalidate();
			mSeen = convertView.findViewById(R.id.seen);
		}

		private void setBtnEnabled(boolean enabled) {
			mRewardPoints.setEnabled(enabled);
			mRewardPointsCount.setEnabled(enabled);
			mRewardPointsText.setEnabled(enabled);
		}

		public void setModel(Reward model, int position) {
			mModel = model;

			// The listener reads mModel when tapped, so a recycled row opens whichever reward it
			// was last bound to.
			mView.setOnClickListener(listenerView);

			if(mModel.getAspectRatio() != null) {
				setLayoutParams(mTopWrapper, mModel.getAspectRatio());
			}

			if(mModel.getImageUrl() != null && ! mModel.getImageUrl().isEmpty()) {
				AsyncImageLoader.getInstance(getContext())
						.loadTransformImage(mModel.getImageUrl(), mRewardImage, mProgressBar, null, mModel.getAspectRatio());
			}

			mRewardTitle.setText(mModel.getTitle());
			String offerString = "";
			// With both value and currency present the offer_template string formats them
			// together; otherwise the bare value is shown, which may be empty.
			if (!mModel.getOfferValue().isEmpty() && !mModel.getCurrency().isEmpty()) {
				offerString = getContext().getResources().getString(R.string.offer_template, mModel.getOfferValue(), mModel.getCurrency());
			} else {
				offerString = mModel.getOfferValue();
			}

			mRewardPrice.setText(offerString);
			// Rewards needing no points get a 30sp label with empty text, and the others get 60sp.
			mDiscountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, model.getRequiredPoints() == 0? 30 : 60);
			mDiscountLabel.setText(model.getRequiredPoints() == 0? "" : mModel.getDiscountLabel());
			mRewardPointsCount.setText(model.getRequiredPoints() == 0? "" : mModel.getRequiredPoints().toString());
			mRewardPoints.setVisibility(model.getRequiredPoints() == 0? View.INVISIBLE : View.VISIBLE);
			int publicPointsPlural = model.getRequiredPoints() == 0? 0 : mModel.getRequiredPoints();
			// The same count picks the plural form and fills its placeholder, so a count of 1 and
			// a count of 5 can use different wording.
			String pointsText = getContext().getResources().getQuantityString(R.plurals.points_plural, publicPointsPlural, publicPointsPlural);
			mRewardPointsText.setText(pointsText);

			try {
				Integer totalPoints = mUser.getPoints();
				Integer pointsCount = mModel.getRequiredPoints();

				mRewardPointsText.setVisibility(pointsCount == 0? View.GONE : View.VISIBLE);
				// A user with 120 points gets an enabled badge for a 100-point reward and a
				// disabled one for a 150-point reward.
				if(totalPoints >= pointsCount) {
					setBtnEnabled(true);
				} else {
					setBtnEnabled(false);
				}

			} catch (NumberFormatException ex) {
				setBtnEnabled(false);
			}

			mSeen.setVisibility(mModel.getIsSeen() ? View.INVISIBLE : View.VISIBLE);

			// Measuring with unspecified size gives the row's natural height, which
			// getFirstItemHeight then returns.
			if (position == 0) {
				mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				heightFirstElement = mView.getMeasuredHeight();
			}
		}

		/**
		 * Height follows width times scale: a parent 1080 wide with 20 padding on each side gives
		 * width 1040, and a scale of 0.5 gives height 520.
		 */
		private void setLayoutParams(ViewGroup layout, float scale) {
			int paddings = mParent.getPaddingLeft() + mParent.getPaddingRight();
			int width = mParent.getWidth() - paddings;
			int height = (int)(width * scale);

			ViewGroup.LayoutParams params = layout.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(width, height);
			}
			else {
				params.width = width;
				params.height = height;
			}

			layout.setLayoutParams(params);
		}

		private final View.OnClickListener listenerView = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preventing multiple clicks within the configured threshold
				if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
					return;
				}
				// Starting from 0, the first tap passes as soon as elapsed time since boot exceeds
				// the threshold, and each accepted tap resets the window.
				mLastClickTime = SystemClock.elapsedRealtime();
				((MainActivity) getContext()).openReward(mModel);
			}
		};
	}
}
