/*
 * Shows one chat conversation built from incoming notifications: a RecyclerView of message rows
 * under time section headers, plus a reply bar with a text input, an emoji pad, a paste popup and
 * a send button. setNotification creates the conversation holder on its first call and reuses it
 * after that. Each call adds the notification, hands the holder's entries to ConversationAdapter
 * and scrolls to the newest row. sendMessage, loadChat and the notification getters do nothing or
 * return null until that first call, and again after release. The keyboard, the emoji pad and the
 * keyboard button are switched together by showKeyboard, setEmojisVisible, onKeyboardShown,
 * onKeyboardHidden and hideEmojis.
 */
package com.cydera.flychat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;
import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.apps.AppRegistry.Conversation;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;
import com.cydera.flychat.settings.Settings;
import com.cydera.flychat.util.ClipboardHelper;
import com.cydera.flychat.util.TextHelper;
import com.cydera.flychat.util.TimeUtils;
import com.cydera.ui.Image;
import com.cydera.ui.Input;
import com.cydera.ui.Text;
import com.cydera.ui.adapter.SectionedAdapter;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.drawable.DrawableFactory;
import com.cydera.ui.emoji.Emoji;
import com.cydera.ui.task.TaskRunner;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.widget.Emojis;
import com.cydera.ui.widget.OverflowPopup;

import java.util.ArrayList;
import java.util.List;

public class ConversationView extends FrameLayout {

  /**
   * Static, so every instance shares one main-looper handler. The ResultReceivers in showKeyboard
   * and setEmojisVisible post their results through it, so the keyboard button changes on the UI
   * thread.
   */
  protected static Handler handler = new Handler(Looper.getMainLooper());

  private ConversationAdapter adapter;

  private RecyclerView recycler;

  private InputMethodManager inputMethodManager;

  /**
   * Null until the first setNotification and again after release. Every getter below checks for
   * this and returns null.
   */
  private AppRegistry.ConversationHolder holder;

  /**
   * May be null at any time; each call site checks it first.
   */
  private ConversationListener listener;

  private Image emojiButton;

  private Image sendButton;

  private Image keyboardButton;

  private ViewGroup rootLayout;

  private ViewGroup replyLayout;

  private Input input;

  private OverflowPopup overflowPopup;

  private Emojis emojis;

  public ConversationView(Context context) {
    this(context, null);
  }

  public ConversationView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConversationView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The layout has to be inflated before any findViewById below, or every lookup would return
    // null.
    inflate(context, R.layout.view_conversation, this);
    // Links adapter rows back to this view. A tap on a row's truncation "more" link is reported as
    // onItemClick. The default avatar is the holder's icon, or null while no notification has been
    // set.
    adapter = new ConversationAdapter().setCallback(new ConversationCallback() {
      @Override
      public void onClick() {
        if (listener != null) {
          listener.onItemClick(ConversationView.this);
        }
      }

      @Override
      public Bitmap getDefaultBitmap() {
        return holder != null ? holder.getIcon() : null;
      }
    });
    // Gives the adapter colors from the stored chat settings before any entry is bound, because
    // bindEntry reads colors.colorPrimary and colors.colorAccent. setColors can replace them
    // later.
    adapter.setColors(new Settings.ChatSettings(context).getColors());
    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    rootLayout = (ViewGroup) findViewById(R.id.root);
    replyLayout = (ViewGroup) findViewById(R.id.reply);
    recycler = (RecyclerView) findViewById(R.id.recycler);
    // margin_4 is passed as a resource id; SpacingDecoration resolves it to pixels.
    recycler.addItemDecoration(new SpacingDecoration(context, R.dimen.margin_4));
    recycler.setLayoutManager(new LinearLayoutManager(context));
    recycler.setAdapter(adapter);
    recycler.setHasFixedSize(true);
    emojiButton = (Image) findViewById(R.id.emoji);
    emojiButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Acts as a toggle. If the pad is open, showKeyboard closes it and brings up the soft
        // keyboard; otherwise the pad is opened.
        if (emojis.getVisibility() == VISIBLE) {
          showKeyboard();
        } else {
          setEmojisVisible(true);
        }
      }
    });
    keyboardButton = (Image) findViewById(R.id.keyboard);
    // Hidden at first. It becomes visible only when the keyboard is reported shown, from
    // showKeyboard's result or from onKeyboardShown.
    keyboardButton.setVisibility(GONE);
    keyboardButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // With false, setEmojisVisible only hides the soft keyboard and leaves the pad's
        // visibility alone.
        setEmojisVisible(false);
      }
    });
    sendButton = (Image) findViewById(R.id.send);
    sendButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        sendMessage();
      }
    });
    input = (Input) findViewById(R.id.input);
    input.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        showKeyboard();
      }
    });
    input.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Consumes the long press only when the popup is shown, which happens when there is
        // clipboard text. Otherwise the default handling, such as text selection, goes ahead.
        // Clipboard errors count as not consumed.
        boolean consumed = false;
        try {
          if (ClipboardHelper.hasClipboardText(getContext())) {
            overflowPopup.show();
            consumed = true;
          }
        } catch (Exception ignored) {
        }
        return consumed;
      }
    });
    emojis = (Emojis) findViewById(R.id.emojis);
    // Hidden at first. setEmojisVisible(true) shows it after a delay.
    emojis.setVisibility(GONE);
    emojis.setEmojiListener(new Emojis.EmojiListener() {
      @Override
      public void onEmojiClick(Emoji emoji) {
        if (input != null) {
          input.append(emoji.getText());
        }
      }
    });
    // The pad's own backspace and space keys become key events on the input, through sendDelete
    // and sendSpace.
    emojis.setKeyboardListener(new Emojis.KeyboardListener() {
      @Override
      public void onBackspace() {
        sendDelete();
      }

      @Override
      public void onSpace() {
        sendSpace();
      }

      @Override
      public void onKeyboardSwitch() {
        showKeyboard();
      }
    });
    // A single-item popup (item id 1, Paste), anchored to the input below. It is only shown from
    // the input's long-press handler, and only when the clipboard has text.
    overflowPopup = new OverflowPopup(getContext())
        .setMinWidth(getResources().getDimensionPixelSize(R.dimen.overflow))
        .setHorizontalGravity(Gravity.START)
        .setVerticalGravity(Gravity.TOP)
        .addItem(new OverflowPopup.OverflowItem()
            .setItemId(1)
            .setTitle(getResources().getString(R.string.action_paste)))
        .setSelectListener(new OverflowPopup.ItemSelectListener() {
          @Override
          public void onItemSelected(OverflowPopup.OverflowItem item) {
            switch (item.getItemId()) {
              case 1:
                if (input != null) {
                  // Pastes by appending the clipboard text to what is already in the input.
                  input.append(ClipboardHelper
                      .getClipboardText(getContext()));
                }
                break;
            }
          }
        });
    overflowPopup.setAnchorView(input);
    // View.setElevation exists only from API 21 (Lollipop), so older devices get no shadow on the
    // reply bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      findViewById(R.id.reply).setElevation(getResources()
          .getDimensionPixelSize(R.dimen.shadow_xl));
    }
  }

  /**
   * Theme 0 gives dark text on light backgrounds and theme 1 gives light text on dark backgrounds.
   * Any other id is still passed to the adapter as its mode, but the input and both layouts keep
   * their current colors.
   */
  public ConversationView setTheme(int themeId) {
    adapter.setMode(themeId);
    switch (themeId) {
      case 0:
        input.setTextColor(ColorResources.getColor(getResources(),
            R.color.text_primary_dark));
        input.setHintTextColor(ColorResources.getColor(getResources(),
            R.color.text_hint_dark));
        rootLayout.setBackgroundColor(ColorResources.getColor(getResources(),
            R.color.background_light_grey));
        replyLayout.setBackgroundColor(ColorResources.getColor(getResources(),
            R.color.background_light));
        break;
      case 1:
        input.setTextColor(ColorResources.getColor(getResources(),
            R.color.text_primary_light));
        input.setHintTextColor(ColorResources.getColor(getResources(),
            R.color.text_hint_light));
        rootLayout.setBackgroundColor(ColorResources.getColor(getResources(),
            R.color.background_dark));
        replyLayout.setBackgroundColor(ColorResources.getColor(getResources(),
            R.color.background_dark_grey));
        break;
    }
    return this;
  }

  /**
   * The holder is built from the first notification's resolved rules. Later notifications are
   * added to that same holder, whatever conversation they come from.
   */
  public ConversationView setNotification(NotificationData flycation) {
    holder = holder == null ? flycation.resolveRules().createConversation() : holder;
    holder.addNotification(getContext(), flycation);
    // Hands the adapter the holder's entry list, which triggers a rebuild.
    adapter.setEntries(holder.getEntries());
    try {
      // Scrolls to the last row. Any exception here, such as from a detached adapter, is swallowed
      // so the listener below is still called.
      recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
    } catch (Exception ignored) {
    }
    if (listener != null) {
      // onChatLoaded is always sent before onChatUpdated. loadChat sends only onChatLoaded.
      listener.onChatLoaded(this);
      listener.onChatUpdated(this);
    }
    return this;
  }

  public ConversationView setListener(ConversationListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * On each of the three buttons, the primary color goes to the icon coloring and the accent color
   * fills an oval background.
   */
  public ConversationView setColors(ThemeColors colors) {
    adapter.setColors(colors);
    emojiButton.setColoringPrimary(colors.colorPrimary);
    emojiButton.setBackground(DrawableFactory.createOval(0, colors.colorAccent));
    keyboardButton.setColoringPrimary(colors.colorPrimary);
    keyboardButton.setBackground(DrawableFactory.createOval(0, colors.colorAccent));
    sendButton.setColoringPrimary(colors.colorPrimary);
    sendButton.setBackground(DrawableFactory.createOval(0, colors.colorAccent));
    emojis.setColorScheme(colors);
    return this;
  }

  public void refresh() {
    loadChat();
  }

  /**
   * Does nothing before the first setNotification or after release.
   */
  public void loadChat() {
    if (holder != null) {
      TaskRunner.runInBackground(new TaskRunner.Callback() {
        @Override
        public void onBackground() {
          // Read once and checked again, because release() may null the holder on the UI thread
          // while this runs.
          AppRegistry.ConversationHolder current = holder;
          if (current != null) {
            current.markAllRead();
          }
        }

        @Override
        public void onFinished() {
          if (listener != null) {
            listener.onChatLoaded(ConversationView.this);
          }
        }
      });
    }
  }

  /**
   * Clears the holder, the popup and the adapter, detaches the adapter from the list, and removes
   * the click, key, text and emoji listeners. The adapter's callback is dropped in its clear().
   * Afterwards overflowPopup is null.
   */
  public void release() {
    if (holder != null) {
      holder.clear();
    }
    holder = null;
    overflowPopup.release();
    overflowPopup = null;
    adapter.clear();
    recycler.setAdapter(null);
    input.setOnClickListener(null);
    input.setOnLongClickListener(null);
    input.setActionListener((Input.ActionListener) null);
    input.setTextChangedListener((Input.TextChangedListener) null);
    keyboardButton.setOnClickListener(null);
    sendButton.setOnClickListener(null);
    emojiButton.setOnClickListener(null);
    emojis.setKeyboardListener(null);
    emojis.setEmojiListener(null);
    listener = null;
  }

  /**
   * Does nothing when there is no holder, no reply action or no text. The reply is only shown locally
   * after NotificationService reports that sending succeeded. Otherwise the input keeps its text
   * and onSendFailed is reported.
   */
  public void sendMessage() {
    if (holder != null && holder.getReplyAction() != null
        && input.getText() != null && input.getText().length() != 0) {
      if (NotificationService.sendActions(getContext(), holder.getReplyAction(),
          input.getText().toString())) {
        // The reply is added while the input still holds the text; setText(null) comes after, so
        // the same string is both sent and recorded.
        holder.addReply(getContext(), input.getText().toString());
        input.setText(null);
        // Setting the entries again rebuilds the adapter so the new reply row appears.
        adapter.setEntries(holder.getEntries());
        try {
          recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        } catch (Exception ignored) {
        }
      } else if (listener != null) {
        listener.onSendFailed(this);
      }
    }
  }

  public void sendSpace() {
    // Builds a single ACTION_DOWN event for the space key. FLAG_SOFT_KEYBOARD marks it as coming
    // from a soft keyboard, and FLAG_KEEP_TOUCH_MODE stops it from taking the window out of touch
    // mode.
    KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
    input.dispatchKeyEvent(downEvent);
  }

  public void sendDelete() {
    // Same kind of single key-down event as sendSpace, with the delete (backspace) keycode.
    KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
    input.dispatchKeyEvent(downEvent);
  }

  /**
   * Resets the emoji button icon and closes the pad before asking the input method to show the
   * keyboard.
   */
  public void showKeyboard() {
    emojiButton.setImageResource(R.mipmap.ic_mood_white_24dp);
    emojis.setVisibility(GONE);
    inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT, new ResultReceiver(handler) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Runs for any result code, so the keyboard button is shown even if the input method
        // reports the keyboard was already visible.
        keyboardButton.setVisibility(VISIBLE);
      }
    });
  }

  public void setEmojisVisible(boolean visibility) {
    if (visibility) {
      emojiButton.setImageResource(R.mipmap.ic_keyboard_white_24dp);
      // The pad appears 150 ms later. At that point the list scrolls to its last row, and a failed
      // scroll is swallowed.
      TaskRunner.postDelayed(new Runnable() {
        @Override
        public void run() {
          emojis.setVisibility(VISIBLE);
          try {
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
          } catch (Exception ignored) {
          }
        }
      }, 150);
    }
    // Runs for both true and false. The keyboard button is hidden when the input method reports
    // back, for any result code.
    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS, new ResultReceiver(handler) {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData) {
            keyboardButton.setVisibility(GONE);
          }
        });
  }

  /**
   * Null before the first setNotification and after release.
   */
  public AppRegistry.ConversationHolder getChat() {
    return holder;
  }

  public String getConversation() {
    return holder != null && holder.getNotification() != null ? holder.getNotification().getConversation() : null;
  }

  public NotificationData getFlycation() {
    return holder != null ? holder.getNotification() : null;
  }

  public String getIdentifier() {
    return holder != null && holder.getNotification() != null ? holder.getNotification().getIdentifier() : null;
  }

  public Bitmap getImage() {
    return holder == null ? null : holder.getIcon();
  }

  /**
   * Puts the controls in the same end state as showKeyboard without asking the input method, and
   * scrolls to the newest row. Always returns true.
   */
  public boolean onKeyboardShown() {
    emojiButton.setImageResource(R.mipmap.ic_mood_white_24dp);
    emojis.setVisibility(GONE);
    keyboardButton.setVisibility(VISIBLE);
    try {
      recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
    } catch (Exception ignored) {
    }
    return true;
  }

  /**
   * Always returns true.
   */
  public boolean onKeyboardHidden() {
    keyboardButton.setVisibility(GONE);
    return true;
  }

  /**
   * Hides the emoji pad and the soft keyboard, as the window collapses.
   */
  public void pause() {
    hideEmojis();
    // Flags 0 ask the input method to hide the keyboard without conditions, unlike HIDE_NOT_ALWAYS
    // in setEmojisVisible.
    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
  }

  /**
   * Returns true only if the pad was visible and has now been hidden. In that case the emoji
   * button gets its mood icon back.
   */
  public boolean hideEmojis() {
    boolean hidden = false;
    if (emojis.getVisibility() == VISIBLE) {
      emojiButton.setImageResource(R.mipmap.ic_mood_white_24dp);
      emojis.setVisibility(GONE);
      hidden = true;
    }
    return hidden;
  }

  /**
   * onChatLoaded comes from setNotification and after loadChat's background work. onChatUpdated
   * comes only from setNotification. onSendFailed comes when NotificationService.sendActions
   * returns false. onItemClick comes from a row's "more" link.
   */
  public interface ConversationListener {

    void onChatLoaded(ConversationView view);

    void onChatUpdated(ConversationView view);

    void onSendFailed(ConversationView view);

    void onItemClick(ConversationView view);

  }

  /**
   * Lets the adapter reach the owning view for "more" taps and for the fallback avatar bitmap.
   */
  public interface ConversationCallback {
    void onClick();

    Bitmap getDefaultBitmap();
  }

  /**
   * Adds the same inset on all four sides of every item. Two neighbouring rows are therefore 2 ×
   * spacing apart: one item's bottom inset plus the next item's top inset.
   */
  public static class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * The spacing argument is a dimension resource id, resolved here once to pixels.
     */
    public SpacingDecoration(Context context, int spacing) {
      this.spacing = context.getResources().getDimensionPixelSize(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.set(spacing, spacing, spacing, spacing);
    }
  }

  /**
   * Only the fields used by its view type are filled in; the rest stay null. Type 1 has no text or
   * from, type 2 has no image or picture, and a section holds only text.
   */
  public static class MessageHolder extends RecyclerView.ViewHolder {

    public Image image;

    public Image picture;

    public ViewGroup container;

    public Text text;

    public Text from;

    // view types: -1 section, 0 incoming message, 1 incoming image, 2 outgoing message
    public MessageHolder(View itemView, int viewType) {
      super(itemView);
      switch (viewType) {
        case -1:
          text = (Text) itemView.findViewById(R.id.text);
          break;
        case 1:
          container = (ViewGroup) itemView.findViewById(R.id.message);
          image = (Image) itemView.findViewById(R.id.image);
          picture = (Image) itemView.findViewById(R.id.picture);
          break;
        case 0:
          container = (ViewGroup) itemView.findViewById(R.id.message);
          image = (Image) itemView.findViewById(R.id.image);
          from = (Text) itemView.findViewById(R.id.from);
          text = (Text) itemView.findViewById(R.id.text);
          // Sender names on incoming text messages are bold.
          from.setTypeface(null, Typeface.BOLD);
          break;
        case 2:
          container = (ViewGroup) itemView.findViewById(R.id.message);
          from = (Text) itemView.findViewById(R.id.from);
          text = (Text) itemView.findViewById(R.id.text);
          break;
      }
    }

    public Context getContext() {
      return itemView.getContext();
    }

    public Resources getResources() {
      return itemView.getResources();
    }

  }

  /**
   * Binds ChatEntry rows and Conversation section headers for SectionedAdapter. setColors,
   * setEntries and setMode all call rebuild, so colors must be set before entries are bound. mode
   * 0 and mode 1 match setTheme's light and dark themes.
   */
  public static class ConversationAdapter extends SectionedAdapter {

    private int mode;

    private List<ChatEntry> entries;

    private ThemeColors colors;

    private ConversationCallback callback;

    public ConversationAdapter() {
      super();
      entries = new ArrayList<>();
    }

    /**
     * The section id is the entry's rounded timestamp as a string, but the header's timestamp is
     * the entry's exact, unrounded time.
     */
    protected Conversation toConversation(ChatEntry entry) {
      return new Conversation().setConversationId(String.valueOf(TimeUtils.roundTimestamp(entry
          .getTimestamp()))).setTimestamp(entry.getTimestamp());
    }

    public ConversationAdapter setCallback(ConversationCallback callback) {
      this.callback = callback;
      return this;
    }

    public ConversationAdapter setColors(ThemeColors colors) {
      this.colors = colors;
      rebuild();
      return this;
    }

    public ConversationAdapter setEntries(List<ChatEntry> entries) {
      this.entries = entries;
      rebuild();
      return this;
    }

    @Override
    protected Object createSection(Object e) {
      return toConversation((ChatEntry) e);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
      // Image rows have an avatar and a picture. Clearing the avatar bitmap and cancelling any
      // pending Picasso load stops an old image from showing in a reused row.
      recycleHolder((MessageHolder) holder);
    }

    public void recycleHolder(MessageHolder holder) {
      if (holder.image != null) {
        holder.image.setImageBitmap(null);
      }
      if (holder.picture != null) {
        Picasso.with(holder.getContext()).cancelRequest(holder.picture);
      }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object e) {
      bindEntry((MessageHolder) holder, (ChatEntry) e);
    }

    @Override
    protected void bindSection(RecyclerView.ViewHolder holder, Object e) {
      bindTime((MessageHolder) holder, (Conversation) e);
    }

    protected void bindEntry(MessageHolder holder, ChatEntry entry) {
      // The three entry types match view types 0, 2 and 1 in inflateItem. Any other type binds
      // nothing.
      switch (entry.getType()) {
        case INBOX_MESSAGE:
          holder.text.setText(entry.getText());
          holder.from.setText(entry.getTitle());
          // mutate() gives this row's bubble background its own drawable state, so the MULTIPLY
          // tint does not spread to other rows that share the drawable.
          holder.container.getBackground().mutate().setColorFilter(colors.colorPrimary,
              PorterDuff.Mode.MULTIPLY);
          holder.text.setTextColor(ColorResources.getColor(holder.getResources(), R.color.text_primary_light));
          holder.from.setTextColor(ColorResources.getColor(holder.getResources(), R.color.text_primary_light));
          // The sender line is shown only when the entry has a sender and a non-null title.
          holder.from.setVisibility(entry.hasSender() && entry.getTitle() != null ? View.VISIBLE : View.GONE);
          holder.image.setColoringBackground(colors.colorPrimary);
          // Avatar order: the entry's own icon, then the callback's default bitmap, which may be
          // null but leaves the image visible, then hidden.
          if (entry.getIcon() != null) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(entry.getIcon());
          } else if (callback != null) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(callback.getDefaultBitmap());
          } else {
            holder.image.setVisibility(View.GONE);
            holder.image.setImageBitmap(null);
          }

          // Truncates with a limit of 3 in the accent color. Its "more" action goes through the
          // callback to the view's onItemClick.
          TextHelper.setTruncation(holder.text, 3, colors.colorAccent, new TextHelper.Callback() {
            @Override
            public void onMoreClick() {
              if (callback != null) {
                callback.onClick();
              }
            }
          });
          break;
        case OUTBOX_MESSAGE:
          holder.text.setText(entry.getText());
          // For a mode other than 0 or 1, the bubble tint and text color stay as the reused view
          // last had them.
          switch (mode) {
            case 0:
              holder.container.getBackground().mutate().setColorFilter(ColorResources.getColor(holder
                  .getResources(), R.color.background_light), PorterDuff.Mode.MULTIPLY);
              holder.text.setTextColor(ColorResources.getColor(holder.getResources(), R.color.text_primary_dark));
              break;
            case 1:
              holder.container.getBackground().mutate()
                  .setColorFilter(ColorResources.getColor(holder.getResources(), R.color.background_dark_grey),
                      PorterDuff.Mode.MULTIPLY);
              holder.text.setTextColor(ColorResources.getColor(holder.getResources(), R.color.text_primary_light));
              break;
          }
          TextHelper.setTruncation(holder.text, 3, colors.colorAccent, new TextHelper.Callback() {
            @Override
            public void onMoreClick() {
              if (callback != null) {
                callback.onClick();
              }
            }
          });
          break;
        case INBOX_IMAGE:
          // The handlers keep the picture as the entry's icon.
          holder.picture.setImageBitmap(entry.getIcon());
          holder.container.getBackground().mutate().setColorFilter(colors.colorPrimary,
              PorterDuff.Mode.MULTIPLY);
          // The avatar here is always the callback's default bitmap and never the entry icon,
          // because the icon is the picture.
          holder.image.setColoringBackground(colors.colorPrimary);
          if (callback != null) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(callback.getDefaultBitmap());
          } else {
            holder.image.setVisibility(View.GONE);
            holder.image.setImageBitmap(null);
          }
          break;
      }
    }

    protected void bindTime(MessageHolder holder, Conversation conversation) {
      // Uses the device's time format, so the header follows the 12- or 24-hour setting.
      holder.text.setText(DateFormat.getTimeFormat(holder.getContext())
          .format(conversation.getTimestamp()));
      // For a mode other than 0 or 1, the header keeps whatever text color the reused view had.
      switch (mode) {
        case 0:
          holder.text.setTextColor(ColorResources.getColor(holder.getResources(),
              R.color.text_secondary_dark));
          break;
        case 1:
          holder.text.setTextColor(ColorResources.getColor(holder.getResources(),
              R.color.text_secondary_light));
          break;
      }
    }

    protected MessageHolder inflateSection(ViewGroup parent, int viewType) {
      // Every section header uses the same layout. MessageHolder finds its text view only when
      // viewType is -1.
      return new MessageHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.recycler_section, parent, false), viewType);
    }

    @Override
    protected int getDataItemViewType(int position) {
      // The entry type's code is the view type that inflateItem and MessageHolder switch on: 0, 1
      // or 2.
      return entries.get(position).getType().getCode();
    }

    /**
     * Code 0 is an incoming message, 2 an outgoing message and 1 an incoming image.
     */
    protected MessageHolder inflateItem(ViewGroup parent, int viewType) {
      int resource = 0;
      switch (viewType) {
        case 0:
          resource = R.layout.recycler_message_in;
          break;
        case 2:
          resource = R.layout.recycler_message_out;
          break;
        case 1:
          resource = R.layout.recycler_image_in;
          break;
      }
      return new MessageHolder(LayoutInflater.from(parent.getContext())
          .inflate(resource, parent, false), viewType);
    }

    @Override
    protected List<ChatEntry> getItems() {
      // Gives the base class the list it sections and binds.
      return entries;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int itemViewType) {
      return inflateItem(viewGroup, itemViewType);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup viewGroup, int itemViewType) {
      return inflateSection(viewGroup, itemViewType);
    }

    public ConversationAdapter setMode(int mode) {
      this.mode = mode;
      rebuild();
      return this;
    }

    /**
     * Empties the current entry list in place and drops the callback, but does not call rebuild.
     */
    public void clear() {
      entries.clear();
      callback = null;
    }

  }

}
