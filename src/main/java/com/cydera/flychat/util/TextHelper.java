package com.cydera.flychat.util;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cydera.flychat.R;

/**
 * Cuts long texts to a number of lines, ending them with a "more" link.
 */
public class TextHelper {

    public interface Callback {
        void onMoreClick();
    }

    /**
     * Once the view is laid out, a text longer than the given lines is cut at the end of the last
     * of them and followed by the link, in the given colour.
     */
    public static void setTruncation(final TextView view, final int lines, final int color, final Callback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = view.getLayout();
                if (layout == null || layout.getLineCount() <= lines) {
                    return;
                }
                String more = view.getContext().getString(R.string.action_more);
                int end = Math.max(0, layout.getLineEnd(lines - 1) - more.length() - 2);
                SpannableStringBuilder text = new SpannableStringBuilder(view.getText().subSequence(0, end)).append("\u2026 ");
                text.append(more).setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        callback.onMoreClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(color);
                    }
                }, end + 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                view.setText(text);
            }
        });
    }
}
