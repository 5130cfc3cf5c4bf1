/*
 * Gives the view three fixed items, One, Two and Three, and switches it to showing content.
 * Mosby's ifViewAttached runs the action only while a view is attached, so the call does nothing
 * when no view is attached.
 */
package org.soldalio.base.example;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import org.soldalio.base.adapter.BaseModel;

import java.util.Arrays;
import java.util.List;

public class ExamplePresenter extends MvpBasePresenter<MvpLceView<List<BaseModel>>> {

    public void loadItems() {
        List<BaseModel> items = Arrays.<BaseModel>asList(new ExampleFragment.Item("One"),
                new ExampleFragment.Item("Two"), new ExampleFragment.Item("Three"));
        ifViewAttached(view -> {
            view.setData(items);
            view.showContent();
        });
    }
}
