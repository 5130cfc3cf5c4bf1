/*
 * Feeds a five-page pager with a new fragment for each page it asks for, mapping positions 0 to 4
 * to card, news, rewards, a variable fourth page and more. The fourth page depends on the booking
 * flag and the mecLink value, which can be given to the constructor or changed through setters. A
 * change takes effect only for fragments created after it.
 */
package ch.clientcard.android.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.fragment.BookingFragment;
import ch.clientcard.android.fragment.CardFragment;
import ch.clientcard.android.fragment.CompanyFragment;
import ch.clientcard.android.fragment.MecShopFragment;
import ch.clientcard.android.fragment.MoreFragment;
import ch.clientcard.android.fragment.NewsFragment;
import ch.clientcard.android.fragment.RewardsFragment;

public class ToolbarPageAdapter extends FragmentStatePagerAdapter {

	/**
	 * getCount returns this, so the pager requests only positions 0 to 4.
	 */
	public static final int PAGE_COUNT = 5;

	private boolean booking = false;
	private String mecLink = "";

	public ToolbarPageAdapter(FragmentManager fm) {
		super(fm);
	}

	public ToolbarPageAdapter(FragmentManager fm, boolean booking, String mecLink) {
		super(fm);
		this.booking = booking;
		this.mecLink = mecLink;
	}

	public void setBooking(boolean booking) {
		this.booking = booking;
	}

	public boolean isBooking() {
		return booking;
	}

	public void setMecLink(String mecLink) {
		this.mecLink = mecLink;
	}

	public String getMecLink() {
		return mecLink;
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment fragment = null;

		switch (position) {
			case 0:
				fragment = new CardFragment();
				break;
			case 1:
				fragment = new NewsFragment();
				break;
			case 2:
				fragment = new RewardsFragment();
				break;
			case 3:
				// A non-empty mecLink takes precedence over booking: booking true with mecLink "x"
				// still gives MecShopFragment, while a null or empty link chooses BookingFragment
				// or CompanyFragment by the flag.
				if (mecLink != null && ! mecLink.isEmpty()) {
					fragment = new MecShopFragment();
				} else {
					fragment = booking ? new BookingFragment() : new CompanyFragment();
				}
				break;
			case 4:
				fragment = new MoreFragment();
				break;
			// Any other position yields null.
			default:
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
