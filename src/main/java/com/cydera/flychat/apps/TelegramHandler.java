/*
 * Turns Telegram notifications into chat heads and a conversation history. The handler decides
 * whether a notification is skipped, derives the conversation name and tag by removing
 * parenthesized parts of the title, and shows or removes one head whose id is the package name's
 * hash. TelegramNotifications holds the entries in a content-keyed, insertion-ordered map.
 * addNotification parses the text differently depending on the SDK level and on whether the text
 * has several lines, "name: message" form or neither. addReply appends read outgoing entries, and
 * countUnread and getEntries read the same map.
 */
package com.cydera.flychat.apps;

import android.content.Context;
import android.os.Build;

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

import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_IMAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.OUTBOX_MESSAGE;

public class TelegramHandler extends AppRegistry.AppHandler {

	/*
	 * Gets the visible name of the app
	 */
	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.flychats_telegram);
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
		boolean pass = false;
		// A notification that passes is skipped (no head). A blocked conversation always passes.
		// From the minimum SDK on, so does any notification without free-form input; below it,
		// only one without free-form input that has no lines or comes from the identifier
		// "org.telegram.messenger.Telegram".
		if (!isBelowMinSdk()) pass = !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
		else pass = getSettings(context).isBlocked(data.getConversation()) || (!data.hasWearFreeFormInput() && (data.getLines() == null || data.getIdentifier().equals("org.telegram.messenger.Telegram")));

		return pass; // Fallback to support for not-free-formed messages
	}

	/*
	 * Gets the notification tag for the data
	 */
	@Override
	public String getNotificationTag(Context context, NotificationData data) {
		// Non-greedy removal drops every parenthesized group, so "Group (3)" becomes "Group" and
		// the tag becomes "org.telegram.messenger.Group"; "A (x) B" keeps its inner double space,
		// as only the ends are trimmed.
		String tag = data.getTitle() != null ? data.getTitle().toString().replaceAll("\\(.*?\\)", "").trim() : data.getPackageName();
		// The prefix comes from the notification's own package name, not from getPackageName(), so
		// both only agree when they match.
		return data.getTitle() != null ? data.getPackageName() + "." + tag : data.getPackageName();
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
		return 6;
	}

	/*
	 * Gets the conversation name for notifications
	 */
	@Override
	public String getConversation(Context context, NotificationData data) {
		// Same stripping as the tag; a null title gives a null conversation.
		String tag = data.getTitle() != null ? data.getTitle().toString().replaceAll("\\(.*?\\)", "").trim() : null;
		return data.getTitle() != null ? tag : null;
	}

	/*
	 * Gets the minimum sdk level to work
	 */

	@Override public int getMinSdk() {
		// Matches the SDK check in addNotification and the isBelowMinSdk branch in shouldSkip.
		return Build.VERSION_CODES.KITKAT_WATCH;
	}

	/*
	 * Hands the notification data to the flyper service
	 */
	@Override public void showHead(Context context, NotificationData data) {
		// Every Telegram conversation uses the same id, the hash of "org.telegram.messenger",
		// which is the id removeHead removes by.
		FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
	}

	/*
	 * Gets the app's package name
	 */
	@Override public String getPackageName() {
		return "org.telegram.messenger";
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
		return new TelegramNotifications();
	}

	@Override
	public void cancelNotification(Context context, NotificationData data) {
		// Unlike Slack, this cancels every notification of the package, not this one alone.
		NotificationService.cancelPackage(context, data.getPackageName());
	}


	public static class TelegramNotifications extends ConversationHolder {
		/**
		 * A LinkedHashMap keeps entries in the order they were first added, which is the order
		 * getEntries returns; a repeated content key leaves the earlier entry in place.
		 */
		private LinkedHashMap<CharSequence, ChatEntry> messages = new LinkedHashMap<>();

		@Override
		public void markAllRead() {
			for (ChatEntry entry : messages.values())
				entry.setRead(true);
		}

		@Override
		public void addNotification(Context context, NotificationData data) {
			// The icon and notification are replaced on each call, but an earlier reply action is
			// kept when the new notification carries none.
			this.icon = BitmapCache.resolve(context, data);
			this.notification = data;
			this.replyAction = data.getWearReplyAction() == null ? replyAction : data.getWearReplyAction();

			// This branch calls toString on getText(), so the notification must have text here, or
			// the call throws.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				// Collapsing double newlines stops "a\n\nb" from yielding an empty line between
				// the two messages.
				CharSequence text = data.getText().toString().replace("\n\n", "\n");
				if (text.toString().contains("\n")) {

					// Each line becomes its own entry, so "Ann: hi\nBob: yo" gives two entries
					// titled Ann and Bob; no picture entry is made on this path.
					for (String t : text.toString().split("\n")) {
						// A line such as "Ann: " contains ": " but splits to just ["Ann"], so it
						// falls back to the conversation name and whole line as text, while
						// setHasSender still gets true.
						String name = t.contains(": ") && t.split(": ").length >= 2 ? t.split(": ")[0] : data.getConversation();
						String msg = t.contains(": ") && t.split(": ").length >= 2 ? t.split(": ", 2)[1] : t;

						ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(name).setText(msg).setType(INBOX_MESSAGE).setHasSender(t.contains(": "));
						if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
							messages.put(entry.buildKey(KeyType.CONTENT), entry);
						}
					}
				} else if (text.toString().contains(": ") && text.toString().split(": ").length >= 2) {
					String name = text.toString().split(": ")[0];
					String msg = text.toString().split(": ", 2)[1];

					if (data.getPicture() != null) {
						ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setIcon(data.getPicture().getBitmap()).setTitle(name).setType(INBOX_IMAGE).setHasSender(true);
						if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
							messages.put(entry.buildKey(KeyType.CONTENT), entry);
						}
					}

					ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(name).setText(msg).setType(INBOX_MESSAGE).setHasSender(true);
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
			} else if (data.getLines() == null) {
				String name = data.getText().toString().contains(": ") ? data.getText().toString().split(": ")[0] : data.getConversation();
				CharSequence text = data.getText().toString().contains(": ") && data.getText().toString().split(": ").length >= 2 ? data.getText().toString().split(": ", 2)[1] : data.getText();

				if (data.getPicture() != null) {
					ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setIcon(data.getPicture().getBitmap()).setTitle(name).setType(INBOX_IMAGE).setHasSender(data.getText().toString().contains(": "));
					if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
						messages.put(entry.buildKey(KeyType.CONTENT), entry);
					}
				}

				ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(name).setText(text).setType(INBOX_MESSAGE).setHasSender(data.getText().toString().contains(": "));
				if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
					messages.put(entry.buildKey(KeyType.CONTENT), entry);
				}
			} else {

				// Null lines are skipped; each other line is split the same way as in the branch
				// above.
				for (CharSequence t : data.getLines()) {
					if (t != null) {
						String name = t.toString().contains(": ") ? t.toString().split(": ")[0] : data.getConversation();
						CharSequence msg = t.toString().contains(": ") && t.toString().split(": ").length >= 2 ? t.toString().split(": ", 2)[1] : t;

						ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(name).setText(msg).setType(INBOX_MESSAGE).setHasSender(t.toString().contains(": "));
						if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
							messages.put(entry.buildKey(KeyType.CONTENT), entry);
						}
					}
				}
			}
		}

		@Override
		public void addReply(Context context, CharSequence text) {
			// A reply is stored as already read, so it never adds to countUnread, and it is keyed
			// by timestamp rather than content, so sending the same text twice keeps both.
			ChatEntry entry = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(OUTBOX_MESSAGE);
			messages.put(entry.buildKey(KeyType.TIMESTAMP), entry);
		}

		@Override
		public int countUnread() {
			int counter = 0;
			// Counts every entry not marked read; markAllRead brings this to zero until new
			// entries arrive.
			for (ChatEntry entry : messages.values())
				counter = !entry.isRead() ? counter + 1 : counter;

			return counter;
		}

		@Override
		public List<ChatEntry> getEntries() {
			// Returns a new list, so callers that change it do not alter the stored entries.
			return new ArrayList<>(messages.values());
		}
	}
}
