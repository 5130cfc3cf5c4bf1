/*
 * An LCE fragment that shows a RecyclerView of text rows. initData builds an adapter that maps the
 * example_item layout to ItemHolder, sets a linear layout with 2-pixel dividers, and then calls
 * loadData. loadData shows the loading state and asks ExamplePresenter for items, and the
 * presenter returns them through setData. Item is a divisible string model whose type is the same
 * layout id that ItemHolder is registered under.
 */
package org.soldalio.base.example;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import org.soldalio.base.R;
import org.soldalio.base.adapter.BaseDivisibleHolder;
import org.soldalio.base.adapter.BaseDivisibleModel;
import org.soldalio.base.adapter.BaseModel;
import org.soldalio.base.adapter.BaseRecyclerAdapter;
import org.soldalio.base.adapter.DividerItemDecoration;
import org.soldalio.base.fragment.BaseMvpLceFragment;

import java.util.List;

public class ExampleFragment extends BaseMvpLceFragment<RecyclerView, List<BaseModel>,
        MvpLceView<List<BaseModel>>, ExamplePresenter> {
    /**
     * Created in initData; setData relies on initData having run first.
     */
    private BaseRecyclerAdapter mAdapter;

    @Override
    public void injects() {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.example_fragment;
    }

    @Override
    public void initData() {
        mAdapter = new BaseRecyclerAdapter(getActivity()) {
        };
        mAdapter.registerType(R.layout.example_item, ItemHolder.class);
        // contentView is the LCE content view, the RecyclerView with id contentView in
        // example_fragment.
        contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentView.addItemDecoration(new DividerItemDecoration(DividerItemDecoration.VERTICAL_LIST, 2));
        contentView.setAdapter(mAdapter);
        // pullToRefresh is false, so this is a first load and shows the full loading state, not a
        // refresh.
        loadData(false);
    }

    @Override
    public ExamplePresenter createPresenter() {
        return new ExamplePresenter();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        showLoading(pullToRefresh);
        presenter.loadItems();
    }

    @Override
    public void setData(List<BaseModel> data) {
        mAdapter.setModels(data);
        // The RecyclerView is told the data changed so it rebinds its rows from the new list.
        mAdapter.notifyDataSetChanged();
    }

    public static class Item extends BaseDivisibleModel<String> {
        public Item(String text) {
            super(text);
            // Every Item starts with a bottom divider and no top one; callers switch the flags on
            // or off per item.
            setHasBottomDivider(true);
        }

        @Override
        public int getType() {
            return R.layout.example_item;
        }
    }

    public static class ItemHolder extends BaseDivisibleHolder<Item> {
        public ItemHolder(View itemView, Context context) {
            super(itemView, context);
        }

        @Override
        public void setModel(Item model, int position) {
            // The base holder's setModel runs first. Then the row's root view, which must be a
            // TextView or the cast fails, shows the model's string.
            super.setModel(model, position);
            ((TextView) itemView).setText(model.getModel());
        }
    }
}
