/*
 * Checks the order in which FragmentHelper calls back into a BaseFragmentInterface across
 * onCreateView and onViewCreated. Each fake method records its own name, and the recorded list
 * must match exactly. Adding, dropping or reordering a call fails the test.
 */
package org.soldalio.base.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soldalio.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentHelperTest {

    @Test
    public void runsTheFragmentStepsInOrder() {
        List<String> steps = new ArrayList<>();
        FragmentHelper helper = new FragmentHelper(new BaseFragmentInterface() {
            public void injects() { steps.add("injects"); }
            // example_item is used only as a layout that can be inflated; the steps list shows
            // when the helper reads the layout id.
            public int getLayoutResourceId() { steps.add("layout"); return R.layout.example_item; }
            public void initViews() { steps.add("views"); }
            public void onRestoreInstanceState(Bundle state) { steps.add("restore"); }
            public void initStatusBar() { steps.add("statusBar"); }
            public void initToolbar() { steps.add("toolbar"); }
            public void initData() { steps.add("data"); }
            // Returns no activity, so none of the recorded steps can have depended on one.
            public FragmentActivity getActivity() { return null; }
        });
        // No container and no saved state are given, so the restore step receives a null bundle.
        View view = helper.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null);
        helper.onViewCreated(view, null);
        assertEquals(Arrays.asList("injects", "layout", "views", "restore", "statusBar", "toolbar", "data"), steps);
    }
}
