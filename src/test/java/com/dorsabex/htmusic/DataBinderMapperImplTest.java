/*
 * Calls the data-binding mapper directly. A layout id and a root whose tag names that layout give
 * that layout's binding. A layout with no binding, or an empty view array, gives null, and a wrong
 * or missing tag throws. It also checks the lookups from tag string to layout id and from binding
 * id to name. JUnit makes a new instance for each test, so each test inflates its own view, and a
 * tag set in one test is gone in the next.
 */
package com.dorsabex.htmusic;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;

import com.dorsabex.htmusic.databinding.BgaAdapterItemDatabindingDummyBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.databinding.ViewDataBinding;

/** CORE-DATABINDING: the binding is picked by the layout and its root's tag. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    private final View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.bga_adapter_item_databinding_dummy, null);

    @Test
    public void layoutWithItsTagGetsItsBinding() {
        // No tag is set here, so the tag the mapper checks comes from inflating the layout; the
        // binding it returns wraps that same view as its root.
        ViewDataBinding binding = mapper.getDataBinder(null, view, R.layout.bga_adapter_item_databinding_dummy);
        assertTrue(binding instanceof BgaAdapterItemDatabindingDummyBindingImpl);
        assertSame(view, binding.getRoot());
        // Both null cases return quietly rather than throwing: a layout the mapper has no binding
        // for, and an empty view array.
        assertNull(mapper.getDataBinder(null, view, R.layout.common_toast));
        assertNull(mapper.getDataBinder(null, new View[0], R.layout.bga_adapter_item_databinding_dummy));
    }

    @Test
    public void wrongOrMissingTagThrows() {
        // A tag naming another layout is refused, and the message gives both the expected layout
        // name and the tag received.
        view.setTag("layout/common_toast_0");
        try {
            mapper.getDataBinder(null, view, R.layout.bga_adapter_item_databinding_dummy);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for bga_adapter_item_databinding_dummy is invalid. Received: layout/common_toast_0", e.getMessage());
        }
        view.setTag(null);
        // With no tag, the single-view call and the view-array call throw the same message, so one
        // loop runs both.
        for (Runnable call : new Runnable[]{
                () -> mapper.getDataBinder(null, view, R.layout.bga_adapter_item_databinding_dummy),
                () -> mapper.getDataBinder(null, new View[]{view}, R.layout.bga_adapter_item_databinding_dummy)}) {
            try {
                call.run();
                // fail() throws an AssertionError, which is not a RuntimeException, so it escapes
                // the catch below and fails the test.
                fail();
            } catch (RuntimeException e) {
                assertEquals("view must have a tag", e.getMessage());
            }
        }
    }

    @Test
    public void tagsAndBindingIdsAreLookedUp() {
        assertEquals(R.layout.bga_adapter_item_databinding_dummy, mapper.getLayoutId("layout/bga_adapter_item_databinding_dummy_0"));
        // A tag for a layout without a binding maps to 0, and so does a null tag.
        assertEquals(0, mapper.getLayoutId("layout/common_toast_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        assertEquals("viewHolder", mapper.convertBrIdToString(BR.viewHolder));
        assertEquals("itemEventHandler", mapper.convertBrIdToString(BR.itemEventHandler));
        assertEquals("model", mapper.convertBrIdToString(BR.model));
        // An id not among those named above gives null, not an empty string.
        assertNull(mapper.convertBrIdToString(4));
        assertEquals(1, mapper.collectDependencies().size());
    }
}
