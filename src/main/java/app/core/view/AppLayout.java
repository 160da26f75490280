/*
 * Declares three layout hooks as an interface, none of which returns a value.
 */
package app.core.view;

public interface AppLayout {
	void layoutBefore();
	void layoutId();
	void layoutView(String notice);
}
