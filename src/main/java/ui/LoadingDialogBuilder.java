/*
 * Builds and holds one loading dialog for a context that is only weakly referenced. The setters
 * record options and return the builder for chaining. buildDialog cancels any dialog it holds,
 * inflates the layout, chooses which text view shows the message, applies the spinner type and
 * colour, and keeps the new dialog. show reuses the held dialog or builds one. cancelDialog and
 * dismissDialog both drop the reference, so the next show builds again with the current options.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvofen.gaokao.R;
import com.zyao89.view.zloading.ZLoadingTextView;
import com.zyao89.view.zloading.ZLoadingView;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.ref.WeakReference;

public class LoadingDialogBuilder {
    /**
     * The weak reference lets the context be collected while this builder lives; after that,
     * createView and buildDialog throw RuntimeException.
     */
    public final WeakReference<Context> contextRef;
    public final int theme;
    public Dialog dialog;
    public Z_TYPE loadingType;
    public String message;
    public float textSize;
    public int textColor;
    public int color;
    public boolean cancelable;
    public boolean cancelOnTouchOutside;
    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.cancelOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public LoadingDialogBuilder setMessage(String message) {
        this.message = message;
        // Updates the open dialog's custom text view in place; otherwise the message is only used
        // at the next build.
        if ((dialog != null) && dialog.isShowing()) {
            ((TextView)dialog.findViewById(R.id.z_custom_text_view)).setText(message);
        }
        return this;
    }

    public LoadingDialogBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public LoadingDialogBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public LoadingDialogBuilder(@NonNull Context context) {
        this(context, R.style.alert_dialog);
    }

    public LoadingDialogBuilder(@NonNull Context context, int theme) {
        // -1 marks textSize and textColor as unset, and color stays 0 until it is set. Because -1
        // as an int is opaque white, passing that colour to setTextColor also counts as unset and
        // falls back to color.
        this.textSize = -1f;
        this.textColor = -1;
        this.cancelable = true;
        this.cancelOnTouchOutside = true;
        this.contextRef = new WeakReference<>(context);
        this.theme = theme;
    }
    public LoadingDialogBuilder setLoadingType(@NonNull Z_TYPE loadingType) {
        this.loadingType = loadingType;
        return this;
    }

    public LoadingDialogBuilder setColor(int color) {
        this.color = color;
        return this;
    }
    public final @NonNull
    View createView() {
        if (isContextGone()) {
            throw new RuntimeException("Context is null...");
        }
        return View.inflate(contextRef.get(), R.layout.z_loading_dialog, null);
    }

    public void cancelDialog() {
        if (dialog != null) {
            // cancel triggers any cancel listener on the dialog before dismissing it.
            dialog.cancel();
        }
        dialog = null;
    }

    public Dialog buildDialog() {
        if (isContextGone()) {
            throw new RuntimeException("Context is null...");
        }
        // Cancelling first ensures the builder references only one dialog at a time.
        if (dialog != null) {
            cancelDialog();
        }
        dialog = new Dialog(contextRef.get(), theme);
        View layout = createView();
        ZLoadingView loadingView = layout.findViewById(R.id.z_loading_view);
        ZLoadingTextView textView = layout.findViewById(R.id.z_text_view);
        TextView customTextView = layout.findViewById(R.id.z_custom_text_view);
        // Example: with textSize 14 and message "Loading", the custom view shows it at size 14.
        // With textSize left at -1, z_text_view shows it. With an empty message, neither view is
        // made visible.
        if (textSize > 0 && !TextUtils.isEmpty(message)) {
            customTextView.setVisibility(View.VISIBLE);
            customTextView.setText(message);
            customTextView.setTextSize(textSize);
            customTextView.setTextColor(textColor == -1 ? color : textColor);
        } else if (!TextUtils.isEmpty(message)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
            textView.setColorFilter(textColor == -1 ? color : textColor);
        }
        loadingView.setLoadingBuilder(loadingType);
        loadingView.setColorFilter(color);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }


    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void show() {
        // A held dialog is shown again as built, so setter changes made since then are not
        // applied.
        if (dialog != null) {
            dialog.show();
        } else {
            buildDialog().show();
        }
    }

    public final boolean isContextGone() {
        return contextRef.get() == null;
    }
}
