package com.wellaren.manager;

import android.content.Context;

import com.yu.games.R;

/**
 * Holds the app's theme, read from the settings in res/values.
 */
public class ThemeManager {
	//region Public Fields
	public Theme theme = new Theme();
	//endregion

	//region ThemeManager
	public ThemeManager(Context context) {
		theme.PrimaryBgColor = context.getString(R.string.theme_primary_bg_color);
		// The action bar's own colour, as "#RRGGBB".
		theme.ActionBarBgColor = String.format("#%06X", 0xFFFFFF & context.getResources().getColor(R.color.action_bar_bg));
	}
	//endregion

	//region Theme
	public static class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}
	//endregion
}
