/*
 * Defines the error display a Mosby view must offer, from an exception, a resource id or a text.
 */
package org.soldalio.base.fragment.view;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BaseView extends MvpView {
    void showError(Exception ex);

    void showError(int errorId);

    void showError(String error);
}
