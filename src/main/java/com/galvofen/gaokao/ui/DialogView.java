/*
 * Builds a dialog with either a single confirm button or confirm and cancel buttons. Each static
 * factory creates the dialog, calls setButtonType to inflate the matching layout and wire its
 * clicks, then calls setMessage. That order matters: setMessage writes into titleView, which only
 * setButtonType assigns. Button clicks dismiss the dialog and call whichever optional listener was
 * registered through the setters.
 */
package com.galvofen.gaokao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvofen.gaokao.R;

public class DialogView extends Dialog {

	/**
	 * Text view with id title in the current layout that setMessage fills; it stays null until
	 * setButtonType has run.
	 */
	private TextView titleView;

	private SureListener sureListener = null;
	private CancelListener cancelListener = null;

	public enum DialogType {
		DialogType_Sure, DialogType_SureAndCancel,
	}

	public DialogView(Context context) {
		super(context, R.style.transparent_dialog);
	}

	public static DialogView createWithMessageRes(Context context, int resId) {
		String message = context.getResources().getString(resId);
		return createWithMessage(context, message);
	}

	/**
	 * The label arguments are string resource ids, which TextView.setText(int) resolves.
	 * findViewById works here because setButtonType has already set the window content.
	 */
	public static DialogView createWithButtonTexts(Context context, int contentRes, int cancel, int sure) {
		DialogView ret = new DialogView(context);
		ret.setButtonType(DialogType.DialogType_SureAndCancel);
		String content = context.getResources().getString(contentRes);
		ret.setMessage(content);
		// Taps outside the dialog do not close it, so it closes only through its buttons or other
		// dismiss calls.
		ret.setCanceledOnTouchOutside(false);
		((TextView)ret.findViewById(R.id.sure)).setText(sure);
		((TextView)ret.findViewById(R.id.cancel)).setText(cancel);
		return ret;
	}

	public static DialogView createWithMessage(Context context, String message) {
		DialogView ret = new DialogView(context);
		ret.setButtonType(DialogType.DialogType_SureAndCancel);
		ret.setMessage(message);
		ret.setCanceledOnTouchOutside(false);
		return ret;
	}

	/**
	 * The title is a plain string written to temp_title, while the message and both labels are
	 * resource ids.
	 */
	public static DialogView createWithTitleAndButtonRes(Context context, String title, int message, int cancel, int sure) {
		DialogView ret = new DialogView(context);
		ret.setButtonType(DialogType.DialogType_SureAndCancel);
		String content = context.getResources().getString(message);
		ret.setMessage(content);
		ret.setCanceledOnTouchOutside(false);
		((TextView)ret.findViewById(R.id.temp_title)).setText(title);
		((TextView)ret.findViewById(R.id.sure)).setText(sure);
		((TextView)ret.findViewById(R.id.cancel)).setText(cancel);
		return ret;
	}

	public static DialogView createWithTitleAndButtons(Context context, String title, String content, String cancel, String sure) {
		DialogView ret = new DialogView(context);
		ret.setButtonType(DialogType.DialogType_SureAndCancel);
		ret.setMessage(content);
		ret.setCanceledOnTouchOutside(false);
		((TextView)ret.findViewById(R.id.temp_title)).setText(title);
		((TextView)ret.findViewById(R.id.sure)).setText(sure);
		((TextView)ret.findViewById(R.id.cancel)).setText(cancel);
		return ret;
	}

	public static DialogView createSureOnly(Context context, String message) {
		DialogView ret = new DialogView(context);
		ret.setButtonType(DialogType.DialogType_Sure);
		ret.setMessage(message);
		ret.setCanceledOnTouchOutside(false);
		return ret;
	}

	/**
	 * Each call replaces the whole window content and attaches new click handlers. The handlers
	 * read the listener fields when clicked, so listeners set after this call still fire.
	 */
	public DialogView setButtonType(DialogType type) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = null;
		switch (type) {
			case DialogType_Sure:
				view = inflater.inflate(R.layout.dialog_sure, null);
				// The view must be the window content before the dialog's own findViewById calls,
				// such as setTitleText, can reach its children.
				getWindow().setContentView(view);
				view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (sureListener != null) {
							sureListener.onSure();
						}
						// In the single-button layout the listener runs before dismissal; the
						// two-button handlers below dismiss first.
						DialogView.this.dismiss();
					}
				});
				break;
			case DialogType_SureAndCancel:
				view = inflater.inflate(R.layout.dialog_sure_cancel, null);
				getWindow().setContentView(view);
				view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogView.this.dismiss();
						if (sureListener != null) {
							sureListener.onSure();
						}

					}
				});
				view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogView.this.dismiss();
						if (cancelListener != null) {
							cancelListener.onCancel();
						}
					}
				});
				break;
			default:
				break;

		}
		// If the inflated layout has no view with id title, titleView ends up null and setMessage
		// does nothing.
		titleView = view.findViewById(R.id.title);
		return this;
	}

	public DialogView setMessage(String msg) {
		// A null message hides the text view instead of leaving it blank. For example,
		// createSureOnly(context, null) shows only the button.
		if (titleView != null && msg != null) {
			titleView.setText(msg);
		} else if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
		return this;
	}

	public void setTitleGravity(int gravity) {
		// Does nothing until setButtonType has assigned titleView.
		if (titleView != null) titleView.setGravity(gravity);
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setSureListener(SureListener sureListener) {
		this.sureListener = sureListener;
	}

	public interface SureListener {
		public void onSure();
	}

	public interface CancelListener {
		public void onCancel();
	}

	/**
	 * Writes to temp_title, so the current layout must contain that id.
	 */
	public void setTitleText(String title) {
		((TextView)findViewById(R.id.temp_title)).setText(title);
	}

	public void setSureText(String text) {
		((TextView)findViewById(R.id.sure)).setText(text);
	}
}
