package com.wellaren.model.forum;

/**
 * One forum module's account: where the forum is, its config, the session and the signed-in user.
 */
public class Account {
	//region Public Fields
	public long moduleId;
	public String forumUrl;
	public String sessionId;
	public ForumConfig forumConfig;
	public User user;
	//endregion

	//region Account
	public Account(long moduleId, String forumUrl) {
		this.moduleId = moduleId;
		this.forumUrl = forumUrl;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	// The flags below are the forum config's "1" values; with no config all are off.
	public boolean isGuestSearchEnabled() {
		return forumConfig != null && "1".equals(forumConfig.guestSearchEnabled);
	}

	public boolean isMessageEnabled() {
		return forumConfig != null && "1".equals(forumConfig.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
	}

	public boolean isMemberListDisabled() {
		return forumConfig != null && "1".equals(forumConfig.memberListDisabled);
	}
	//endregion
}
