package ch.clientcard.android.base.adapter;

import android.view.View;

/**
 * Holder whose views are looked up once in mapView; DividerItemDecoration reads the divider flags
 * of the model it is bound to.
 */
public abstract class BaseDivisibleHolder<M extends BaseDivisibleModel> extends BaseHolder<M> {

    public BaseDivisibleHolder(View convertView) {
        super(convertView);
        // Runs before subclass field initializers: a subclass field with one, even = null,
        // overwrites what mapView assigned.
        mapView(convertView);
    }

    protected abstract void mapView(View convertView);

    /**
     * False before the first bind, while no model is set.
     */
    public boolean hasTopDivider() {
        return mModel != null && mModel.hasTopDivider();
    }

    public boolean hasBottomDivider() {
        return mModel != null && mModel.hasBottomDivider();
    }
}
