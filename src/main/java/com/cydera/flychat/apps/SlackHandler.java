package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.apps.AppRegistry.ChatEntry.KeyType;
import com.cydera.flychat.apps.AppRegistry.ConversationHolder;
import com.cydera.flychat.bitmapcache.BitmapCache;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_IMAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.OUTBOX_MESSAGE;

/**
 * Handles notifications from the package "com.Slack"; titles may carry a parenthetical count that
 * is stripped before building tags and content text.
 */
public class SlackHandler extends AppRegistry.AppHandler {

	/*
	 * Matches a number in parentheses within the title
	 */
	public static final Pattern PARENTHETICAL_PATTERN = Pattern.compile("\\([0-9^\\)]+\\)");

	/*
	 * Gets the visible name of the app
	 */
	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.flychats_slack);
	}

	/*
	 * Checks if the app should be enabled by default
	 */
	@Override public boolean isDefaultEnabled() {
		return false;
	}

	/*
	 * Checks if we should skip the notification
	 */
	@Override public boolean shouldSkip(Context context, NotificationData data) {
		// A notification that passes is skipped (no head). Notifications without free-form reply
		// input always pass; replyable ones pass only if the conversation is blocked in settings.
		return !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
	}

	/*
	 * Gets the notification tag for the data
	 */
	@Override
	public String getNotificationTag(Context context, NotificationData data) {
		String tag;
		// A null title gives a null tag, not the bare package name as the other handlers return.
		if (data.getTitle() == null) {
			tag = null;
		} else if (PARENTHETICAL_PATTERN.matcher(data.getTitle()).find()) {
			// replaceFirst recompiles the pattern text and removes only the first match, so
			// "general (3)" becomes "general " and is trimmed to "general".
			String title = data.getTitle().toString().replaceFirst(PARENTHETICAL_PATTERN.pattern(), "");
			tag = title == null ? data.getTitle().toString() : data.getPackageName() + "." + title.trim();
		} else {
			// The title is known to be non-null here, so this always yields "<package>.<title>".
			tag = data.getTitle() != null ? data.getPackageName() + "." + data.getTitle().toString() : data.getPackageName();
		}

		return tag;
	}

	/*
	 * Checks if app supports grouping
	 */
	@Override public boolean supportsGrouping() {
		return true;
	}

	/*
	 * Gets the sort order for the app
	 */
	@Override public int getSortOrder() {
		return 3;
	}

	/*
	 * Gets the conversation name for notifications
	 */
	@Override
	public String getConversation(Context context, NotificationData data) {
		String text = null;
		if (data.getTitle() != null) {
			if (PARENTHETICAL_PATTERN.matcher(data.getTitle()).find()) {
				String title = data.getTitle().toString().replaceFirst(PARENTHETICAL_PATTERN.pattern(), "");
				// Same stripping as the tag, so "general (3)" shows as "general".
				text = title == null ? data.getTitle().toString() : title.trim();
			} else if (data.getTitle() != null) {
				text = data.getTitle().toString();
			}
		}

		return text;
	}

	/*
	 * Hands the notification data to the flyper service
	 */
	@Override public void showHead(Context context, NotificationData data) {
		// The package name's hash is the id, so every Slack conversation is added under one shared
		// id and removeHead removes them together.
		FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
	}

	/*
	 * Gets the app's package name
	 */
	@Override public String getPackageName() {
		return "com.Slack";
	}

	/*
	 * Removes the app's head
	 */
	@Override public void removeHead(Context context, NotificationData data) {
		FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
	}

	/*
	 * Creates an conversation holder for the app handler
	 */
	@Override
	public ConversationHolder createConversation() {
		return new SlackNotifications();
	}

	/*
	 * Cancels the notification in the status bar
	 */
	@Override
	public void cancelNotification(Context context, NotificationData data) {
		NotificationService.cancelFlycation(context, data);
	}

	/**
	 * Keeps entries in insertion order, keyed by content, so a repeated notification does not add
	 * the same message twice.
	 */
	public static class SlackNotifications extends ConversationHolder {
		private LinkedHashMap<String, ChatEntry> messages = new LinkedHashMap<>();

		@Override
		public void markAllRead() {
			for (ChatEntry entry : messages.values())
				entry.setRead(true);
		}

		@Override
		public void addNotification(Context context, NotificationData data) {
			this.icon = BitmapCache.resolve(context, data);
			this.notification = data;
			// Keeps the previous reply action when this notification carries none.
			this.replyAction = data.getWearReplyAction() == null ? replyAction : data.getWearReplyAction();
			if (data.getTitle() != null && data.getText() != null) {
				// Only text in the form "name: message" is treated as having a sender; the message is
				// all after the first ": ", so "a: b: c" shows "b: c".
				if (data.getText().toString().contains(": ") && data.getText().toString().split(": ").length >= 2) {
					String name = data.getText().toString().split(": ")[0];
					String msg = data.getText().toString().split(": ", 2)[1];

					if (data.getPicture() != null) {
						ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setIcon(data.getPicture().getBitmap()).setTitle(name).setType(INBOX_IMAGE).setHasSender(true);
						// The entry is stored only when its content key is new.
						if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
							messages.put(entry.buildKey(KeyType.CONTENT), entry);
						}
					}

					ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(name).setText(msg).setType(INBOX_MESSAGE).setHasSender(true);
					entry.setIcon(BitmapCache.resolve(context, data, entry));
					if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
						messages.put(entry.buildKey(KeyType.CONTENT), entry);
					}
				} else {
					if (data.getPicture() != null) {
						ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setIcon(data.getPicture().getBitmap()).setTitle(data.getConversation()).setType(INBOX_IMAGE);
						if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
							messages.put(entry.buildKey(KeyType.CONTENT), entry);
						}
					}

					ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(data.getConversation()).setText(data.getText()).setType(INBOX_MESSAGE);
					if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
						messages.put(entry.buildKey(KeyType.CONTENT), entry);
					}
				}
			}
		}

		@Override
		public void addReply(Context context, CharSequence text) {
			ChatEntry entry = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(OUTBOX_MESSAGE);
			// Replies are keyed by timestamp, so identical replies sent at different times are all
			// kept.
			messages.put(entry.buildKey(KeyType.TIMESTAMP), entry);
		}

		@Override
		public int countUnread() {
			int counter = 0;
			for (ChatEntry entry : messages.values())
				counter = !entry.isRead() ? counter + 1 : counter;

			return counter;
		}

		@Override
		public List<ChatEntry> getEntries() {
			// Returns a copy, so callers cannot change the stored map through the list.
			return new ArrayList<>(messages.values());
		}
	}
}
