package com.wellaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.Account;
import com.yu.games.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import forumstub.ForumServer;

/**
 * Starts the forum stand-in in-process from its data file and points the module's account at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTest {
	protected ForumServer forum;
	protected ApplicationContext app;
	protected Account account;
	protected MainActivity main;

	@Before
	public void startForum() throws Exception {
		forum = new ForumServer(Files.readAllLines(Paths.get("stubs/forum/forum-data.txt")));
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		account = app.forumSessionManager.getAccount(app.getResources().getInteger(R.integer.forum_module_id));
		account.forumUrl = forum.start(0);
	}

	/** Starts the app at the account screen and waits for its load; returns the Forum card. */
	protected View startMain() throws InterruptedException {
		// As on a device, the first frame (and the menu) is drawn before the forum answers.
		synchronized (forum) {
			main = Robolectric.setupActivity(MainActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		View card = main.findViewById(R.id.card_forum);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		return card;
	}

	@After
	public void stopForum() {
		forum.stop();
	}

	/** Runs the main thread's tasks until the condition holds, while background tasks go on. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The labels of a card's rows, its header's title first. */
	protected static List<String> labels(View card) {
		List<String> labels = new ArrayList<>();
		ViewGroup group = (ViewGroup) card;
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView label = group.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
			labels.add(label.getText().toString());
		}
		return labels;
	}

	/** Taps the action bar's refresh. */
	protected static void tapRefresh(Activity activity) {
		((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.menu_refresh, 0);
	}

	/** Taps the card's row with the label. */
	protected static void tap(View card, String label) {
		ViewGroup group = (ViewGroup) card;
		for (int i = 1; i < group.getChildCount(); i++) {
			View row = group.getChildAt(i);
			if (((TextView) row.findViewById(R.id.row_label)).getText().toString().equals(label)) row.performClick();
		}
	}
}
