/*
 * Loads one forum module's statistics in the background and shows them as a list card, or shows an
 * empty view when there is nothing to show. onActivityCreated reads the module id, looks up its
 * account, hides both views and starts a StatisticsLoadTask. The task shows the progress bar, logs
 * in if needed, fetches the statistics, and turns each count that is present into a StatisticRow.
 * Those rows go to a StatisticsCardList, which builds one item per row; the progress bar then
 * fades out. The refresh menu item starts a new load only after the previous one has finished,
 * while request code 111 in onActivityResult always starts one.
 */
package com.wellaren.forum.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.model.forum.Account;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.data.StatisticRow;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BaseAsyncTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yu.games.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

final public class StatisticsFragment extends Fragment {

	protected ApplicationContext appContext;
	protected long moduleId;
	private CardViewNative statsCard;
	private StatisticsLoadTask loadTask;

	private TextView emptyView;
	private Account account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		// The nested card and task classes read the theme, session manager and resources through
		// this field, so it must be set before any view or load work.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Bundle.getLong returns 0 when the key is absent, so a missing argument loads module 0
		// rather than failing here.
		moduleId = args.getLong("ARG_MODULE_ID");
		account = appContext.forumSessionManager.getAccount(moduleId);
		
		// These views are found through the activity's hierarchy, so the fragment's inflated
		// layout must already be attached when this runs. They start hidden until the first result
		// arrives.
		statsCard = getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);
		emptyView = getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);
		try {
			MenuItem menuitem = menu.findItem(R.id.menu_refresh);
			// The refresh icon is picked to contrast with the action bar colour. If
			// Color.parseColor throws on a malformed colour string, the exception is logged and
			// the icon is left as inflated.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
				menuitem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menuitem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Only start a new load when none is running
			if ((loadTask == null)
					|| (loadTask.status == BaseAsyncTask.Status.FINISHED)) {
				loadTask = new StatisticsLoadTask();
				loadTask.execute(new Void[0]);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request code reloads, whatever resultCode is, and there is no check
		// for a running task.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute(new Void[0]);
		}
	}

	/**
	 * A fade animation does not change visibility by itself, so without this listener the bar
	 * would return once the fade ended. It sets GONE at the end.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The caller must assign rows before calling init(), because initChildren iterates rows and
	 * would throw on null.
	 */
	public final class StatisticsCardList extends it.gmariotti.cardslib.library.prototypes.CardWithList {

		private List<ListObject> cardItems;
		List<StatisticRow> rows;

		public StatisticsCardList(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.internal.CardHeader initCardHeader() {
			StatisticsHeaderCard titleHeader = new StatisticsHeaderCard(
					mContext);
			titleHeader.mTitle = getString(R.string.statistics);
			return titleHeader;
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {

			// Each call builds a fresh item list, one StatisticsItem per row, in row order, all
			// sharing one icon.
			cardItems = new ArrayList<ListObject>();
			// rows must be assigned before this runs, or the loop throws on null. onPostExecute
			// sets it before calling init().
			for (StatisticRow row : rows) {
				StatisticsItem item = new StatisticsItem(this);
				item.label = row.label;
				item.value = row.value;
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cardItems.add(item);
			}

			return cardItems;
		}

		@Override
		public View setupChildView(ListObject listItem, View v) {
			TextView label = v.findViewById(R.id.row_label);
			TextView value = v.findViewById(R.id.row_value);
			ImageView icon = v.findViewById(R.id.icon);

			StatisticsItem item = (StatisticsItem) listItem;
			label.setText(item.label);
			// Values longer than 20 characters are cut to 19 characters plus "...". A 25-character
			// value shows as 22 characters; a value of exactly 20 characters shows whole. Clicking
			// an item shows the full value.
			if (item.value.length() > 20) {
				value.setText(item.value.substring(0, 19) + "...");
			} else {
				value.setText(item.value);
			}
			icon.setImageResource(item.iconRes);
			// The tint is a fixed semi-transparent colour and does not depend on the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return v;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		/**
		 * Clicking an item toasts the untruncated value, which is the only way to see values that
		 * setupChildView shortened.
		 */
		public final class StatisticsItem extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsItem(it.gmariotti.cardslib.library.internal.Card parentCard) {
				super(parentCard);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject item) {
						StatisticsItem statisticsItem = (StatisticsItem) item;
						Toast.makeText(appContext, statisticsItem.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.internal.CardHeader {

			public String imageUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public void setupInnerViewElements(View view) {

				// Each lookup is null-checked, so a header layout without the icon or title view
				// is skipped rather than crashing.
				if (view != null) {
					SimpleDraweeView headerIcon = view
							.findViewById(R.id.card_header_ico);
					if (headerIcon != null) {
						// With an empty or null URL, the icon view is hidden instead of showing an
						// empty placeholder.
						if (TextUtils.isEmpty(imageUrl)) {
							// Empty URL
							headerIcon.setVisibility(View.GONE);
						} else {
							// Async fetch image url
							try {
								// Passing the old controller lets Fresco reuse it when the header
								// is bound again.
								headerIcon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequest.fromUri(Uri.parse(imageUrl))).setAutoPlayAnimations(false)
										.setOldController(headerIcon.getController()).build());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}

					TextView title = view
							.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);

						if (appContext.themeManager.theme.PrimaryBgColor
								.equals("DARK")) {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}
			}

		}
	}

	/**
	 * Runs fetchStatistics off the UI thread and, on completion, updates the fragment's card,
	 * empty view and progress bar.
	 */
	private final class StatisticsLoadTask extends BaseAsyncTask {

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Object result) {
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;
			// The task can finish after the fragment is detached. getString and the view updates
			// need an attached fragment, so the result is dropped in that case.
			if (isAdded()) {
				if ((serviceResult != null) && serviceResult.success && (serviceResult.data != null)) {
					// A default DecimalFormat groups digits for the current locale; for example,
					// 1234567 becomes "1,234,567" in a US locale.
					DecimalFormat df = new DecimalFormat();
					List<StatisticRow> rows = new ArrayList<StatisticRow>();

					// Each statistic becomes a row only when it is non-null, so the card can show
					// anywhere from zero to six rows.
					if (serviceResult.data.totalThreads != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_threads);
						row.value = df.format(serviceResult.data.totalThreads);
						rows.add(row);
					}
					if (serviceResult.data.totalPosts != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_posts);
						row.value = df.format(serviceResult.data.totalPosts);
						rows.add(row);
					}
					if (serviceResult.data.totalMembers != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_members);
						row.value = df.format(serviceResult.data.totalMembers);
						rows.add(row);
					}
					if (serviceResult.data.activeMembers != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.active_members);
						row.value = df.format(serviceResult.data.activeMembers);
						rows.add(row);
					}
					if (serviceResult.data.totalOnline != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_online);
						row.value = df.format(serviceResult.data.totalOnline);
						rows.add(row);
					}
					if (serviceResult.data.guestOnline != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.guest_online);
						row.value = df.format(serviceResult.data.guestOnline);
						rows.add(row);
					}
					// A successful response with every count null still ends in the empty view.
					if (rows.size() > 0) {
						StatisticsCardList cardWithList = new StatisticsCardList(
								appContext);
						cardWithList.rows = rows;
						cardWithList.init();
						// The first load attaches a card; later loads replace the card that is
						// already there.
						if (statsCard.getCard() == null) {
							statsCard.setCard(cardWithList);
						} else {
							statsCard.replaceCard(cardWithList);
						}
						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// This branch covers a null result (including any fetch exception), an
					// unsuccessful result and missing data. A toast appears only when a non-empty
					// message exists.
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					if ((serviceResult != null) && (serviceResult.message != null)
							&& (serviceResult.message.length() > 0)) {
						Toast.makeText(getActivity(), serviceResult.message,
								Toast.LENGTH_LONG).show();
					}
				}

				try {
					// The view can already be gone when the task ends, so the fade is skipped
					// then. Any exception from the lookup or animation is logged and ignored.
					if (getView() != null) {
						ProgressBar progress = getView()
								.findViewById(R.id.progress);
						Animation fadeOutAnimation = AnimationUtils
								.loadAnimation(getActivity(),
										R.anim.fade_out_fast);
						fadeOutAnimation
								.setAnimationListener(new ProgressHideListener(
										progress));
						progress.startAnimation(fadeOutAnimation);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		private ServiceResult<ForumStatistics> fetchStatistics() {
			ServiceResult<ForumStatistics> result = null;
			try {
				// A missing session id triggers a login before the request. Both calls run on the
				// background thread.
				if (account.sessionId == null) {
					appContext.forumSessionManager.login(moduleId);
				}
				result = appContext.forumSessionManager.getStatistics(moduleId);
			} catch (Exception ex) {
				// On any exception, null is returned, and onPostExecute treats that as a failed
				// load.
				ErrorLogger.log(ex);
				result = null;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				// getView() can be null here, and the NullPointerException that would follow is
				// caught and logged, so the load still proceeds without a visible progress bar.
				ProgressBar progress = getView().findViewById(
						R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

		}

		@Override
		protected Object doInBackground() {
			return fetchStatistics();
		}

	}
}
