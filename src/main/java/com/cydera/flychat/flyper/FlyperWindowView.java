/*
 * Hosts one or more chat conversations in a tabbed ViewPager, backed by a LinkedHashMap keyed by
 * notification identifier. Insertion order in that map sets the page order, the tab order and the
 * current-view lookup. Each NotificationData passed to restoreState adds or updates a
 * conversation, then refreshes the toolbar, the tabs, the head bubble image and the style.
 * Conversation callbacks add up unread counts for the head badge and post popups through
 * FlyperService. onCreateView must run before restoreState, because restoreState needs the map and
 * widgets it creates. isDestroyBlocked releases the pager, the overflow menu and every
 * conversation and nulls the map, so later callbacks return early.
 */
package com.cydera.flychat.flyper;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cydera.overlay.FloatingWindow;
import com.cydera.overlay.VerticalDockView;
import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.AppHandler;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.notification.ChatMessage;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.flyper.convert.ItemConverter;
import com.cydera.flychat.util.AppResources;
import com.cydera.flychat.util.BitmapCodec;
import com.cydera.flychat.util.BitmapUtils;
import com.cydera.flychat.view.ConversationView;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.widget.ActionToast;
import com.cydera.ui.widget.OverflowPopup;
import com.cydera.ui.widget.SimpleToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Primary application window.
 */
public class FlyperWindowView extends VerticalDockView
{
	// Variables
	private LinkedHashMap<String, ConversationView> conversations;
	/**
	 * Kept in a field so isDestroyBlocked can remove this exact listener from the pager.
	 */
	private ViewPager.OnPageChangeListener pageListener;
	/**
	 * The last notification passed to restoreState. It is set even when its rules do not resolve.
	 */
	private NotificationData notification;
	/**
	 * The app handler from the last notification whose rules resolved. It is used for blocking,
	 * closing, titles and themes.
	 */
	private AppHandler handler;

	// Widgets
	private Toolbar toolbar;
	private TabLayout tabs;
	private ViewPager pager;
	private LinearLayout bar;
	private OverflowPopup overflowMenu;

	/**
	 * Constructor for FlyperWindowView object.
	 *
	 * @param context Application runtime context.
	 */
	protected FlyperWindowView(final Context context)
	{
		super(context);
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();

		inflateLayout(R.layout.flyper_window);

		this.conversations = new LinkedHashMap<>();
		this.bar = (LinearLayout) findChildView(R.id.bar);
		this.toolbar = (Toolbar) findChildView(R.id.toolbar);

		this.toolbar.inflateMenu(R.menu.flyper_menu);
		this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(final MenuItem item)
			{
				if (item.getItemId() == R.id.launch)
				{
					try
					{
						// Any failure here is swallowed, including a null current view or a failed
						// intent send. The window still moves on below.
						getCurrentView().getFlycation().getContentIntent().send();
					}
					catch (final Exception e)
					{
						// Ignored.
					}

					// Without a coordinator target position, the window collapses. Otherwise the
					// coordinator returns to its target.
					if (coordinator == null || !coordinator.hasTargetPosition())
					{
						FlyperWindowView.super.collapse();
					}
					else
					{
						coordinator.returnToTarget();
					}
				}
				else if (item.getItemId() == R.id.overflow)
				{
					try
					{
						overflowMenu.show();
					}
					catch (final Exception e)
					{
						// Ignored.
					}
				}
				else
				{
					return false;
				}

				return true;
			}
		});

		// The overflow item ids are 1 for block and 2 for close, and they are matched in the
		// switch below.
		this.overflowMenu = new OverflowPopup(getThemedContext())
				.setMinWidth(getCompatResources().getDimensionPixelSize(R.dimen.overflow))
				.addItem(new OverflowPopup.OverflowItem().setItemId(1).setTitle(getCompatResources().getString(R.string.action_block)))
				.addItem(new OverflowPopup.OverflowItem().setItemId(2).setTitle(getCompatResources().getString(R.string.action_close)))
				.setSelectListener(new OverflowPopup.ItemSelectListener()
				{
					@Override
					public void onItemSelected(final OverflowPopup.OverflowItem item)
					{
						if (destroyed || conversations == null || getCurrentView() == null)
						{
							return;
						}

						try
						{
							switch (item.getItemId())
							{
								case 1:
									// Blocking needs at least one conversation and a resolved
									// handler. Otherwise nothing happens.
									if (conversations.size() < 1 || handler == null)
									{
										break;
									}

									final String conversation = getCurrentView().getConversation();

									handler.getSettings(getContext()).addBlocked(conversation);
									// The "$" in the status string is replaced with the blocked
									// conversation's name. The undo action removes it from the
									// block list again.
									ActionToast.show(
											getContext(),
											getContext().getString(R.string.status_blocked).replace("$", conversation),
											getContext().getString(R.string.action_undo),
											getStyle().primary,
											isShowWhenLocked(),
											new ActionToast.ActionListener()
											{
												// Holds the blocked conversation for undo. An
												// anonymous class cannot take constructor arguments,
												// so withConversation sets it. It is cleared after
												// the undo runs.
												private String pending;

												public ActionToast.ActionListener withConversation(final String convo)
												{
													this.pending = convo;
													return this;
												}

												@Override
												public void onAction(final Context context)
												{
													if (handler != null)
													{
														handler.getSettings(context).removeBlocked(pending);
														pending = null;
													}
												}
											}.withConversation(conversation));

									// With one or no conversation left, the whole window is closed
									// through FlyperService, using the app's package-name hash as
									// the id.
									if (conversations.size() <= 1)
									{
										FlyperService.close(getContext(), FlyperService.class, handler.getPackageName().hashCode(), true);
									}
									else
									{
										// The removed view is released. notifyDataSetChanged makes
										// getItemPosition return POSITION_NONE for it, so the
										// pager drops its page.
										conversations.remove(getCurrentView().getIdentifier()).release();
										pager.getAdapter().notifyDataSetChanged();
										// The offscreen limit is set to the page count, so every
										// remaining conversation page stays attached and is not
										// destroyed and rebuilt while swiping.
										pager.setOffscreenPageLimit(pager.getAdapter().getCount());

										// Once one conversation remains, the head shows that
										// conversation's image instead of the app icon used for
										// several conversations.
										if (conversations.size() == 1)
										{
											((FlyperHeadView) coordinator).setImage(getCurrentView().getImage());
										}
									}

									break;
								// Close follows the same removal path as block, without adding to
								// the block list.
								case 2:
									if (conversations.size() <= 1)
									{
										FlyperService.close(getContext(), FlyperService.class, handler.getPackageName().hashCode(), true);
									}
									else
									{
										conversations.remove(getCurrentView().getIdentifier()).release();
										pager.getAdapter().notifyDataSetChanged();
										pager.setOffscreenPageLimit(pager.getAdapter().getCount());

										if (conversations.size() == 1)
										{
											((FlyperHeadView) coordinator).setImage(getCurrentView().getImage());
										}
									}

									break;
							}
						}
						catch (final Exception e)
						{
							com.b.a.a_2.a(e);
						}
					}
				});

		// The overflow anchor view is optional in the layout and is wired only when it exists.
		// Dragging on it can open the menu directly.
		if (findChildView(R.id.overflow) != null)
		{
			final View view = findChildView(R.id.overflow);

			this.overflowMenu.setAnchorView(view);
			view.setOnTouchListener(this.overflowMenu.createDragToOpenListener(findChildView(R.id.overflow)));
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					try
					{
						overflowMenu.show();
					}
					catch (final Exception e)
					{
						// Ignored.
					}
				}
			});
		}

		this.tabs = (TabLayout) findChildView(R.id.tabs);
		// Scrollable mode lets any number of conversation tabs fit by scrolling.
		this.tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		this.tabs.setTabTextColors(
				ColorResources.getColor(getCompatResources(), R.color.text_secondary_light),
				ColorResources.getColor(getCompatResources(), R.color.text_primary_light)
		);
		this.pager = (ViewPager) findChildView(R.id.pager);
		this.pager.addOnPageChangeListener(this.pageListener = new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(final int state)
			{
				// Purposefully left blank.
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
			{
				// Purposefully left blank.
			}

			@Override
			public void onPageSelected(final int position)
			{
				// Collapsed and collapsing skip activation; onExpandStarted checks the same states,
				// so activation happens there instead.
				if (conversations == null || conversations.isEmpty() || state == STATE_COLLAPSED || state == STATE_COLLAPSING)
				{
					return;
				}

				// Loads the chat of the page that has just been selected.
				getViews().get(position).loadChat();
			}
		});
		this.pager.setAdapter(new WindowPagerAdapter()
		{
			@Override
			public int getCount()
			{
				// The adapter reads the live map on every call. After destroy, when the map is
				// null, it reports zero pages.
				return conversations != null ? conversations.size() : 0;
			}

			@Override
			public LinkedHashMap<String, ConversationView> getConversations()
			{
				return conversations == null ? new LinkedHashMap<String, ConversationView>() : conversations;
			}

			@Override
			public List<ConversationView> getViewList()
			{
				// A fresh list copy in map insertion order, so page positions match getViews() and
				// getCurrentView().
				return conversations == null ? new ArrayList<ConversationView>() : new ArrayList<ConversationView>(conversations.values());
			}
		});
		// Tabs take their titles from getPageTitle, which is each conversation's name.
		this.tabs.setupWithViewPager(this.pager);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			this.bar.setElevation(getCompatResources().getDimensionPixelSize(R.dimen.shadow_xl));
		}
	}

	@Override
	public void restoreState(final Parcelable state)
	{
		// Ignored after destroy and for any state that is not NotificationData.
		if (destroyed || state == null || !(state instanceof NotificationData))
		{
			return;
		}

		this.notification = (NotificationData) state;

		// Without resolved rules the method stops here, keeping the previous handler, while the
		// notification field has already been replaced.
		if (this.notification.resolveRules() == null)
		{
			return;
		}
		else
		{
			this.handler = this.notification.resolveRules();
		}

		if (this.conversations == null)
		{
			return;
		}

		if (!this.conversations.containsKey(this.notification.getIdentifier()))
		{
			// A first notification for an identifier creates a new ConversationView page, appended
			// at the end of the map order.
			this.conversations.put(this.notification.getIdentifier(), new ConversationView(getThemedContext()).setListener(new ConversationView.ConversationListener()
			{
				@Override
				public void onChatLoaded(final ConversationView view)
				{
					if (coordinator == null || handler == null || conversations == null)
					{
						return;
					}

					// Sums unread messages over every stored conversation. A view not yet in the
					// map is added on top. For example, stored chats with 3 and 2 unread plus an
					// unmapped view with 1 give a badge of 6.
					int count = 0;

					for (final ConversationView conversation : conversations.values())
					{
						if (conversation != null && conversation.getChat() != null)
						{
							count += conversation.getChat().countUnread();
						}
					}

					if (!conversations.containsValue(view))
					{
						count += view.getChat().countUnread();
					}

					((FlyperHeadView) coordinator).setBadgeCount(handler, count);
				}

				@Override
				public void onChatUpdated(final ConversationView view)
				{
					if (conversations == null || view == null || view.getChat() == null)
					{
						return;
					}

					// In case the view is in foreground.
					if (view == getCurrentView() && (isExpanded() || isExpanding()))
					{
						view.loadChat();
					}

					final List<ChatEntry> entries = view.getChat().getEntries();

					if (entries == null || entries.isEmpty())
					{
						return;
					}

					ChatEntry latest = null;

					// Walks back from the end to find the newest entry that has text. Entries
					// without text are skipped.
					for (final ListIterator<ChatEntry> it = entries.listIterator(entries.size()); it.hasPrevious(); )
					{
						final ChatEntry entry = it.previous();

						if (entry != null && entry.getText() != null)
						{
							latest = entry;

							break;
						}
					}

					if (latest == null)
					{
						return;
					}

					// The message id equals the conversation count, including this view if it is
					// not stored yet. With one conversation the id is 1 and the popup hides the
					// sender; with two or more the sender is shown.
					FlyperService.showPopup(getContext(), FlyperService.class, handler.getPackageName().hashCode(), new ChatMessage()
							.setMessageId(!conversations.containsValue(view) ? conversations.size() + 1 : conversations.size())
							.setFrom(latest.getTitle())
							.setText(latest.getText())
					);
				}

				@Override
				public void onItemClick(final ConversationView view)
				{
					collapse();
				}

				@Override
				public void onSendFailed(final ConversationView view)
				{
					SimpleToast.show(getContext(), R.string.status_error, isShowWhenLocked());
				}
			}).setNotification((NotificationData) state));

			// The pager is refreshed and its offscreen limit raised, so the new page exists and
			// all pages stay attached.
			if (this.pager != null && this.pager.getAdapter() != null)
			{
				this.pager.getAdapter().notifyDataSetChanged();
				this.pager.setOffscreenPageLimit(this.pager.getAdapter().getCount());
			}
		}
		else
		{
			// For a known identifier, the existing view just gets the newer notification.
			this.conversations.get(this.notification.getIdentifier()).setNotification(this.notification);
		}

		// While collapsed or collapsing, the pager jumps to the conversation that was just
		// updated.
		if (this.state == STATE_COLLAPSED || this.state == STATE_COLLAPSING)
		{
			// The page index comes from the map's insertion order, matching the adapter's list.
			this.pager.setCurrentItem(getViews().indexOf(this.conversations.get(this.notification.getIdentifier())));
		}

		this.toolbar.setNavigationIcon(BitmapUtils.toDrawable(
				getContext(), BitmapCodec.decode(this.notification.getSmallIcon())
		));
		// With a single conversation, the title is its name. With several, the title is the app's
		// label.
		this.toolbar.setTitle(this.conversations.size() == 1 ? getCurrentView().getConversation() : AppResources.getAppLabel(
				getContext(), AppResources.getAppInfo(getContext(), this.handler.getPackageName())
		));
		// Tabs appear only when there is more than one conversation to switch between.
		this.tabs.setVisibility(this.conversations.size() == 1 ? View.GONE : View.VISIBLE);

		if (this.coordinator != null && this.coordinator instanceof FlyperHeadView)
		{
			((FlyperHeadView) this.coordinator).setImage(this.conversations.size() == 1 ? getCurrentView().getImage() : BitmapUtils.pad(
					256, 32, BitmapUtils.toBitmap(AppResources.getAppIcon(getContext(), AppResources.getAppInfo(getContext(), this.handler.getPackageName())))
			));
		}

		// The window colors come from the notification rules' theme colors, converted to a window
		// style.
		setStyle(ItemConverter.toStyle(this.notification.resolveRules().getThemeColors(getContext())));
	}

	@Override
	public boolean isDestroyBlocked()
	{
		// The page listener is removed before the adapter is cleared and the pager is nulled, so
		// no page callback runs on a half-torn-down window.
		this.overflowMenu.release();
		this.overflowMenu = null;
		this.pager.removeOnPageChangeListener(this.pageListener);
		this.pageListener = null;
		this.pager.setAdapter(null);
		this.pager = null;
		this.notification = null;

		// Every conversation is released before the map is cleared and nulled. Callbacks that
		// check for a null map then return early.
		for (final ConversationView conversation : this.conversations.values())
		{
			conversation.release();
		}

		this.conversations.clear();
		this.conversations = null;

		return super.isDestroyBlocked();
	}

	@Override
	public boolean onStyleUpdated()
	{
		// The style's primary color fills the bar, toolbar and tabs; the accent color marks the
		// selected tab. Each conversation gets the same colors plus the handler's theme setting.
		final ThemeColors themeColors = ItemConverter.toColors(super.style);

		this.bar.setBackgroundColor(themeColors.colorPrimary);
		this.toolbar.setBackgroundColor(themeColors.colorPrimary);
		this.tabs.setBackgroundColor(themeColors.colorPrimary);
		this.tabs.setSelectedTabIndicatorColor(themeColors.colorAccent);

		for (final ConversationView conversation : this.conversations.values())
		{
			conversation.setColors(themeColors);

			if (this.handler != null)
			{
				conversation.setTheme(this.handler.getSettings(getContext()).getTheme());
			}
		}

		return super.onStyleUpdated();
	}

	@Override
	public int getSoftInputMode()
	{
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the chat input stays
		// visible.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	@Override
	public void refreshViews()
	{
		if (this.conversations != null)
		{
			for (final ConversationView conversation : this.conversations.values())
			{
				conversation.refresh();
			}
		}
	}

	@Override
	public boolean handleBackKey()
	{
		// Back first tries to hide the emoji panel. The window collapses or returns to its target
		// only when there was nothing to hide. The key is always consumed.
		if (getCurrentView() == null || !getCurrentView().hideEmojis())
		{
			if (coordinator == null || !coordinator.hasTargetPosition())
			{
				super.collapse();
			}
			else
			{
				coordinator.returnToTarget();
			}
		}

		return true;
	}

	@Override
	public boolean handleCloseSystemDialogs()
	{
		// Uses the same collapse-or-return rule as the launch menu item.
		if (coordinator == null || !coordinator.hasTargetPosition())
		{
			super.collapse();
		}
		else
		{
			coordinator.returnToTarget();
		}

		return true;
	}

	@Override
	public void onExpandStarted()
	{
		// Uses the same state guard as onPageSelected, so the visible chat loads once the window
		// actually expands.
		if (this.conversations != null && !this.conversations.isEmpty() && this.state != STATE_COLLAPSED && this.state != STATE_COLLAPSING)
		{
			getCurrentView().loadChat();
		}
	}

	public NotificationData getNotification()
	{
		return this.notification;
	}

	public String getAppPackage()
	{
		return this.handler == null ? null : this.handler.getPackageName();
	}

	@Override
	public void pauseAll()
	{
		if (this.conversations != null)
		{
			for (final ConversationView conversation : this.conversations.values())
			{
				conversation.pause();
			}
		}
	}

	public ConversationView getCurrentView()
	{
		// Returns null when the pager or map is gone, the map is empty or the current index is
		// negative. Otherwise it indexes the insertion-ordered view list.
		return (this.pager == null || this.pager.getCurrentItem() < 0 || this.conversations == null || this.conversations.size() <= 0) ? null : this.getViews().get(this.pager.getCurrentItem());
	}

	public List<ConversationView> getViews()
	{
		// A new copy on each call, in map insertion order, or null after destroy.
		return this.conversations == null ? null : new ArrayList<>(this.conversations.values());
	}

	/**
	 * Pager adapter backed by the window's conversation views.
	 */
	public static abstract class WindowPagerAdapter extends PagerAdapter
	{
		/**
		 * The abstract accessors let the adapter read the window's map, which the window may
		 * replace or null.
		 */
		public abstract LinkedHashMap<String, ConversationView> getConversations();

		public abstract List<ConversationView> getViewList();

		@Override
		public int getItemPosition(final Object object)
		{
			final ConversationView view = (ConversationView) object;

			// Removed views return POSITION_NONE, so ViewPager destroys their pages after
			// notifyDataSetChanged. Views still present return their current index.
			return getConversations().containsValue(view) ? getViewList().indexOf(view) : POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(final int position)
		{
			return getViewList().get(position).getConversation();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			// The ConversationView itself is the page object. It is added full size and returned,
			// which is why isViewFromObject compares identities.
			final ConversationView view = getViewList().get(position);

			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			return view;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object)
		{
			return view == object;
		}
	}

	/**
	 * Factory for supplying FlyperWindowView instances.
	 */
	public static class WindowFactory extends VerticalDockView.VerticalDockBuilder
	{
		/**
		 * Constructor for WindowFactory object.
		 *
		 * @param context Application runtime context.
		 */
		public WindowFactory(final Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(final Context context)
		{
			// The new window is also stored in the builder's target field.
			return super.target = new FlyperWindowView(context);
		}
	}
}
