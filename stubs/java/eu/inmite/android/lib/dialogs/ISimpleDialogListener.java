// Stand-in for the inmite dialogs library: the listener of a SimpleDialogFragment's buttons.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);
}
