package com.wellaren.model.forum;

/**
 * The forum's config, each switch "1" when on.
 */
public class ForumConfig {
	public String signUpEnabled;
	public String allowGuestMemberList;
	public String guestSearchEnabled;
	public String messageEnabled;
	public String conversationEnabled;
	public String memberListDisabled;
}
