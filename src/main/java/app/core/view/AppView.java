/*
 * Callbacks a screen offers for loading state, messages, request errors and whether it can still
 * show UI.
 */
package app.core.view;

import com.alibaba.fastjson.JSONObject;

public interface AppView{
	void loading();

	void loaded();

	void prompt(String msg);

	void toast(String msg);

	void networkError(String msg);

	void sessionError(String msg);

	void doError(JSONObject result, String url);

	boolean isActive();
}
