/*
 * Checks two things. BaseRecyclerAdapter must create the holder class registered for a layout.
 * Both divider decorations must turn each model's divider flags into item offsets. The three
 * models cover three cases: "bottom" keeps the bottom divider that Item's constructor sets, "top"
 * has only a top divider, and "none" has neither. The decorations are called directly on the
 * laid-out children rather than being added to the list.
 */
package org.soldalio.base.adapter;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soldalio.base.R;
import org.soldalio.base.example.ExampleFragment.Item;
import org.soldalio.base.example.ExampleFragment.ItemHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void buildsRegisteredHolderAndDecorationsGiveDividerOffsets() {
        Context context = RuntimeEnvironment.getApplication();
        Item top = new Item("top");
        top.setHasTopDivider(true);
        top.setHasBottomDivider(false);
        Item none = new Item("none");
        none.setHasBottomDivider(false);
        // The anonymous subclass adds no behaviour, so only the base adapter's own code is tested.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(context) {
        };
        adapter.registerType(R.layout.example_item, ItemHolder.class);
        adapter.setModels(Arrays.<BaseModel>asList(new Item("bottom"), top, none));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measure and layout make the RecyclerView create and attach its rows; without them
        // getChildAt would find no children. A 480 by 800 area holds all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // With a size of 2, the bottom-divider item gets bottom 2, the top-divider item gets top
        // 2, and the item with no flags gets an empty rect.
        Rect[] expected = {new Rect(0, 0, 0, 2), new Rect(0, 2, 0, 0), new Rect()};
        for (RecyclerView.ItemDecoration decoration : new RecyclerView.ItemDecoration[] {
                new DividerItemDecoration(DividerItemDecoration.VERTICAL_LIST, 2),
                new DividerItemDrawableDecoration(2, 0xff000000)}) {
            for (int i = 0; i < 3; i++) {
                View child = list.getChildAt(i);
                assertTrue(list.getChildViewHolder(child) instanceof ItemHolder);
                // Every side starts at 9, so a match also shows that the decoration overwrote
                // every side, not just the divider's side.
                Rect offsets = new Rect(9, 9, 9, 9);
                decoration.getItemOffsets(offsets, child, list, null);
                assertEquals(expected[i], offsets);
            }
        }

        // The drawn dividers run between the list's left and right padding.
        list.setPadding(10, 0, 30, 0);
        final List<RectF> drawn = new ArrayList<>();
        // This Canvas records each drawRect call instead of drawing. Two rects are expected, one
        // each for the "bottom" and "top" items, since "none" has no divider. Each rect spans from
        // the left padding of 10 to 480 minus the right padding of 30, which is 450.
        new DividerItemDrawableDecoration(2, 0xff000000).onDraw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add(rect);
            }
        }, list, null);
        assertEquals(2, drawn.size());
        for (RectF rect : drawn) {
            assertEquals(10f, rect.left, 0f);
            assertEquals(450f, rect.right, 0f);
        }
    }
}
