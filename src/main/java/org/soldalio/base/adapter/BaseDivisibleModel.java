/*
 * Model base that carries two per-item flags, both false until set, saying whether a divider
 * belongs above or below the item. BaseDivisibleHolder copies them on bind, and the divider
 * decorations read them from there.
 */
package org.soldalio.base.adapter;

public abstract class BaseDivisibleModel <M> extends BaseModel<M> {

    protected boolean hasTopDivider = false;
    protected boolean hasBottomDivider = false;

    public BaseDivisibleModel(M model) {
        super(model);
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
