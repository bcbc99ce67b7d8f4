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

import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_IMAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE;
import static com.cydera.flychat.apps.AppRegistry.ChatEntry.EntryType.OUTBOX_MESSAGE;

/**
 * Handles notifications from "ch.threema.app"; like the other handlers, entries are keyed by
 * content, so a repeated notification adds nothing.
 */
public class ThreemaHandler extends AppRegistry.AppHandler {

	/*
	 * Gets the visible name of the app
	 */
	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.flychats_threema);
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
		return 19;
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
		return "ch.threema.app";
	}

	/*
	 * Removes the app's head
	 */
	@Override public void removeHead(Context context, NotificationData data) {
		// Unlike the others, this removes by package name rather than by the hashed id used in
		// showHead.
		FlyperService.startRemovePackage(context, FlyperService.class, data.getPackageName());
	}

	/*
	 * Creates an conversation holder for the app handler
	 */
	@Override
	public ConversationHolder createConversation() {
		return new ThreemaNotifications();
	}

	@Override
	public void cancelNotification(Context context, NotificationData data) {
		NotificationService.cancelPackage(context, data.getPackageName());
	}


	public static class ThreemaNotifications extends ConversationHolder {
		/**
		 * Keyed by content, so a re-posted notification does not add its message again.
		 */
		private LinkedHashMap<String, ChatEntry> messages = new LinkedHashMap<>();

		@Override
		public void markAllRead() {
			for (ChatEntry entry : messages.values()) {
				entry.setRead(true);
			}
		}

		@Override
		public void addNotification(Context context, NotificationData data) {
			this.icon = BitmapCache.resolve(context, data);
			this.notification = data;
			this.replyAction = data.getWearReplyAction() == null ? replyAction : data.getWearReplyAction();

			if (data.getTitle() != null && data.getText() != null) {
				// "name: message" text shows the name as sender and all after the first ": " as the
				// message.
				if (data.getText().toString().contains(": ") && data.getText().toString().split(": ").length >= 2) {

					if (data.getPicture() != null) {
						ChatEntry image = new ChatEntry().setTimestamp(data.getPostTime()).setIcon(data.getPicture().getBitmap()).setTitle(data.getText().toString().split(": ")[0]).setType(INBOX_IMAGE).setHasSender(true);
						if (!messages.containsKey(image.buildKey(KeyType.CONTENT))) {
							messages.put(image.buildKey(KeyType.CONTENT), image);
						}
					}

					ChatEntry entry = new ChatEntry().setTimestamp(data.getPostTime()).setTitle(data.getText().toString().split(": ")[0]).setText(data.getText().toString().split(": ", 2)[1]).setType(INBOX_MESSAGE).setHasSender(true);
					if (!messages.containsKey(entry.buildKey(KeyType.CONTENT))) {
						messages.put(entry.buildKey(KeyType.CONTENT), entry);
					}
				} else {
					if (data.getPicture() != null) {
						// With no sender in the text, both the image and the message are titled
						// with the conversation name.
						ChatEntry image = new ChatEntry().setTimestamp(data.getPostTime()).setIcon(data.getPicture().getBitmap()).setTitle(data.getConversation()).setType(INBOX_IMAGE);
						if (!messages.containsKey(image.buildKey(KeyType.CONTENT))) {
							messages.put(image.buildKey(KeyType.CONTENT), image);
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
			// Replies are stored as already read, so they never add to the unread count.
			ChatEntry entry = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(OUTBOX_MESSAGE);
			messages.put(entry.buildKey(KeyType.TIMESTAMP), entry);
		}

		@Override
		public int countUnread() {
			int counter = 0;
			for (ChatEntry entry : messages.values()) {
				counter = !entry.isRead() ? counter + 1 : counter;
			}

			return counter;
		}

		@Override
		public List<ChatEntry> getEntries() {
			return new ArrayList<>(messages.values());
		}
	}
}
