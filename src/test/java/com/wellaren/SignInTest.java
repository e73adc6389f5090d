/*
 * Runs sign-in, sign-up and sign-out through their screens against the in-process forum server,
 * and checks what is stored and what the Account card shows. The sign-in and sign-up screens are
 * started for a result, with request codes 3 and 7. submit fills the started screen and waits
 * until it finishes or shows a toast. The test then hands RESULT_OK back to MainActivity, whose
 * onActivityResult refreshes the account screen. Refusals must keep the screen open and store
 * neither credentials nor a session, and stored credentials sign the member in at start.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.yu.games.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class SignInTest extends ForumTest {
	/**
	 * The Account card's rows for a guest, and for the signed-in test member.
	 */
	private static final List<String> GUEST = Arrays.asList("Account", "Sign in", "Sign up");
	private static final List<String> ALICE = Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out");

	/** Fills in the screen of the account card's row and submits; returns it once it answered. */
	private Activity submit(String row, int requestCode, String userName, String password) throws Exception {
		tap(main.findViewById(R.id.card_account), row);
		// The row starts its screen for a result, and the request code shows which of the two
		// screens was started.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		Class<? extends Activity> screen = requestCode == 3 ? ForumSignInActivity.class : ForumSignUpActivity.class;
		// The screen is built from the started intent, so it reads the same ARG_MODULE_ID.
		Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
		((EditText) activity.findViewById(R.id.user_name)).setText(userName);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		// Clears earlier toasts so that the wait below sees only this attempt's toast.
		ShadowToast.reset();
		activity.findViewById(R.id.submit).performClick();
		// A success finishes the screen; a refusal or an empty field shows a toast instead.
		waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
		return activity;
	}

	private void waitForAccountCard(List<String> rows) throws Exception {
		waitFor(() -> labels(main.findViewById(R.id.card_account)).equals(rows));
	}

	@Test
	public void signInStoresCredentialsAndShowsTheSignedInCard() throws Exception {
		startMain();
		Activity signIn = submit("Sign in", 3, "alice", "wonderland");
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("alice", app.forumPreferences.getUserName(account));
		assertEquals("wonderland", app.forumPreferences.getPassword(account));
		// Delivers the result that MainActivity.onActivityResult turns into refreshNavigation.
		shadowOf(main).receiveResult(signIn.getIntent(), Activity.RESULT_OK, null);
		waitForAccountCard(ALICE);
	}

	@Test
	public void signUpRegistersAndSignsInTheNewMember() throws Exception {
		startMain();
		Activity signUp = submit("Sign up", 7, "dave", "secret");
		assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
		// The server now holds the new member with that password.
		assertEquals("secret", forum.members.get("dave"));
		shadowOf(main).receiveResult(signUp.getIntent(), Activity.RESULT_OK, null);
		waitForAccountCard(Arrays.asList("dave", "Messages", "Conversations", "Profile", "Sign out"));
	}

	@Test
	public void refusalsStayOnTheScreenAndStoreNothing() throws Exception {
		startMain();
		// Each case gives the row, name, password and expected toast. The empty password is
		// stopped on the device before anything is sent, and the other two toasts are the forum's
		// own messages.
		String[][] cases = { { "Sign in", "alice", "", "Enter a name and a password" },
				{ "Sign in", "alice", "wrong", "Incorrect name or password." },
				{ "Sign up", "bob", "secret", "The name bob is taken." } };
		for (String[] refusal : cases) {
			Activity activity = submit(refusal[0], refusal[0].equals("Sign in") ? 3 : 7, refusal[1], refusal[2]);
			assertEquals(refusal[3], ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
		}
		// On refusal, onPostExecute clears the in-memory credentials and stores nothing, and the
		// forum holds no session.
		assertNull(app.forumPreferences.getUserName(account));
		assertFalse(app.forumSessionManager.hasCredentials());
		assertTrue(forum.sessions.isEmpty());
	}

	@Test
	public void storedCredentialsSignInAtStartAndRowsOpenTheUsersScreens() throws Exception {
		// The stored credentials are used at start, so the card shows the member without any
		// sign-in screen.
		app.forumPreferences.setUserName(account, "alice");
		app.forumPreferences.setPassword(account, "wonderland");
		startMain();
		View accountCard = main.findViewById(R.id.card_account);
		assertEquals(ALICE, labels(accountCard));
		Intent intent = null;
		for (String row : new String[] { "Messages", "Conversations", "Profile" }) {
			tap(accountCard, row);
			intent = shadowOf(app).getNextStartedActivity();
			// Row labels map to class names by dropping one trailing "s": Messages becomes
			// ForumMessageActivity and Profile stays ForumProfileActivity.
			assertEquals("com.wellaren.activity.forum.Forum" + row.replaceAll("s$", "") + "Activity", intent.getComponent().getClassName());
			assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		}
		// Only the last intent, Profile's, is checked for the member's name and id.
		assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", intent.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signOutAsksAndOnYesEndsTheSession() throws Exception {
		app.forumPreferences.setUserName(account, "alice");
		app.forumPreferences.setPassword(account, "wonderland");
		startMain();
		tap(main.findViewById(R.id.card_account), "Sign out");
		// The negative button keeps the member signed in and the forum session open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(ALICE, labels(main.findViewById(R.id.card_account)));
		assertEquals(1, forum.sessions.size());
		tap(main.findViewById(R.id.card_account), "Sign out");
		// Confirming ends the forum session and clears both the stored name and password and the
		// credentials in memory.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForAccountCard(GUEST);
		assertTrue(forum.sessions.isEmpty());
		assertNull(app.forumPreferences.getUserName(account));
		assertNull(app.forumPreferences.getPassword(account));
		assertFalse(app.forumSessionManager.hasCredentials());
	}
}
