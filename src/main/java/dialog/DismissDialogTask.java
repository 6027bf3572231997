/*
 * Runnable that dismisses the owner's dialog, doing nothing when no dialog has been created yet.
 */
package dialog;

final class DismissDialogTask implements Runnable {
  final DialogController owner;

  DismissDialogTask(final DialogController owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    if (owner.dialog != null) {
      try {
        owner.dialog.dismiss();
      } catch (final Exception e) {}
    }
  }
}
