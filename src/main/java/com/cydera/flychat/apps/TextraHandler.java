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

import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.OUTBOX_MESSAGE;

/**
 * Handles notifications from "com.textra"; lines may start with a clock time that is stripped from
 * the message.
 */
public class TextraHandler extends AppRegistry.AppHandler {

	/**
	 * Matches a 24-hour time such as "9:05" or "14:30"; it is tried after the AM/PM form so a "
	 * PM" suffix is not left behind.
	 */
	public static final Pattern TIME_PATTERN = Pattern.compile("[0-9]{1,2}:[0-9]{2}");
	public static final Pattern TIME_AM_PM_PATTERN = Pattern.compile("[0-9]{1,2}:[0-9]{2} (AM|PM)");

	/*
	 * Gets the visible name of the app
	 */
	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.flychats_textra);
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
		return !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
	}

	/*
	 * Gets the notification tag for the data
	 */
	@Override
	public String getNotificationTag(Context context, NotificationData data) {
		return data.getTitle() != null ? data.getPackageName() + "." + data.getTitle().toString() : data.getPackageName();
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
		return 5;
	}

	/*
	 * Gets the conversation name for notifications
	 */
	@Override
	public String getConversation(Context context, NotificationData data) {
		return data.getTitle() != null ? data.getTitle().toString() : null;
	}

	/*
	 * Hands the notification data to the flyper service
	 */
	@Override public void showHead(Context context, NotificationData data) {
		FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
	}

	/*
	 * Gets the app's package name
	 */
	@Override public String getPackageName() {
		return "com.textra";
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
		return new TextraNotifications();
	}

	@Override
	public void cancelNotification(Context context, NotificationData data) {
		// Cancels every notification of the package.
		NotificationService.cancelPackage(context, data.getPackageName());
	}


	public static class TextraNotifications extends ConversationHolder {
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
			this.replyAction = data.getWearReplyAction() == null ? replyAction : data.getWearReplyAction();

			// Without lines, the whole text becomes a single entry under the conversation name; a
			// null text adds nothing.
			if (data.getLines() == null) {
				if (data.getText() != null) {
					ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(data.getConversation()).setText(data.getText()).setType(INBOX_MESSAGE);
					// Stored only when the content key is new, so a line repeated across
					// notifications appears once.
					if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
						messages.put(entry.buildKey(KeyType.CONTENT), entry);
					}
				}
			} else {

				for (CharSequence t : data.getLines()) {
					if (t != null) {
						if (TIME_AM_PM_PATTERN.matcher(t).lookingAt()) {
							// Removes only the leading time, so "9:05 PM Hello" becomes "Hello"
							// after trimming, and a time later in the text stays; replaceFirst
							// never returns null, so the null check always passes.
							CharSequence text = t.toString().replaceFirst(TIME_AM_PM_PATTERN.pattern(), "");
							if (text != null) {
								String msg = text.toString().trim();

								ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(data.getConversation()).setText(msg).setType(INBOX_MESSAGE);
								if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
									messages.put(entry.buildKey(KeyType.CONTENT), entry);
								}
							}
						} else if (TIME_PATTERN.matcher(t).lookingAt()) {
							CharSequence text = t.toString().replaceFirst(TIME_PATTERN.pattern(), "");
							if (text != null) {
								String msg = text.toString().trim();

								ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(data.getConversation()).setText(msg).setType(INBOX_MESSAGE);
								if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
									messages.put(entry.buildKey(KeyType.CONTENT), entry);
								}
							}
						} else {
							// Lines that do not start with a time are stored unchanged.
							ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(data.getConversation()).setText(t).setType(INBOX_MESSAGE);
							if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
								messages.put(entry.buildKey(KeyType.CONTENT), entry);
							}
						}
					}
				}
			}
		}

		@Override
		public void addReply(Context context, CharSequence text) {
			ChatEntry entry = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(OUTBOX_MESSAGE);
			// Replies are keyed by timestamp and replace any entry stored under the same key.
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
			return new ArrayList<>(messages.values());
		}
	}
}
