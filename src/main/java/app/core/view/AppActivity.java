/*
 * Base activity that inflates the layout a subclass names, calling layoutBefore before inflation
 * and layoutView after setContentView. stepFragment stacks fragments by hiding the current one and
 * adding the new one to the back stack. prompt reuses one alert dialog, and networkError and
 * sessionError call loaded and then prompt. loading, loaded and doError stay abstract here, so
 * each concrete activity supplies them.
 */
package app.core.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public abstract class AppActivity extends AppCompatActivity implements AppView {
	protected AlertDialog promptDialog;
	private View parentView;
	private FragmentManager fm;
	protected AppFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated, so anything that must happen before setContentView
		// belongs in this hook.
		layoutBefore();
		parentView = LayoutInflater.from(this).inflate(layoutId(), null);
		setContentView(parentView);
		layoutView();
	}

	protected abstract void layoutView();

	protected abstract int layoutId();

	protected void layoutBefore() {

	}

	/**
	 * The first array needs four entries (enter, exit, pop enter, pop exit) and the second needs
	 * two. The fragment's index, as a string, is both its tag and its back-stack name. The
	 * previous fragment is hidden, not removed.
	 */
	protected void stepFragment(int containerId, AppFragment fragment, int[] inAnimAndOutAnim, int[] popInAnimAndPopOutAnim){
		if(fm==null) fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if(currentFragment != null){
			transaction.hide(currentFragment);
		}
		// The first fragment added, while currentFragment is null, takes its two animations from
		// the second array; every later one uses all four from the first.
		if(currentFragment != null) {
			transaction.setCustomAnimations(inAnimAndOutAnim[0], inAnimAndOutAnim[1], inAnimAndOutAnim[2], inAnimAndOutAnim[3]);
			transaction.hide(currentFragment);
		} else {
			transaction.setCustomAnimations(popInAnimAndPopOutAnim[0], popInAnimAndPopOutAnim[1]);
		}
		transaction.add(containerId, fragment, fragment.getIndex() + "");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(fragment.getIndex() + "");
		// The commit is allowed after the state has been saved, but such a transaction can be lost
		// if the activity is restored.
		transaction.commitAllowingStateLoss();
		// Nothing in this class resets this field when the back stack pops.
		currentFragment = fragment;
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
	 * the caller.
	 */
	protected <H extends View> H $(int viewId) {
		return (H) findViewById(viewId);
	}

	@Override
	public void prompt(String msg) {
		if (isActive()) {
			// The dialog is built once and reused; later calls only replace its message.
			if (promptDialog == null) {
				promptDialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						promptDialog.dismiss();
					}
				}).create();
				promptDialog.setTitle("提示");
			}
			promptDialog.setMessage(msg);
			promptDialog.show();
		}
	}

	@Override
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void networkError(String msg) {
		loaded();
		prompt(msg);
	}

	@Override
	public void sessionError(String msg) {
		loaded();
		prompt(msg);
	}

	@Override
	public boolean isActive() {
		// isDestroyed exists from API 17, and JELLY_BEAN is 16, so only 17 and above check it.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
			return !(isDestroyed() || isFinishing());
		} else {
			return !isFinishing();
		}
	}

}
