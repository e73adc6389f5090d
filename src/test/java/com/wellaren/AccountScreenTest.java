/*
 * Drives the account screen against the in-process forum server. It checks which rows the Account
 * and Forum cards show for a guest, how the forum config hides sign-up, People and search, and
 * where the rows and a search query lead. It also checks how refresh rebuilds the cards after a
 * sign-in, how the dark theme colours the screen, and what a guest sees when the forum can't be
 * reached. Each test opens MainActivity through startMain, which waits until the Forum card is
 * visible.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.yu.games.R;

import org.junit.Test;

import java.util.Arrays;

public class AccountScreenTest extends ForumTest {
	/**
	 * Looks an item up in the action bar's toolbar menu, so its visibility and icon can be
	 * checked.
	 */
	private MenuItem menuItem(int id) {
		return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(id);
	}

	@Test
	public void guestSeesAccountAndForumCards() throws Exception {
		View forumCard = startMain();
		// A guest's Account card has its header and then the sign-in and sign-up rows.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), labels(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), labels(forumCard));
	}

	@Test
	public void statisticsAndPeopleRowsOpenTheirScreens() throws Exception {
		View forumCard = startMain();
		tap(forumCard, "Statistics");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), intent.getComponent().getClassName());
		// Each screen receives the module id, 1 here, as ARG_MODULE_ID.
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		tap(forumCard, "People");
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumPeopleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void forumConfigTurnsOffSignUpPeopleAndGuestSearch() throws Exception {
		// Any config value other than "1" switches its feature off; here that is sign-up, the
		// guest member list and guest search.
		forum.config.put("signUpEnabled", "0");
		forum.config.put("allowGuestMemberList", "0");
		forum.config.put("guestSearchEnabled", "0");
		View forumCard = startMain();
		assertEquals(Arrays.asList("Account", "Sign in"), labels(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "Statistics"), labels(forumCard));
		assertFalse(menuItem(R.id.menu_search).isVisible());
	}

	@Test
	public void searchQueryOpensForumSearchAndCollapses() throws Exception {
		startMain();
		MenuItem search = menuItem(R.id.menu_search);
		assertTrue(search.isVisible());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("dragons", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("dragons", intent.getStringExtra("ARG_SEARCH_QUERY"));
		// Submitting the query also collapses the search view again.
		assertFalse(search.isActionViewExpanded());
	}

	@Test
	public void refreshRebuildsTheCardsForTheSignedInUser() throws Exception {
		startMain();
		// Signs in through the session manager directly, without the sign-in screen, so only the
		// refresh can update the cards.
		app.forumSessionManager.setCredentials("alice", "wonderland");
		app.forumSessionManager.login(account.moduleId);
		tapRefresh(main);
		View accountCard = main.findViewById(R.id.card_account);
		// The rebuilt Account card's header shows the signed-in member's name.
		waitFor(() -> labels(accountCard).get(0).equals("alice"));
	}

	@Test
	public void darkThemeTakesDarkLayoutsAndIconsContrastWithTheActionBar() throws Exception {
		// A light action bar, #F5F5F5, gives a luminance of 245/255 ≈ 0.96, which is above 0.5, so
		// the contrasting refresh icon is the black one.
		app.themeManager.theme.PrimaryBgColor = "DARK";
		app.themeManager.theme.ActionBarBgColor = "#F5F5F5";
		View forumCard = startMain();
		int dark = app.getResources().getColor(R.color.theme_dark_title);
		assertEquals(dark, ((TextView) forumCard.findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertEquals(dark, ((TextView) forumCard.findViewById(R.id.row_label)).getCurrentTextColor());
		View root = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		assertEquals(app.getResources().getColor(R.color.theme_dark_bg), ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menuItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}

	@Test
	public void unreachableForumStillShowsTheGuestCards() throws Exception {
		// With the server stopped the config can't load, yet the guest cards still appear,
		// matching a config that turns sign-up and People off.
		forum.stop();
		View forumCard = startMain();
		assertEquals(Arrays.asList("Account", "Sign in"), labels(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "Statistics"), labels(forumCard));
	}
}
