/*
 * Stand-in for the old data binding runtime (android.databinding), which is not served: only the members the app's
 * generated mapper and binding use.
 */
package android.databinding;

/** Supplies binding adapters to the bindings it is handed to. */
public interface DataBindingComponent {
}
