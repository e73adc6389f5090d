package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.statistics.ForumAccountFragment;
import com.yu.games.R;

/**
 * The launcher: shows the account screen of the forum module in the settings.
 */
public class MainActivity extends AppCompatActivity {
	//region Private Fields
	private ForumAccountFragment accountFragment;
	//endregion

	//region AppCompatActivity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
			accountFragment = new ForumAccountFragment();
			accountFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, accountFragment).commit();
		} else {
			accountFragment = (ForumAccountFragment)getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sign-in (3) or sign-up (7) that succeeded
		if (resultCode == RESULT_OK) refreshNavigation();
	}
	//endregion

	//region MainActivity
	/**
	 * Reloads the account screen after the sign-in state changed.
	 */
	public void refreshNavigation() {
		accountFragment.onActivityResult(111, RESULT_OK, null);
	}
	//endregion
}
