package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.yu.games.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class AccountScreenTest extends ForumTest {
	private MainActivity activity;

	private View start() throws InterruptedException {
		activity = Robolectric.setupActivity(MainActivity.class);
		View card = activity.findViewById(R.id.card_forum);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		return card;
	}

	@Test
	public void guestSeesAccountAndForumCards() throws Exception {
		View forumCard = start();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), labels(activity.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), labels(forumCard));
	}

	@Test
	public void statisticsAndPeopleRowsOpenTheirScreens() throws Exception {
		View forumCard = start();
		tap(forumCard, "Statistics");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		tap(forumCard, "People");
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumPeopleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}
}
