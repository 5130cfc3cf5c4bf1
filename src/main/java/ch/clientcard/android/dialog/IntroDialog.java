/*
 * Shows one full-screen step of a guided tour: a highlight around a view of the activity, a text
 * box with next and optional skip buttons, arrows and a row of progress dots. IntroDialogBuilder
 * parcels the step as an ItemData into the arguments, and createDialog unpacks it, maps the layout
 * and fills it. Clicks are forwarded to the target fragment as an IntroDialogListener, together
 * with the next-step id. Positioning needs the target's centre and the measured content height, so
 * registerObservers gathers both, waiting for layout when needed.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.view.HintView;

public class IntroDialog extends DialogFragment {

	/**
	 * These values serve both arrowPosition, which picks the arrow to show, and gravity, which
	 * puts the text box below or above the target. NONE hides both arrows and places the box above
	 * the target.
	 */
	public static final int GRAVITY_TOP = 0;
	public static final int GRAVITY_BOTTOM = 1;
	public static final int GRAVITY_NONE = 2;

	private static final String TAG_ITEM_DATA = "TAG_ITEM_DATA";
	private static final String TAG_POSITION = "TAG_POSITION";

	private TextView mText;
	private TextView mNextButton;
	private TextView mSkipBtn;
    private LinearLayout mCounterLayout;
    private HintView mHintView;

	private View mTopArrow;
	private View mBottomArrow;
	private String mTextString;
	private String mTextButton;
	private int mTotalCount;
	private int mCurrentPosition;
	private int mArrowPosition;
	private int mGravity;
	private int mNextIntro;
	private boolean mShowSkip;
	private boolean mShowSkipBottom;
	private int mTarget;
	private ItemData mItemData;
	/**
	 * Positions and sizes start at -1, meaning not yet measured, and updateViewPosition waits
	 * until none of them is -1.
	 */
	private int mPositionY = -1;
	private int mPositionX = -1;
	private int mContentHeight = -1;
	private int mRootTop = -1;
	private int mRootLeft = -1;
	private int mRadius;

	private View mContentLayout;
	private View mRootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

	/**
	 * Creating a builder creates the dialog and makes it non-cancelable. Only the last addItem
	 * call is kept, and build() stores it under TAG_ITEM_DATA, so call addItem before build.
	 */
	public static class IntroDialogBuilder {
		final IntroDialog mDialog = new IntroDialog();
		ItemData mItemData;

		public IntroDialogBuilder() {
			mDialog.setCancelable(false);
		}

        public IntroDialogBuilder addItem(int buttonResource,
				int textResource, int target, int radius, int arrowPosition,
				int gravity, int totalCount, int position, int nextIntro,
				boolean showSkip, boolean showSkipBottom) {
			mItemData = new ItemData(buttonResource, textResource, target,
					radius, arrowPosition, gravity, totalCount, position,
					nextIntro, showSkip, showSkipBottom);
			return this;
		}

		public IntroDialog build() {
			Bundle args = new Bundle();
			args.putParcelable(TAG_ITEM_DATA, mItemData);
			mDialog.setArguments(args);
			return mDialog;
		}

		/**
		 * The target fragment must implement IntroDialogListener, because every click handler
		 * casts it to that type.
		 */
		public IntroDialogBuilder setTargetFragment(Fragment targetFragment,
				int requestCode) {
			mDialog.setTargetFragment(targetFragment, requestCode);
			return this;
		}

	}

	/**
	 * Carries the step through the fragment arguments. writeToParcel and the Parcel constructor
	 * must keep the same field order (text resource first, then button resource), which differs
	 * from the public constructor's parameter order.
	 */
	public static class ItemData implements Parcelable {

        private int textResource = 0;
        private int buttonResource = 0;
        private int targetView = 0;
		private int radius = 0;
        private int arrowPosition = 0;
        private int gravity = 0;
        private int totalCount = 0;
        private int position = 0;
        private int nextIntro = 0;
		private boolean showSkip = false;
		private boolean mShowSkipBottom = false;

		@Override
		public int describeContents() {
			return 0;
		}

		public ItemData(int buttonResource, int textResource, int target,
				int radius, int arrowPosition, int gravity, int totalCount,
				int position, int nextIntro, boolean showSkip,
				boolean showSkipBottom) {

			this.buttonResource = buttonResource;
            this.textResource = textResource;
			this.targetView = target;
			this.radius = radius;
			this.arrowPosition = arrowPosition;
			this.gravity = gravity;
			this.totalCount = totalCount;
			this.position = position;
			this.nextIntro = nextIntro;
			this.showSkip = showSkip;
			mShowSkipBottom = showSkipBottom;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {

            out.writeInt(textResource);
			out.writeInt(buttonResource);
			out.writeInt(targetView);
			out.writeInt(radius);
			out.writeInt(arrowPosition);
			out.writeInt(gravity);
			out.writeInt(totalCount);
			out.writeInt(position);
			out.writeInt(nextIntro);
			out.writeInt(showSkip ? 1 : 0);
			out.writeInt(mShowSkipBottom ? 1 : 0);

		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public ItemData createFromParcel(Parcel in) {
				return new ItemData(in);
			}

			@Override
			public ItemData[] newArray(int size) {
				return new ItemData[size];
			}
		};

		private ItemData(Parcel in) {

            textResource = in.readInt();
            buttonResource = in.readInt();
			targetView = in.readInt();
			radius = in.readInt();
			arrowPosition = in.readInt();
			gravity = in.readInt();
			totalCount = in.readInt();
			position = in.readInt();
			nextIntro = in.readInt();
			showSkip = in.readInt() == 1;
			mShowSkipBottom = in.readInt() == 1;
		}
	}

	/**
	 * The order matters: the arguments are read first, the style is set before the base dialog is
	 * created so that it takes the full-screen theme, and the views are mapped before updateView
	 * fills them.
	 */
	private Dialog createDialog(Bundle savedInstanceState) {

		fillData();
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Neither the back key nor a touch outside closes a tour step.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setContentView(getLayoutId());
        mapView(dialog);
		updateView();

		return dialog;
	}

	private void fillData() {

        mItemData = getArguments().getParcelable(TAG_ITEM_DATA);
		if (mItemData == null) {
			dismiss();
		}
	}

	private void updateView() {

		// Copies the step into fields and resolves the text and button strings, so both resource
		// ids must name valid string resources.
		mTarget = mItemData.targetView;
		mRadius = mItemData.radius;
		mTextString = getResources().getString(mItemData.textResource);
		mTextButton = getResources().getString(mItemData.buttonResource);
		mArrowPosition = mItemData.arrowPosition;
		mGravity = mItemData.gravity;
		mTotalCount = mItemData.totalCount;
		mCurrentPosition = mItemData.position;
		mNextIntro = mItemData.nextIntro;
		mShowSkip = mItemData.showSkip;
		mShowSkipBottom = mItemData.mShowSkipBottom;

		fillView();

    }

	private void fillView() {

		// INVISIBLE rather than GONE, so both arrows keep their space in the layout.
		mTopArrow.setVisibility(mArrowPosition == GRAVITY_TOP ? View.VISIBLE : View.INVISIBLE);
		mBottomArrow.setVisibility(mArrowPosition == GRAVITY_BOTTOM ? View.VISIBLE : View.INVISIBLE);

		fillCounters();

		mText.setText(mTextString);
		mNextButton.setText(mTextButton);

		// The next, skip and highlight clicks all pass mNextIntro and this dialog to the target
		// fragment, which then decides the next step and when to close.
		mNextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				((IntroDialogListener) IntroDialog.this.getTargetFragment())
						.onNextClick(mNextIntro, IntroDialog.this);
			}
		});

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The skip button sits at the end edge: at the bottom when mShowSkipBottom is set, at the
		// top otherwise.
		lp.gravity = Gravity.END
				| (mShowSkipBottom ? Gravity.BOTTOM : Gravity.TOP);
		mSkipBtn.setLayoutParams(lp);
		mSkipBtn.setVisibility(mShowSkip ? View.VISIBLE : View.GONE);
		mSkipBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				((IntroDialogListener) IntroDialog.this.getTargetFragment())
						.onSkipClick(mNextIntro, IntroDialog.this);
			}
		});
		
		mHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				((IntroDialogListener) IntroDialog.this.getTargetFragment())
						.onCircleClick(mNextIntro, IntroDialog.this);
			}
		});
		
		registerObservers();
	}

	private void fillCounters() {
		// A single-step tour shows no counter row.
		if (mTotalCount == 1) {
			mCounterLayout.setVisibility(View.GONE);
		} else {
			// Adds one dot per step, each with weight 1 out of a weight sum of mTotalCount. Only
			// the dot at mCurrentPosition is enabled, so 4 steps at position 2 give off, off, on,
			// off. A count of 0 adds no dots but leaves the row visible. Dots are appended, so the
			// row must start empty.
			for (int i = 0; i < mTotalCount; i++) {
				View counter = new View(getActivity());
                counter.setBackgroundResource(R.drawable.background_intro_counter);
                counter.setEnabled(i == mCurrentPosition);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelOffset(
								R.dimen.intro_counter_size),
						getResources().getDimensionPixelOffset(
								R.dimen.intro_counter_size));
				lp.leftMargin = getResources().getDimensionPixelOffset(
						R.dimen.intro_counter_size);
				lp.rightMargin = getResources().getDimensionPixelOffset(
						R.dimen.intro_counter_size);
				lp.weight = 1;
				counter.setLayoutParams(lp);
				mCounterLayout.setWeightSum(mTotalCount);
				mCounterLayout.addView(counter);
			}
		}
	}

	private void registerObservers() {
		// Register for content size
		final ViewTreeObserver vto = mContentLayout.getViewTreeObserver();
		// Reads the content height and root position at once. If the content is not laid out yet
		// (height 0), a one-shot global layout listener removes itself and reads them again.
		if (vto.isAlive()) {
			mContentHeight = mContentLayout.getHeight();
			int rootLoc[] = new int[2];
			mRootView.getLocationOnScreen(rootLoc);
			mRootLeft = rootLoc[0];
			mRootTop = rootLoc[1];
			updateViewPosition();

			if (mContentHeight == 0) {
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mContentLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mContentHeight = mContentLayout.getHeight();
						int rootLoc[] = new int[2];
						mRootView.getLocationOnScreen(rootLoc);
						mRootLeft = rootLoc[0];
						mRootTop = rootLoc[1];
						updateViewPosition();
					}
				});
			}
		}

		// Register for anchor view
		final View anchor = getActivity().findViewById(mTarget);
		// mTarget is looked up in the activity, not in the dialog. If no such view exists, the
		// position stays -1 and the box is never placed.
		if (anchor != null) {
			int loc[] = new int[2];
			anchor.getLocationOnScreen(loc);
			// Gives the anchor's centre in screen pixels: a left edge of 100 and a width of 80
			// give x 140.
			mPositionX = loc[0] + anchor.getWidth() / 2;
			mPositionY = loc[1] + anchor.getHeight() / 2;
			updateViewPosition();

			// A centre of exactly (0, 0) is taken to mean the anchor is not laid out yet, so the
			// code waits for one layout pass and measures again.
			if (mPositionX == 0 && mPositionY == 0) {
				final ViewTreeObserver targetVto = anchor.getViewTreeObserver();
				if (targetVto.isAlive()) {
					targetVto
							.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									anchor.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
									int loc[] = new int[2];
									anchor.getLocationOnScreen(loc);
									mPositionX = loc[0] + anchor.getWidth()
											/ 2;
									mPositionY = loc[1] + anchor.getHeight()
											/ 2;
									updateViewPosition();
								}
							});
				}
			}
		}
	}

	public void updateViewPosition() {
		// Called from every measurement path, this does nothing until the anchor centre, a
		// non-zero content height and the root origin are all known. The order in which the layout
		// callbacks arrive therefore does not matter.
		if (mPositionX != -1 && mPositionY != -1 && mContentHeight != -1
				&& mContentHeight != 0 && mRootTop != -1 && mRootLeft != -1) {

			// Subtracting the root origin turns screen coordinates into coordinates relative to
			// the root.
			mHintView.setPosition(mPositionX - mRootLeft, mPositionY
					- mRootTop);
			mHintView.setRadius(mRadius);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentLayout
					.getLayoutParams();

			int offset = getResources().getDimensionPixelOffset(
					R.dimen.intro_dialog_inset);

			// With GRAVITY_BOTTOM the box starts below the circle: a centre of 500, a radius of
			// 60, a root top of 50 and an inset of 16 give 500+60-50+16 = 526. Otherwise the box
			// ends above the circle: with a content height of 200, 500-200-50-60-16 = 174.
			int topMargin = mGravity == GRAVITY_BOTTOM ? mPositionY + mRadius
					- mRootTop + offset : mPositionY - mContentHeight - mRootTop
					- mRadius - offset;

			lp.topMargin = topMargin;
			mContentLayout.setLayoutParams(lp);
		}
	}

    private int getLayoutId() {
        return R.layout.dialog_hint;
    }

    /**
     * These ids must exist in dialog_hint, and the casts assume the matching view types.
     */
    private void mapView(Dialog dialog) {
        mContentLayout = dialog.findViewById(R.id.contentLayout);
        mRootView = dialog.findViewById(R.id.rootView);
        mTopArrow = dialog.findViewById(R.id.topArrow);
        mBottomArrow = dialog.findViewById(R.id.bottomArrow);
        mCounterLayout = (LinearLayout) dialog.findViewById(R.id.counterLayout);
        mText = (TextView) dialog.findViewById(R.id.text);
        mNextButton = (TextView) dialog.findViewById(R.id.nextBtn);
        mHintView = (HintView) dialog.findViewById(R.id.hintView);
        mSkipBtn = (TextView) dialog.findViewById(R.id.skipBtn);
    }

}
