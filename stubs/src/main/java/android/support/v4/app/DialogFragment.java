// Stand-in for the Android support library's v4 DialogFragment (not served by Maven Central).
// The FragmentManager stand-in creates and shows the dialog when the fragment is added.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (fragmentManager != null) {
            fragmentManager.remove(this);
        }
    }
}
