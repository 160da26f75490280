package com.dorsabex.htmusic.toolmodule.base.basefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsabex.htmusic.toolmodule.App;
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo;

/**
 * A page showing the layout it names; it sets its views up itself once created.
 */
public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /** The signed-in user, or null. */
    public UserInfo getUserInfo() {
        return App.Companion.getUserInfo();
    }
}
