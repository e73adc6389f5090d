/*
 * Runs ForumStatisticsActivity against the forum that ForumTest sets up. start() opens the
 * activity for the account's module and waits until either the statistics card or the empty view
 * is visible. Each test then checks the card's rows, a refresh after the forum's data changes, or
 * the empty view when the forum refuses the session or cannot be reached.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.yu.games.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StatisticsScreenTest extends ForumTest {
	private ForumStatisticsActivity activity;

	private View start() throws InterruptedException {
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", account.moduleId);
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		View card = activity.findViewById(R.id.card_statistics_stats);
		View empty = activity.findViewById(R.id.empty);
		// Both views count as done, so the refused and unreachable cases, which leave the card
		// hidden, also get past the wait.
		waitFor(() -> card.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
		return card;
	}

	private static String value(View card, int row) {
		// Children are counted from the card's first child, which is its title row "Statistics",
		// so row 2 is Posts and row 6 is Guests online.
		return ((TextView) ((android.view.ViewGroup) card).getChildAt(row).findViewById(R.id.row_value)).getText().toString();
	}

	@Test
	public void logsInAsGuestAndShowsEveryStatisticInOrder() throws Exception {
		View card = start();
		assertEquals(Arrays.asList("Statistics", "Threads", "Posts", "Members", "Active members", "Online", "Guests online"), labels(card));
		assertEquals("12,345", value(card, 2));
		assertEquals("1", value(card, 6));
		// A single session means the activity logged in once, as a guest.
		assertEquals(1, forum.sessions.size());
		tap(card, "Posts");
		assertEquals("12,345", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshLeavesOutStatisticsTheForumNoLongerReports() throws Exception {
		View card = start();
		forum.threads.clear();
		tapRefresh(activity);
		// With no threads, Threads, Posts and Active members are dropped, leaving the title row
		// and three statistics: four labels.
		waitFor(() -> labels(card).size() == 4);
		assertEquals(Arrays.asList("Statistics", "Members", "Online", "Guests online"), labels(card));
	}

	@Test
	public void refusalShowsEmptyViewAndForumMessage() throws Exception {
		account.sessionId = "expired";
		View card = start();
		assertEquals(View.GONE, card.getVisibility());
		assertEquals("Your session has expired.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableForumShowsEmptyViewWithoutToast() throws Exception {
		forum.stop();
		View card = start();
		assertEquals(View.GONE, card.getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}
}
