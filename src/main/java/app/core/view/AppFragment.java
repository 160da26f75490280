/*
 * Base fragment that inflates its layout and runs layoutView once the host activity is created.
 * Each AppView call is forwarded to the host AppActivity, and only while that host is active. The
 * host is captured in onAttach. If the host is not an AppActivity, the field stays null, isActive
 * is false and the calls are dropped. doError stays abstract.
 */
package app.core.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.interfac.FragCall;

public abstract class AppFragment extends Fragment implements AppView {
	protected AppActivity activity;
	protected FragCall fragCall;
	private View parentView;
	/**
	 * AppActivity.stepFragment uses this as the fragment's tag and back-stack name; it stays 0
	 * unless set.
	 */
	protected int index;
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AppActivity) {
			activity = (AppActivity) context;
		}
		if (context instanceof FragCall) {
			fragCall = (FragCall) context;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		parentView = inflater.inflate(layoutId(), container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point the view exists and onAttach has set the host, so layoutView can look up
		// views with $.
		layoutView();
	}

	protected abstract void layoutView();

	protected abstract int layoutId();

	protected <H extends View> H $(int viewId) {
		// This works only after onCreateView; before that parentView is null and the lookup
		// throws.
		return (H) parentView.findViewById(viewId);
	}

	@Override
	public void loading() {
		if (isActive()) {
			activity.loading();
		}
	}

	@Override
	public void loaded() {
		if (isActive()) {
			activity.loaded();
		}
	}

	@Override
	public void prompt(String msg) {
		if (isActive()) {
			activity.prompt(msg);
		}
	}

	@Override
	public void toast(String msg) {
		if (isActive()) {
			activity.toast(msg);
		}
	}

	@Override
	public void networkError(String msg) {
		if (isActive()) {
			activity.networkError(msg);
		}
	}

	@Override
	public void sessionError(String msg) {
		if (isActive()) {
			activity.sessionError(msg);
		}
	}

	@Override
	public boolean isActive() {
		// This is false before onAttach and for hosts that are not an AppActivity.
		return activity != null && activity.isActive();
	}


}
