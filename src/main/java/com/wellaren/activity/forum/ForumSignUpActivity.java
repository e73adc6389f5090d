package com.wellaren.activity.forum;

import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.model.forum.User;

/**
 * The sign-in screen, registering the name and password as a new member first.
 */
public class ForumSignUpActivity extends ForumSignInActivity {
	@Override
	protected ServiceResult<User> submit() throws Exception {
		return appContext.forumSessionManager.register(moduleId);
	}
}
