/*
 * Shows the weekly opening hours of one location for the current data version, identified by a
 * string server id taken from the arguments or the saved state. update resolves the id, reads the
 * location and calls fillDays, which marks today's row as selected and fills each of the seven day
 * rows with its name and hours. mapViews must map the row views before update runs, since fillDays
 * writes into them.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.utils.Constants;

import java.util.Calendar;

public class OpeningHoursFragment extends BaseFragment {

    /**
     * Server id of the shown location; empty until update resolves it.
     */
    private String mId = "";
    private View mMonday;
    private View mTuesday;
    private View mWednesday;
    private View mThursday;
    private View mFriday;
    private View mSaturday;
    private View mSunday;
    private Location mLocation;

    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion(), savedInstanceState);
    }

    private boolean update(long currentVersion, Bundle savedInstanceState) {

        // A saved id is read first but only serves as the default, so an id in the arguments wins;
        // with neither, mId keeps its current value, which is empty on the first run.
        if (savedInstanceState != null) {
            mId = savedInstanceState.getString(Constants.ID_TAG, "");
        }

        mId = getArguments().getString(Constants.ID_TAG, mId);

        final LocationDBService locationDBService = DaoServiceFactory.getInstance().getService(LocationDBService.class);

        // Only the first location matching the id and version is used; it is kept in mLocation for
        // fillDays.
        mLocation = locationDBService.readByServerId(mId, currentVersion).get(0);

        fillDays();

        setTitle(getResources().getString(R.string.opening_hours));

        return true;
    }

    /**
     * Every row is deselected before today's row is selected, so exactly one row has the selected
     * state after each fill.
     */
    private void fillDays() {
        mMonday.setSelected(false);
        mTuesday.setSelected(false);
        mWednesday.setSelected(false);
        mThursday.setSelected(false);
        mFriday.setSelected(false);
        mSaturday.setSelected(false);
        mSunday.setSelected(false);

        // DAY_OF_WEEK returns the Calendar constants SUNDAY to SATURDAY; the switch matches them
        // by name, so the locale's first day of the week does not matter.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);


        switch (day) {
            case Calendar.MONDAY:
                mMonday.setSelected(true);
                break;
            case Calendar.TUESDAY:
                mTuesday.setSelected(true);
                break;
            case Calendar.WEDNESDAY:
                mWednesday.setSelected(true);
                break;
            case Calendar.THURSDAY:
                mThursday.setSelected(true);
                break;
            case Calendar.FRIDAY:
                mFriday.setSelected(true);
                break;
            case Calendar.SATURDAY:
                mSaturday.setSelected(true);
                break;
            case Calendar.SUNDAY:
                mSunday.setSelected(true);
                break;
        }


        // The numbered getters map in order, 1 through 7, to Monday through Sunday.
        fillDay(mMonday, R.string.monday, mLocation.getDay1start(), mLocation.getDay1end());
        fillDay(mTuesday, R.string.tuesday, mLocation.getDay2start(), mLocation.getDay2end());
        fillDay(mWednesday, R.string.wednesday, mLocation.getDay3start(), mLocation.getDay3end());
        fillDay(mThursday, R.string.thursday, mLocation.getDay4start(), mLocation.getDay4end());
        fillDay(mFriday, R.string.friday, mLocation.getDay5start(), mLocation.getDay5end());
        fillDay(mSaturday, R.string.saturday, mLocation.getDay6start(), mLocation.getDay6end());
        fillDay(mSunday, R.string.sunday, mLocation.getDay7start(), mLocation.getDay7end());
    }

    /**
     * A non-null end always replaces the text with start, a line break and end, even when start is
     * empty or null (then shown empty); the row is hidden only when both values are empty or null.
     */
    private void fillDay(View view, int dayNameRes, String start, String end) {

        final TextView dayName = (TextView) view.findViewById(R.id.dayName);
        final TextView dayWorktime = (TextView) view.findViewById(R.id.dayWorktime);

        dayName.setText(getResources().getString(dayNameRes));

        // Examples: start "08:00" with a null end shows "08:00"; start "08:00" with end "18:00"
        // shows "08:00", a line break and "18:00"; when the hours are hidden, INVISIBLE keeps
        // their space in the row.
        if (start != null && !start.isEmpty()) {
            dayWorktime.setVisibility(View.VISIBLE);
            dayWorktime.setText(start);
        } else {
            dayWorktime.setVisibility(View.INVISIBLE);
        }

        if (end != null) {
            dayWorktime.setVisibility(View.VISIBLE);
            dayWorktime.setText((start == null ? "" : start) + "\n" + end);
        }

        if ((start == null || start.isEmpty())
                && (end == null || end.isEmpty())) {
            dayWorktime.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_opening_hours;
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void mapViews(View view) {

        mMonday = view.findViewById(R.id.Monday);
        mTuesday = view.findViewById(R.id.Tuesday);
        mWednesday = view.findViewById(R.id.Wednesday);
        mThursday = view.findViewById(R.id.Thursday);
        mFriday = view.findViewById(R.id.Friday);
        mSaturday = view.findViewById(R.id.Saturday);
        mSunday = view.findViewById(R.id.Sunday);

    }


    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }


    @Override
    public String getFragmentName() {
        return OpeningHoursFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return OpeningHoursFragment.class.getName();
    }


}
