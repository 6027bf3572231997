/*
 * Shows the owner's dialog, building it on first run and storing it on the owner for reuse.
 */
package dialog;

final class ShowDialogTask implements Runnable {
  final DialogController owner;

  ShowDialogTask(final DialogController owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    if (owner.dialog == null) {
      owner.dialog = owner.new ControllerDialog(owner.context);
      // The cancelable flag is copied only here, when the dialog is created.
      owner.dialog.setCancelable(owner.cancelable);
    }
    try {
      if (!owner.dialog.isShowing()) owner.dialog.show();
    } catch (final Exception e) {}
  }
}
