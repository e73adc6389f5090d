package com.wellaren.manager.forum;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.Account;

/**
 * The stored user name and password of each forum module.
 */
public class ForumPreferences {
	//region Private Fields
	private SharedPreferences preferences;
	//endregion

	//region ForumPreferences
	public ForumPreferences(Context context) {
		preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getUserName(Account account) {
		return preferences.getString("userName_" + account.moduleId, null);
	}

	public String getPassword(Account account) {
		return preferences.getString("password_" + account.moduleId, null);
	}

	// A null value removes the stored one.
	public void setUserName(Account account, String value) {
		preferences.edit().putString("userName_" + account.moduleId, value).apply();
	}

	public void setPassword(Account account, String value) {
		preferences.edit().putString("password_" + account.moduleId, value).apply();
	}
	//endregion
}
