package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.model.forum.Account;
import com.wellaren.model.forum.User;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;
import com.yu.games.R;

/**
 * Signs the user in to the forum module of its intent, stores the name and password, and
 * finishes with RESULT_OK. A refusal keeps the screen open with the forum's message.
 */
public class ForumSignInActivity extends AppCompatActivity implements View.OnClickListener {
	//region Protected Fields
	protected long moduleId;
	protected ApplicationContext appContext;
	//endregion

	//region Private Fields
	private EditText nameText;
	private EditText passwordText;
	//endregion

	//region AppCompatActivity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		appContext = (ApplicationContext)getApplicationContext();
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		nameText = findViewById(R.id.user_name);
		passwordText = findViewById(R.id.password);
		Button submitButton = findViewById(R.id.submit);
		submitButton.setText(getTitle());
		submitButton.setOnClickListener(this);
	}
	//endregion

	//region OnClickListener
	@Override
	public void onClick(View view) {
		String userName = nameText.getText().toString().trim();
		String password = passwordText.getText().toString();
		// Nothing is sent until both fields are filled in.
		if (userName.isEmpty() || password.isEmpty()) {
			Toast.makeText(this, R.string.enter_name_and_password, Toast.LENGTH_SHORT).show();
			return;
		}
		appContext.forumSessionManager.setCredentials(userName, password);
		new SignInTask().execute(new Void[0]);
	}
	//endregion

	//region ForumSignInActivity
	/**
	 * Opens the forum session with the session manager's credentials.
	 */
	protected ServiceResult<User> submit() throws Exception {
		return appContext.forumSessionManager.login(moduleId);
	}
	//endregion

	//region SignInTask
	private final class SignInTask extends BaseAsyncTask {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			try {
				return submit();
			} catch (Exception ex) {
				// The forum can't be reached.
				ErrorLogger.log(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			ServiceResult<User> serviceResult = (ServiceResult<User>)result;
			if (serviceResult != null && serviceResult.success) {
				Account account = appContext.forumSessionManager.getAccount(moduleId);
				appContext.forumPreferences.setUserName(account, appContext.forumSessionManager.userName);
				appContext.forumPreferences.setPassword(account, appContext.forumSessionManager.password);
				setResult(RESULT_OK);
				finish();
			} else {
				appContext.forumSessionManager.setCredentials(null, null);
				String message = serviceResult != null && !TextUtils.isEmpty(serviceResult.message) ? serviceResult.message : getString(R.string.forum_unreachable);
				Toast.makeText(ForumSignInActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
	//endregion
}
