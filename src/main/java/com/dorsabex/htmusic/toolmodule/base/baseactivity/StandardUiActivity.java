/*
 * Builds each screen inside one frame layout. onCreate sets activity_standard_ui, wraps its bar in
 * a NavigationBar and inflates the subclass layout into standardContent before any init hook runs,
 * so initView can find the subclass's views. The title and button methods pass through to the
 * bar's views, so calling them before onCreate throws, because navigationBar is still null. The
 * right button can be set up piece by piece or all at once with setRightButton.
 */
package com.dorsabex.htmusic.toolmodule.base.baseactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.App;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.screenshoot.DiaLogBuilder;
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo;

/**
 * A screen under a title bar (back button, title, right button). It shows the layout setLayoutId() names below the
 * bar, then runs initView(), initData() and initEvent() in that order.
 */
public abstract class StandardUiActivity extends BaseActivity {
    protected NavigationBar navigationBar;
    protected DiaLogBuilder diaLogBuilder;
    /**
     * getLeftButtonImageView returns this number, not the view's current drawable. It starts as
     * the back icon and changes only through setLeftButtonImageView.
     */
    private int leftButtonImage = R.mipmap.icon_top_back;

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /** Whether the screen shows the bottom mini player. */
    public abstract boolean isVisibilityBottomPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_ui);
        // The view with id navigationBar is the bar's root, and NavigationBar finds the buttons
        // and the title inside it.
        navigationBar = new NavigationBar(findViewById(R.id.navigationBar));
        // This is the left button's default action: it closes the screen.
        navigationBar.setOnLeftClick(v -> finish());
        // With attachToRoot set to true, the subclass layout is added to standardContent at once,
        // so its views exist when initView runs.
        getLayoutInflater().inflate(setLayoutId(), (ViewGroup) findViewById(R.id.standardContent), true);
        // initData runs after initView so that it can fill the views just found, and initEvent
        // runs last.
        initView();
        initData();
        initEvent();
    }

    /** The title bar's views. */
    public static class NavigationBar {
        private final View bar;
        private final ImageView leftButton;
        private final TextView title;
        private final Button rightButton;

        /**
         * The constructor is package-private, so only this package can make a bar. The outer
         * activity reads the fields directly.
         */
        NavigationBar(View bar) {
            this.bar = bar;
            leftButton = bar.findViewById(R.id.leftButton);
            title = bar.findViewById(R.id.navTitleTextView);
            rightButton = bar.findViewById(R.id.rightButton);
        }

        public Button getRightButton() {
            return rightButton;
        }

        public void setTitle(String text) {
            title.setText(text);
        }

        public void setOnLeftClick(View.OnClickListener listener) {
            leftButton.setOnClickListener(listener);
        }

        public void setOnRightClick(View.OnClickListener listener) {
            rightButton.setOnClickListener(listener);
        }

        public void hideRightButton() {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void hideTitle(boolean hide) {
        // GONE hides the whole bar, buttons and title included, and the bar takes no space in the
        // layout.
        navigationBar.bar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public String getTitleText() {
        return navigationBar.title.getText().toString();
    }

    public void setTitleText(String text) {
        navigationBar.setTitle(text);
    }

    public void setTitleTextColor(@ColorInt int color) {
        navigationBar.title.setTextColor(color);
    }

    public void setTitleBarBackgroundColor(@ColorInt int color) {
        navigationBar.bar.setBackgroundColor(color);
    }

    public void showTitleBarLine(boolean show) {
        // navLine is looked up in the activity, not inside the bar.
        findViewById(R.id.navLine).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int getLeftButtonImageView() {
        return leftButtonImage;
    }

    public void setLeftButtonImageView(@DrawableRes int image) {
        leftButtonImage = image;
        // Updates both the stored number and the view, so the two stay equal.
        navigationBar.leftButton.setImageResource(image);
    }

    /** Replaces the left button's default, which closes the screen. */
    public void setOnLeftClick(View.OnClickListener listener) {
        navigationBar.setOnLeftClick(listener);
    }

    public Button getRightButton() {
        return navigationBar.getRightButton();
    }

    public String getRightButtonText() {
        return navigationBar.rightButton.getText().toString();
    }

    public void setRightButtonText(String text) {
        navigationBar.rightButton.setText(text);
    }

    public int getRightButtonTextColor() {
        return navigationBar.rightButton.getCurrentTextColor();
    }

    public void setRightButtonTextColor(@ColorInt int color) {
        navigationBar.rightButton.setTextColor(color);
    }

    public void setRightButtonImageView(@DrawableRes int image) {
        // The icon goes left of the text, and the button is then shown, so this call alone makes
        // it visible.
        navigationBar.rightButton.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
        showRightButton();
    }

    public void setOnRightClick(View.OnClickListener listener) {
        navigationBar.setOnRightClick(listener);
    }

    /** Shows the right button with this text, icon (may be null) and click. */
    public void setRightButton(String text, Drawable icon, View.OnClickListener listener) {
        setRightButtonText(text);
        // A null icon clears any icon set earlier, because null leaves that side empty.
        navigationBar.rightButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setOnRightClick(listener);
        showRightButton();
    }

    public void showRightButton() {
        navigationBar.rightButton.setVisibility(View.VISIBLE);
    }

    public void hideRightButton() {
        navigationBar.hideRightButton();
    }

    /** A short message at the bottom of the screen, with an icon before it and an action when one is named. */
    public void setSnackBar(String message, String action, @DrawableRes int icon) {
        // android.R.id.content is the root of the activity's content, so the message is placed
        // against the whole screen.
        final Snackbar bar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        TextView text = bar.getView().findViewById(android.support.design.R.id.snackbar_text);
        // An icon of 0 sets no drawable, and the padding of 12 is in pixels.
        text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        text.setCompoundDrawablePadding(12);
        // The action only dismisses the message. A null or empty action adds no button.
        if (!TextUtils.isEmpty(action)) bar.setAction(action, v -> bar.dismiss());
        bar.show();
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /** The signed-in user, or null. */
    public UserInfo getUserInfo() {
        // Reads from App on each call, so the result follows the latest stored user and sign-in
        // state and is null once the user is signed out.
        return App.Companion.getUserInfo();
    }
}
