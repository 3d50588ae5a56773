// Stand-in for the inmite dialogs library: a dialog with a title, a message and up to two buttons.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";

	/** Not kept across re-creation: the caller's listener is a plain object. */
	private ISimpleDialogListener listener;

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(context, fragmentManager);
	}

	@Override
	protected Builder build(Builder builder) {
		Bundle args = getArguments();
		if (args == null) {
			return builder;
		}
		final int requestCode = args.getInt(ARG_REQUEST_CODE);
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setMessage(args.getString(ARG_MESSAGE));
		if (args.getString(ARG_POSITIVE) != null) {
			builder.setPositiveButton(args.getString(ARG_POSITIVE), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPositiveButtonClicked(requestCode);
					}
					dismiss();
				}
			});
		}
		if (args.getString(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getString(ARG_NEGATIVE), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onNegativeButtonClicked(requestCode);
					}
					dismiss();
				}
			});
		}
		return builder;
	}

	public static class SimpleDialogBuilder {
		private final Context context;
		private final FragmentManager fragmentManager;
		private String title, message, positiveText, negativeText;
		private String tag = "simple_dialog";
		private int requestCode;
		private Boolean cancelable;
		private ISimpleDialogListener listener;

		SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(int titleResId) {
			return setTitle(context.getString(titleResId));
		}

		public SimpleDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageResId) {
			return setMessage(context.getString(messageResId));
		}

		public SimpleDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(String text) {
			positiveText = text;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(String text) {
			negativeText = text;
			return this;
		}

		public SimpleDialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public SimpleDialogBuilder setDialogListener(ISimpleDialogListener listener) {
			this.listener = listener;
			return this;
		}

		public SimpleDialogBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public SimpleDialogFragment show() {
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, title);
			args.putString(ARG_MESSAGE, message);
			args.putString(ARG_POSITIVE, positiveText);
			args.putString(ARG_NEGATIVE, negativeText);
			args.putInt(ARG_REQUEST_CODE, requestCode);
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(args);
			fragment.listener = listener;
			if (cancelable != null) {
				fragment.setCancelable(cancelable);
			}
			fragment.show(fragmentManager, tag);
			return fragment;
		}
	}
}
