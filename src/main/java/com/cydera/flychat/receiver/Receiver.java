/*
 * Posts chat-style notifications and handles the replies to them. showNotification keys each
 * notification by the title's hash code and attaches a wearable reply action that broadcasts back
 * to this receiver with the title. onReceive then fetches a random joke from the Api service and
 * posts it under the same title. If the request fails, it posts a random bundled message instead.
 */
package com.cydera.flychat.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.util.Log;

import com.cydera.flychat.R;
import com.cydera.flychat.activity.Intro;
import com.cydera.flychat.api.Api;
import com.cydera.flychat.api.dto.Joke;
import com.cydera.ui.compat.HtmlCompat;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Receiver extends BroadcastReceiver {

    /**
     * Nothing is posted unless the context, title and message are all non-null. The title's hash
     * is both the notification id and the request code, so a new message with the same title
     * replaces the earlier notification and, through FLAG_UPDATE_CURRENT, updates its pending
     * intents.
     */
    public static void showNotification(Context context, CharSequence title, CharSequence message) {
        if (context != null && title != null && message != null) {
            // The reply action has no label and collects free-form input under
            // "extra_voice_reply"; onReceive reads only the title extra, not the reply text.
            NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.mipmap.ic_launch_white_24dp, null,
                    PendingIntent.getBroadcast(context, title.hashCode(), new Intent(context, Receiver.class)
                            .putExtra("com.cydera.flychat.TITLE", title), PendingIntent.FLAG_UPDATE_CURRENT))
                    .addRemoteInput(new RemoteInput.Builder("extra_voice_reply").setAllowFreeFormInput(true).build()).build();
            NotificationCompat.Action exitAction = new NotificationCompat.Action.Builder(R.mipmap.ic_delete_white_24dp, context.getString(R.string.app),
                    PendingIntent.getActivity(context, title.hashCode(), new Intent(context, Intro.class), PendingIntent.FLAG_UPDATE_CURRENT)).build();

            // Both actions are attached only through the wearable extender, not to the builder
            // directly.
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(replyAction).addAction(exitAction);
            // Tapping the notification body opens Intro.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Intro.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(R.mipmap.ic_chat_bubble_outline_white_24dp)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_flychat_white_512px))
                    .extend(wearableExtender)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent);

            NotificationManagerCompat.from(context).notify(title.hashCode(), builder.build());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a title extra are ignored.
        CharSequence authorName = intent.getCharSequenceExtra("com.cydera.flychat.TITLE");
        if(authorName == null) {
            return;
        }

        // The fallback is picked before the request; an empty array would make nextInt throw
        // IllegalArgumentException.
        final String[] messages = context.getResources().getStringArray(R.array.messages);

        // The call runs asynchronously; init stores the context, title and fallback in the
        // callback and returns it, so enqueue gets the configured instance.
        Api.getJokeService().random().enqueue(
                new Callback<Joke>() {
                    private CharSequence title;
                    private CharSequence fallback;
                    private Context callbackContext;

                    public Callback<Joke> init(Context callbackContext, CharSequence title, CharSequence fallback) {
                        this.callbackContext = callbackContext;
                        this.title = title;
                        this.fallback = fallback;
                        return this;
                    }

                    @Override
                    public void onResponse(Call<Joke> call, Response<Joke> response) {
                        // A successful body's joke text is converted from HTML before it is shown.
                        if (response.isSuccessful()) {
                            Receiver.showNotification(callbackContext, title, HtmlCompat.fromHtml(response.body().getValue().getJoke()));
                            // References are cleared after posting so the callback no longer holds
                            // the context.
                            title = null;
                            fallback = null;
                            callbackContext = null;
                        } else {
                            // An unsuccessful response is routed through onFailure, so the
                            // fallback message is shown.
                            onFailure(call, new Exception("Response of JokeService was not successful."));
                        }
                    }

                    @Override
                    public void onFailure(Call<Joke> call, Throwable error) {
                        // The log tag is the anonymous callback's class name.
                        Log.e(getClass().getName(), error.getMessage(), error);
                        // Fall back to a random bundled message
                        Receiver.showNotification(callbackContext, title, fallback);
                        title = null;
                        fallback = null;
                        callbackContext = null;
                    }
                }.init(
                        context,
                        authorName,
               messages[new Random().nextInt(messages.length)]));
    }
}
