/*
 * Shows a toast built from a custom layout, centred vertically, with its width forced to match the
 * parent and the caller's message written into the layout's text view.
 */
package com.lanremex.baseballlineup.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanremex.baseballlineup.R;

public class ToastFactory {
    /**
     * These are the app's own duration codes, not Toast.LENGTH_* values; show() translates them.
     */
    public static int TOAST_SHORT = 11;
    public static int TOAST_LONG = 22;

    public static void show(Context context, String message, int duration) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_factory, null);

        // 강제로 Toast의 폭을 Landscape랑 Portrait 각각 맞추기
        LinearLayout toastLayout = (LinearLayout)layout.findViewById(R.id.toastLayout);
        toastLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        Toast mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // Any duration other than TOAST_SHORT or TOAST_LONG skips setDuration, so the toast keeps
        // the duration a new Toast starts with.
        if(duration == TOAST_SHORT)
            mToast.setDuration(Toast.LENGTH_SHORT);
        else if(duration == TOAST_LONG)
            mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();

        // Writes the message into the same inflated view that was passed to setView, so the
        // toast's layout carries this text.
        TextView messageText = (TextView) layout.findViewById(R.id.toastMessageText) ;
        messageText.setText(message);
    }
}
