/*
 * Shows toasts from any thread by wrapping each request in a Runnable and passing it to runOnMain.
 * runOnMain runs it at once on the main thread, or otherwise posts it to a static main-looper
 * handler. Text toasts use App.getAppContext, while the icon toast builds its own view from the
 * caller's application context.
 */
package com.norreza.mistakescol.android.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.util.DensityUtils;
import com.norreza.mistakescol.android.base.App;

/**
 * Toasts from any thread; they are shown on the main thread with the application context.
 */
public class ToastUtils {
    /**
     * Static and bound to the main looper, so posts from worker threads run in order on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final int msgId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getAppContext(), msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A centred toast with the icon above the message (the message may be empty).
     */
    public static void showIconToast(Context context, final String msg, final int iconRes) {
        // Taken before posting, so the waiting runnable holds the application context rather than
        // the caller's context.
        final Context appContext = context.getApplicationContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int padding = DensityUtils.dp2px(appContext, 16);
                LinearLayout layout = new LinearLayout(appContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(padding, padding, padding, padding);
                // Black at alpha 0xCC, about 80 percent opaque, behind the white text.
                layout.setBackgroundColor(0xCC000000);
                ImageView icon = new ImageView(appContext);
                icon.setImageResource(iconRes);
                layout.addView(icon);
                // A null or empty message adds no text view, leaving only the icon.
                if (!TextUtils.isEmpty(msg)) {
                    TextView text = new TextView(appContext);
                    text.setTextColor(0xFFFFFFFF);
                    text.setText(msg);
                    layout.addView(text);
                }
                Toast toast = new Toast(appContext);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Compares loopers instead of thread objects; running inline keeps main-thread callers
        // synchronous.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
