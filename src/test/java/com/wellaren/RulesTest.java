/*
 * Checks plain rules with no server: the Account flags read from ForumConfig, and ColorUtils'
 * choice of white or black for contrast.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.wellaren.model.forum.Account;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.User;
import com.wellaren.util.ColorUtils;

import org.junit.Test;

public class RulesTest {
	@Test
	public void accountFlagsReadTheForumConfig() {
		Account account = new Account(1, null);
		// With neither a user nor a config, every flag is false.
		assertFalse(account.isSignedIn() || account.isGuestSearchEnabled() || account.isMessageEnabled()
				|| account.isConversationEnabled() || account.isMemberListDisabled());
		account.forumConfig = new ForumConfig();
		account.forumConfig.guestSearchEnabled = "1";
		// Only "1" turns a flag on; "0" or null leaves it off.
		account.forumConfig.messageEnabled = "0";
		account.forumConfig.memberListDisabled = "1";
		account.user = new User();
		assertTrue(account.isSignedIn() && account.isGuestSearchEnabled() && account.isMemberListDisabled());
		assertFalse(account.isMessageEnabled() || account.isConversationEnabled());
	}

	@Test
	public void contrastColorIsWhiteOnDarkAndBlackOnLight() {
		// #3F51B5 gives (0.299·63 + 0.587·81 + 0.114·181)/255 ≈ 87.0/255 ≈ 0.34, which is below
		// 0.5, so white.
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#3F51B5")));
		// Each channel is 245, so luminance ≈ 0.96 and the result is black.
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#F5F5F5")));
	}
}
