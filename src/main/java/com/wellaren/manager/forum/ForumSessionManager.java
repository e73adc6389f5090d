package com.wellaren.manager.forum;

import android.content.Context;
import android.text.TextUtils;

import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.model.forum.Account;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.User;
import com.wellaren.util.ErrorLogger;
import com.yu.games.R;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum client: one account per forum module, and the credentials that sign its user in.
 * Each call posts a form to the forum's URL plus the action's name and reads a JSON reply.
 */
public class ForumSessionManager {
	//region Public Fields
	public String userName;
	public String password;
	//endregion

	//region Private Fields
	private Context context;
	private Map<Long, Account> accounts = new HashMap<Long, Account>();
	//endregion

	//region ForumSessionManager
	public ForumSessionManager(Context context) {
		this.context = context;
	}

	public synchronized Account getAccount(long moduleId) {
		Account account = accounts.get(moduleId);
		if (account == null) {
			account = new Account(moduleId, context.getString(R.string.forum_url));
			accounts.put(moduleId, account);
		}
		return account;
	}

	public boolean hasCredentials() {
		return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void loadForumConfig(long moduleId) throws Exception {
		Account account = getAccount(moduleId);
		ForumConfig config = new ForumConfig();
		JSONObject reply = post(account, "config");
		for (Field field : ForumConfig.class.getFields()) field.set(config, reply.optString(field.getName(), null));
		account.forumConfig = config;
	}

	/**
	 * Signs the user in with the credentials; without any the user stays a guest.
	 */
	public void loadUser(long moduleId) throws Exception {
		if (hasCredentials()) login(moduleId);
	}

	/**
	 * Opens a forum session, a member's with the credentials, else a guest's.
	 */
	public ServiceResult<User> login(long moduleId) throws Exception {
		return openSession(moduleId, "login");
	}

	/**
	 * Registers the credentials as a new member and opens their session.
	 */
	public ServiceResult<User> register(long moduleId) throws Exception {
		return openSession(moduleId, "register");
	}

	/**
	 * Ends the forum session; false when the forum did not end it.
	 */
	public boolean signOut(long moduleId) {
		Account account = getAccount(moduleId);
		try {
			return post(account, "logout", "sessionId", account.sessionId).optBoolean("success");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		} finally {
			account.sessionId = null;
		}
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws Exception {
		Account account = getAccount(moduleId);
		JSONObject reply = post(account, "statistics", "sessionId", account.sessionId);
		ServiceResult<ForumStatistics> result = result(reply);
		if (result.success) {
			result.data = new ForumStatistics();
			// A statistic the forum leaves out stays null.
			for (Field field : ForumStatistics.class.getFields()) {
				if (reply.has(field.getName())) field.set(result.data, reply.getLong(field.getName()));
			}
		}
		return result;
	}
	//endregion

	//region Private Methods
	private ServiceResult<User> openSession(long moduleId, String action) throws Exception {
		Account account = getAccount(moduleId);
		JSONObject reply = post(account, action, "name", userName, "password", password);
		ServiceResult<User> result = result(reply);
		if (result.success) {
			account.sessionId = reply.getString("sessionId");
			if (reply.has("userName")) {
				User user = new User();
				user.userId = reply.getString("userId");
				user.userName = reply.getString("userName");
				account.user = user;
			}
			result.data = account.user;
		}
		return result;
	}

	private static <T> ServiceResult<T> result(JSONObject reply) {
		ServiceResult<T> result = new ServiceResult<T>();
		result.success = reply.optBoolean("success");
		result.message = reply.optString("message", null);
		return result;
	}

	/**
	 * Posts the name/value pairs that have a value; throws when the forum can't be reached.
	 */
	private JSONObject post(Account account, String action, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] == null) continue;
			if (body.length() > 0) body.append('&');
			body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(account.forumUrl + action).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(scanner.next());
		} finally {
			connection.disconnect();
		}
	}
	//endregion
}
