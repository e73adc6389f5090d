/*
 * Shows a forum account screen made of two cards: one lists account actions that depend on sign-in
 * state and forum config, the other links to forum-wide pages such as people and statistics. When
 * the activity is created, the fragment reads the module id argument and fetches the Account from
 * the session manager. It then hides both cards and starts LoadAccountTask, which loads the forum
 * config and user in the background if either is missing. When loading finishes, the task
 * invalidates the options menu, rebuilds both cards from scratch, shows them and fades out the
 * progress bar. Every inner class reads the shared moduleId and account fields. A new load runs on
 * refresh, on request code 111 and after sign-out outside MainActivity.
 */
package com.wellaren.forum.statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.Account;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yu.games.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is also the search view's query and close listener, so a submitted query leaves
 * this screen for the search activity.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	//region Protected Fields
	protected long moduleId;
	/**
	 * Stays null until onCreateOptionsMenu runs. onQueryTextSubmit collapses this item, and that
	 * callback can only fire after the menu has set the listener.
	 */
	protected MenuItem searchItem = null;
	/**
	 * Cast from the application context in onCreate. It supplies the theme, session manager and
	 * preferences used by every card, task and listener here.
	 */
	protected ApplicationContext appContext;
	//endregion

	//region Private Fields
	private SearchView searchView;
	/**
	 * Fetched again on each onActivityCreated. The cards built after a load read this object's
	 * fields, and sign-out sets its user to null.
	 */
	private Account account;
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Holds the most recent load, so refresh can check its status before starting another one.
	 */
	private LoadAccountTask loadTask;
	//endregion

	//region BaseFragment
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu would not be invoked for this fragment.
		setHasOptionsMenu(true);
		// The application class must be ApplicationContext, or this cast throws
		// ClassCastException.
		appContext = (ApplicationContext)getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The theme's PrimaryBgColor picks the dark or light layout. The card rows and headers
		// below repeat the same "DARK" check.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the key is absent, so a missing argument yields module id
		// 0 rather than an error.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = appContext.forumSessionManager.getAccount(moduleId);

		// card
		accountCard = getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until onPostExecute fills and shows them, so no empty cards
		// appear while loading.
		accountCard.setVisibility(View.GONE);

		forumCard = getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// A fresh load starts every time the activity is created, even when the account already
		// has its config and user.
		loadTask = new LoadAccountTask();
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshButton = menu.findItem(R.id.menu_refresh);
			// Everything below runs inside one try, so a failure here (for example a null account)
			// is logged and the menu keeps whatever state it had reached.
			searchItem = menu.findItem(R.id.menu_search);

			// Search is only offered in MainActivity and when guests may search or the user is signed in
			if ((!account.isGuestSearchEnabled() && !account.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);

				// The action view is the support SearchView declared for this menu item.
				searchView = (SearchView)searchItem.getActionView();
				try {
					// Assumes current activity is the searchable activity
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));

					// The searchable info is looked up for the hosting activity's component, so
					// that activity must be declared searchable for the hint and suggestions to
					// apply.
					SearchManager searchManager = (SearchManager)appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}
					// Query and close events go to onQueryTextSubmit, onQueryTextChange and
					// onClose below.
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}

			// Change color
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
				// When getContrastColor returns Color.WHITE for the action bar background, white
				// icons are used; any other result selects the black icons.
				refreshButton.setIcon(R.drawable.ic_refresh_white_24dp);
				searchItem.setIcon(R.drawable.ic_search_white_24dp);
			} else {
				refreshButton.setIcon(R.drawable.ic_refresh_black_24dp);
				searchItem.setIcon(R.drawable.ic_search_black_24dp);
			}
		} catch (Exception ex) {
			// Color.parseColor throws IllegalArgumentException on a malformed ActionBarBgColor;
			// that case is logged here too.
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A refresh tap while a load is running is ignored. A new task starts only when none
			// exists or the last one has FINISHED.
			if (loadTask == null || loadTask.status == BaseAsyncTask.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute(new Void[0]);
			}
			break;
		}
		// The refresh case still falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 triggers a reload. The sign-out dialog calls this method directly
		// with 111 when the host is not MainActivity.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute(new Void[0]);
		}
	}
	//endregion

	//region LoadAccountTask
	private final class LoadAccountTask extends BaseAsyncTask {
		@Override
		protected void onPreExecute() {			
			// show progress
			try {
				// getView() can be null here; the resulting exception is caught and logged, and
				// the load continues.
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);	
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// The Boolean result is not read by onPostExecute, which rebuilds the cards from
			// whatever state the account holds, even after a failed load.
			return loadAccountData();
		}

		@Override
		protected void onPostExecute(Object result) {			
			// check fragment is added yet
			if (!ForumAccountFragment.this.isAdded()) return;
			// The menu's search item follows the loaded config and sign-in state.
			getActivity().invalidateOptionsMenu();

			// Refresh list
			AccountCard cardProfile = new AccountCard(appContext);
			// CardWithList.init builds the card from the initCardHeader, initCard and initChildren
			// overrides below, so the item list reflects the account as it is now.
			cardProfile.init();
			// The first load attaches the card; later loads swap in the freshly built one.
			if (accountCard.getCard() == null) accountCard.setCard(cardProfile);
			else accountCard.replaceCard(cardProfile);
			// This makes visible the card that onActivityCreated hid.
			accountCard.setVisibility(View.VISIBLE);

			// Refresh list
			ForumInfoCard cardInfo = new ForumInfoCard(appContext);
			// The forum card is rebuilt the same way, so its People row follows the config and
			// sign-in state that were just loaded.
			cardInfo.init();
			if (forumCard.getCard() == null) forumCard.setCard(cardInfo);
			else forumCard.replaceCard(cardInfo);
			forumCard.setVisibility(View.VISIBLE);

			// hide progress
			try {
				// The view may already be gone by the time the task ends. Hiding happens in the
				// animation listener, so the bar is removed only after the fade completes.
				if (getView() != null) {
					ProgressBar progress = getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOut.setAnimationListener(new ProgressHideListener(progress));
					progress.startAnimation(fadeOut);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {			
		}

		private Boolean loadAccountData() {
			try {
				// The config and the user are each requested only when absent. On later loads,
				// once both are set, this method makes no calls.
				if (account.forumConfig == null) appContext.forumSessionManager.loadForumConfig(moduleId);
				if (account.user == null) {
					// Stored credentials are handed to the session manager only when it has none,
					// so credentials already in the session are not overwritten.
					if (!appContext.forumSessionManager.hasCredentials()) {
						String username = appContext.forumPreferences.getUserName(account);
						String password = appContext.forumPreferences.getPassword(account);
						appContext.forumSessionManager.setCredentials(username, password);
					}
					appContext.forumSessionManager.loadUser(moduleId);
				}
				// Returns true when every step completed; any exception is logged and returns
				// false.
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}
	}
	//endregion

	//region AccountCard
	public final class AccountCard extends CardWithList {
		//region Fields
		private List<ListObject> items; 
		//endregion

		//region AccountCard
		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() 
		{
			AccountHeader header = new AccountHeader(this.mContext);

			// The user's name becomes the title only when signed in with a non-empty name.
			// Otherwise the generic account title is used and iconUrl stays null, so the header
			// shows the default avatar.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName))
			{
				header.mTitle = account.user.userName;
				header.iconUrl = account.user.avatarUrl;
			}
			else header.mTitle = getString(R.string.account);

			return header; 
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// A new list is built on every init, and the add order below is the display order.
			// Example: signed out with signUpEnabled "1" gives SIGNIN, SIGNUP; signed in with
			// messages and conversations enabled gives MESSAGE, CONVERSATION, PROFILE, SIGNOUT.
			items = new ArrayList<ListObject>();

			// Sign in

			if (!account.isSignedIn()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.sign_in);
				item1.key = "SIGNIN";
				item1.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item1);
			}

			// Sign up

			if (!account.isSignedIn() && account.forumConfig != null && account.forumConfig.signUpEnabled != null && account.forumConfig.signUpEnabled.equals("1")) {
				// Sign-up needs a loaded config whose signUpEnabled is exactly "1". A null config,
				// a null flag or any other value hides the row.
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.sign_up);
				item1.key = "SIGNUP";
				item1.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item1);
			}

			// Message

			if (account.isSignedIn() && account.isMessageEnabled()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.messages);
				item1.key = "MESSAGE";
				item1.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item1);
			}

			// Conversation

			if (account.isSignedIn() && account.isConversationEnabled()) {
				AccountItem item1 = new AccountItem(this);
				item1.label = getString(R.string.conversations);
				item1.key = "CONVERSATION";
				item1.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item1);
			}

			// Profile

			if (account.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.profile);
				item.key = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;

				items.add(item);
			}

			// Sign out

			if ( account.isSignedIn() ) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.sign_out);
				item.key = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			return items;
		}

		@Override
		public View setupChildView(ListObject listItem, View view) {
			TextView labelText = view.findViewById(R.id.row_label);
			TextView valueText = view.findViewById(R.id.row_value);
			ImageView imageView = view.findViewById(R.id.icon);

			// initChildren only adds AccountItem objects, which is why this cast holds.
			AccountItem item = (AccountItem)listItem;

			labelText.setText(item.label);
			// No item here sets value, so this passes null and the value text shows empty.
			valueText.setText(item.value);
			imageView.setImageResource(item.iconRes);
			// Every icon gets the same fixed tint, alpha 200 of 255, whatever the theme.
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int getChildLayoutId() {
			// The row layout follows the same theme check as the fragment layout.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}
		//endregion

		//region AccountItem
		public final class AccountItem extends DefaultListObject {
			//region Fields
			public String label;
			public String value;
			public String key;
			public int iconRes;
			//endregion

			//region AccountItem
			public AccountItem(Card parentCard) {
				super(parentCard);
				// Clicks dispatch on the key string. Each key compared here must match the one
				// assigned in initChildren for the row to respond.
				this.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject listItem) {
						AccountItem item = (AccountItem)listItem;
						if (item.key.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.key.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.key.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.key.equals("PROFILE")) {
							// Sign-in state is checked again at click time, because account.user
							// is read for the profile extras.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								appContext.startActivity(intent);
							}
						}
						else if (item.key.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started through the hosting activity with
							// request codes 3 and 7, so their results are delivered to the
							// activity's onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						}
						else if (item.key.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						}
						else if (item.key.equals("SIGNOUT")) {
							new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(getString(R.string.sign_out_prompt))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clears the in-memory user and the stored username and
									// password, then starts the background sign-out. The screen is
									// refreshed right away, either through MainActivity's
									// navigation refresh or by calling onActivityResult with 111
									// to reload the cards.
									account.user = null;
									appContext.forumPreferences.setUserName(account, null);
									appContext.forumPreferences.setPassword(account, null);
									// The sign-out task and the reload run independently; the code
									// does not make one wait for the other.
									new SignOutTask().execute(new Void[0]);
									if (getActivity() instanceof MainActivity) ((MainActivity)getActivity()).refreshNavigation();
									else onActivityResult(111, Activity.RESULT_OK, null);
								}
							})
							.setNegativeButton(getString(R.string.no), null)
							.show();
						}				
					}
				});
			}
			//endregion
		}
		//endregion

		//region AccountHeader
		public final class AccountHeader extends CardHeader {	
			public String iconUrl;

			public AccountHeader(Context context) {
				// Both card headers inflate the same header layout.
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null)
				{
					SimpleDraweeView imageView = view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						try {
							// An empty URL shows the bundled default avatar for the current theme;
							// otherwise the image loads from the URL. Passing the old controller
							// lets Fresco reuse the view's existing one, and animated images are
							// not auto-played.
							if (TextUtils.isEmpty(iconUrl)) {
								if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
									DraweeController controller = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(imageView.getController()).build();
									imageView.setController(controller);
								} else {
									DraweeController controller = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(imageView.getController()).build();
									imageView.setController(controller);
								}
							} else {
								Uri uri = Uri.parse(iconUrl);
								DraweeController controller = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequest.fromUri(uri)).setAutoPlayAnimations(false).setOldController(imageView.getController()).build();
								imageView.setController(controller);
							}

						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}

					// Set title
					TextView mTitleTextView = view.findViewById(R.id.card_header_title);

					if (mTitleTextView != null) {
						mTitleTextView.setText(mTitle);

						if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							// The title color follows the same DARK or light theme check used for
							// the layouts.
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
		//endregion
	}
	//endregion

	//region ForumInfoCard
	public final class ForumInfoCard extends CardWithList {
		//region Fields
		private List<ListObject> items; 
		//endregion

		//region ForumInfoCard
		public ForumInfoCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumInfoHeader header = new ForumInfoHeader(this.mContext);
			// The forum card always has the same fixed title and never sets iconUrl.
			header.mTitle = getString(R.string.forum);
			return header; 
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			items = new ArrayList<ListObject>();

			// People

			if (account.forumConfig != null && !account.isMemberListDisabled() && (account.isSignedIn() || (account.forumConfig.allowGuestMemberList != null && account.forumConfig.allowGuestMemberList.equals("1")))) {
				// People appears only when the config is loaded, the member list is not disabled,
				// and the user is signed in or allowGuestMemberList is "1". Example: a guest with
				// allowGuestMemberList "0" sees only Statistics.
				ForumInfoItem item1 = new ForumInfoItem(this);
				item1.label = getString(R.string.people);
				item1.key = "PEOPLE";
				item1.iconRes = R.drawable.ic_group_grey600_48dp;

				items.add(item1);
			}

			// Statistics

			ForumInfoItem item = new ForumInfoItem(this);
			// Statistics is added unconditionally, so this card always has at least one row.
			item.label = getString(R.string.statistics);
			item.key = "STATISTICS";
			item.iconRes = R.drawable.ic_view_list_grey600_18dp;

			items.add(item);

			return items;
		}

		@Override
		public View setupChildView(ListObject listItem, View view) {
			TextView labelText = view.findViewById(R.id.row_label);
			TextView valueText = view.findViewById(R.id.row_value);
			ImageView imageView = view.findViewById(R.id.icon);

			ForumInfoItem item = (ForumInfoItem)listItem;

			labelText.setText(item.label);
			valueText.setText(item.value);
			imageView.setImageResource(item.iconRes);
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}
		//endregion

		//region ForumInfoItem
		public final class ForumInfoItem extends DefaultListObject {
			//region Fields
			public String label;
			public String value;
			public String key;
			public int iconRes;
			//endregion

			//region ForumInfoItem
			public ForumInfoItem(Card parentCard) {
				super(parentCard);
				this.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject listItem) {
						// Only ForumInfoItem objects are added in initChildren, so this cast
						// holds; keys other than STATISTICS and PEOPLE do nothing.
						ForumInfoItem item = (ForumInfoItem)listItem;						
						if (item.key.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}			
					}
				});
			}
			//endregion
		}
		//endregion

		//region ForumInfoHeader
		public final class ForumInfoHeader extends CardHeader {	
			public String iconUrl;

			public ForumInfoHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null)
				{
					SimpleDraweeView imageView = view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						// initCardHeader sets no iconUrl, so the icon view is hidden on this card.
						if (TextUtils.isEmpty(iconUrl)) imageView.setVisibility(View.GONE);
						else {
							try {
								Uri uri = Uri.parse(iconUrl);
								DraweeController controller = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequest.fromUri(uri)).setAutoPlayAnimations(false).setOldController(imageView.getController()).build();
								imageView.setController(controller);
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					// Set title
					TextView mTitleTextView = view.findViewById(R.id.card_header_title);

					if (mTitleTextView != null) {
						mTitleTextView.setText(mTitle);

						if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
		//endregion
	}
	//endregion

	//region SignOutTask
	private final class SignOutTask extends BaseAsyncTask { 
		//region Private Field
		private boolean signedOut;
		//endregion

		//region SignOutTask
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			// The session's username and password are cleared after the sign-out call. A later
			// load that finds no user therefore reads credentials from preferences again, and the
			// dialog has already cleared those.
			signedOut = appContext.forumSessionManager.signOut(moduleId);	
			appContext.forumSessionManager.userName = null;
			appContext.forumSessionManager.password = null;
			return null;
		} 

		@Override
		protected void onPostExecute(Object result) {
			try {
				// Returns early if the fragment is detached; nothing else happens after sign-out.
				if (!isAdded()) return;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}
		//endregion
	}
	//endregion

	//region OnCloseListener
	@Override
	public boolean onClose() {
		// Returning false lets SearchView run its default close behaviour.
		return false;
	}
	//endregion

	//region OnQueryTextListener
	@Override
	public boolean onQueryTextSubmit(String query) {
		// A submitted query opens the search activity with the module id and the query. The action
		// view then collapses so the search field closes on return.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to SearchView's default handling; nothing is
		// searched per keystroke.
		return false;
	}
	//endregion

	//region ProgressHideListener
	final class ProgressHideListener implements Animation.AnimationListener {
		/**
		 * The bar passed in from onPostExecute, which is hidden when its fade ends.
		 */
		private ProgressBar progressBar;
		public ProgressHideListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Without this, the bar would reappear at full opacity once the fade ended; setting it
			// GONE keeps it hidden until the next onPreExecute.
			progressBar.setVisibility(View.GONE);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}
	}
	//endregion
}
