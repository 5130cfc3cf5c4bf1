/*
 * Holder base that copies the model's top and bottom divider flags into its own fields on every
 * bind, so item decorations can read them from the holder. Flags are overwritten each time because
 * a recycled holder still carries the values of the row it showed before. A subclass that
 * overrides setModel must call super or the flags go stale.
 */
package org.soldalio.base.adapter;

import android.content.Context;
import android.view.View;

abstract public class BaseDivisibleHolder<T extends BaseDivisibleModel> extends BaseHolder<T> {
    protected boolean hasTopDivider = false;
    protected boolean hasBottomDivider = false;

    public BaseDivisibleHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setModel(T model, int position) {
        setHasBottomDivider(model.hasBottomDivider());
        setHasTopDivider(model.hasTopDivider());
    }

    public boolean hasTopDivider() {
        return hasTopDivider;
    }

    public boolean hasBottomDivider() {
        return hasBottomDivider;
    }

    public void setHasTopDivider(boolean hasTopDivider) {
        this.hasTopDivider = hasTopDivider;
    }

    public void setHasBottomDivider(boolean hasBottomDivider) {
        this.hasBottomDivider = hasBottomDivider;
    }
}
