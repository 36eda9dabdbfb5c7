// Stand-in for the HintCase assets' SimpleHintContentHolder: a hint block of a title TextView above a text TextView,
// white on the dark overlay, then styled with the given text appearance style ids (when not 0).
package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanfuentes.hintcase.ContentHolder;

public class SimpleHintContentHolder extends ContentHolder {

    private CharSequence contentTitle;
    private CharSequence contentText;
    private int titleStyle;
    private int contentStyle;

    private SimpleHintContentHolder() {
    }

    @Override
    public View getView(Context context, ViewGroup overlay) {
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setPadding(padding, padding, padding, padding);
        if (contentTitle != null) {
            block.addView(textView(context, contentTitle, titleStyle));
        }
        if (contentText != null) {
            block.addView(textView(context, contentText, contentStyle));
        }
        return block;
    }

    @SuppressWarnings("deprecation")
    private static TextView textView(Context context, CharSequence text, int style) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        if (style != 0) {
            view.setTextAppearance(context, style);
        }
        view.setText(text);
        return view;
    }

    public static class Builder {

        private final SimpleHintContentHolder holder = new SimpleHintContentHolder();

        /** The context is not used: the views are built with the overlay's context when shown. */
        public Builder(Context context) {
        }

        public Builder setContentTitle(CharSequence title) {
            holder.contentTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            holder.contentText = text;
            return this;
        }

        public Builder setTitleStyle(int styleResId) {
            holder.titleStyle = styleResId;
            return this;
        }

        public Builder setContentStyle(int styleResId) {
            holder.contentStyle = styleResId;
            return this;
        }

        public SimpleHintContentHolder build() {
            return holder;
        }
    }
}
