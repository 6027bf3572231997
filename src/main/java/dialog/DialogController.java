/*
 * Keeps a Context and a cancelable flag fixed at construction, plus a package-visible
 * ControllerDialog field that nothing here creates and that starts null.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Holds the one dialog that ShowDialogTask shows and DismissDialogTask dismisses.
 */
public class DialogController {
    ControllerDialog dialog;
    final Context context;
    final boolean cancelable;

    public DialogController(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    class ControllerDialog extends Dialog {
        ControllerDialog(Context context) {
            super(context);
        }
    }
}
