/*
 * Binds a WelcomeNewsModel into the welcome row. mapView caches the name and company views and
 * hides the next button once per inflated row. setModel fills those views on each bind and sends
 * debounced taps to the model's listener.
 */
package ch.clientcard.android.adapter.news;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleHolder;

public class WelcomeNewsHolder extends BaseDivisibleHolder<WelcomeNewsModel> {

    private TextView userName;
    private TextView companyTeam;
    private View nextBtn;

    /**
     * Elapsed-realtime of the last accepted tap, kept per holder across rebinds.
     */
    private long mLastClickTime;

    public WelcomeNewsHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void mapView(View convertView) {
        userName = (TextView) convertView.findViewById(R.id.userName);
        companyTeam = (TextView) convertView.findViewById(R.id.companyTeam);
        nextBtn = convertView.findViewById(R.id.nextBtn);
        nextBtn.setVisibility(View.GONE);
    }

    @Override
    public void setModel(final WelcomeNewsModel model, int position) {
        super.setModel(model, position);

        // A tap passes only when at least the resource's delay has elapsed since the last accepted
        // tap, and only then does it update the timestamp.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= itemView.getContext().getResources()
                        .getInteger(R.integer.double_click_prevent_duration)) {
                    // If click happened after duration was passed - set last click time and perform click event.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    model.getListener().onItemClick(model);
                }
            }
        });

        userName.setText(model.getUserName());
        // A null or empty name collapses the view with GONE, removing its space.
        userName.setVisibility(model.getUserName() != null && !model.getUserName().isEmpty() ? View.VISIBLE : View.GONE);
        companyTeam.setText(model.getCompanyName());

    }

}
