// Stand-in for the inmite dialogs library: a DialogFragment whose content a Builder makes in code.
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(build(new Builder(getActivity())).create());
		return dialog;
	}

	protected abstract Builder build(Builder builder);

	public static class Builder {
		private final Context context;
		private String title;
		private CharSequence message;
		private View view;
		private String positiveText, negativeText;
		private View.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public View create() {
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			if (title != null) {
				TextView t = new TextView(context);
				t.setText(title);
				t.setTextSize(20);
				t.setPadding(0, 0, 0, pad / 2);
				root.addView(t);
			}
			if (message != null) {
				TextView m = new TextView(context);
				m.setText(message);
				m.setTextSize(16);
				root.addView(m);
			}
			if (view != null) {
				root.addView(view);
			}
			if (positiveText != null || negativeText != null) {
				LinearLayout buttons = new LinearLayout(context);
				buttons.setGravity(Gravity.RIGHT);
				buttons.setPadding(0, pad / 2, 0, 0);
				addButton(buttons, negativeText, negativeListener);
				addButton(buttons, positiveText, positiveListener);
				root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			return root;
		}

		private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
			if (text != null) {
				Button b = new Button(context);
				b.setText(text);
				b.setOnClickListener(listener);
				parent.addView(b);
			}
		}
	}
}
