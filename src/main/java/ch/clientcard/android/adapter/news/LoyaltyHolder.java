/*
 * Binds a LoyaltyModel into a list row. mapView caches the text view once per inflated row.
 * setModel runs on every bind: it shows the model's currency exchange text and sends row taps to
 * the model's listener, dropping taps that come too soon after the last accepted one.
 */
package ch.clientcard.android.adapter.news;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleHolder;

public class LoyaltyHolder extends BaseDivisibleHolder<LoyaltyModel> {

    private TextView currencyExchange;

    /**
     * Elapsed-realtime of the last accepted tap. It is kept per holder, so it carries over when
     * the row is rebound to another model.
     */
    private long mLastClickTime;

    public LoyaltyHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void mapView(View convertView) {
        currencyExchange = (TextView) convertView.findViewById(R.id.currencyExchange);
    }

    @Override
    public void setModel(final LoyaltyModel model, int position) {
        super.setModel(model, position);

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

        currencyExchange.setText(model.getCurrencyExchange());

    }

}
