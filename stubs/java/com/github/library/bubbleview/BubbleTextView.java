// Stand-in for BubbleView (com.github.lguipeng:BubbleView), not served by any registry here: only the members this app calls.
package com.github.library.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A plain TextView for the chat bubbles of the item layouts. */
public class BubbleTextView extends TextView {
    public BubbleTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
