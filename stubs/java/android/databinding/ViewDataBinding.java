/*
 * Stand-in for the old data binding runtime (android.databinding), which is not served: only the members the app's
 * generated mapper and binding use.
 */
package android.databinding;

import android.view.View;

/** The binding of one inflated layout. */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
