// Stand-in for the HiPermission library's callback: per-permission answers, then all granted (finish) or refused (close).
package me.weyye.hipermission;

public interface PermissionCallback {
    /** At least one permission was refused. */
    void onClose();

    /** Every permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGrant(String permission, int position);
}
