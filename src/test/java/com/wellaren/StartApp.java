package com.wellaren;

import android.view.View;

import com.wellaren.activity.MainActivity;
import com.yu.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (left out of the default test run): launches MainActivity in its host against the
 * forum of the settings, waits for the account screen's load and prints its cards row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View forumCard = activity.findViewById(R.id.card_forum);
		ForumTest.waitFor(() -> forumCard.getVisibility() == View.VISIBLE);
		for (int card : new int[] { R.id.card_account, R.id.card_forum }) {
			for (String row : ForumTest.labels(activity.findViewById(card))) System.out.println("| " + row);
			System.out.println();
		}
	}
}
