/*
 * Keeps the game's ServerStatusListeners and at most one open maintenance notice. showMaintenance
 * replaces any open notice and tells every listener onReceiveServerStop right after showing it.
 * Listeners get onConfirmServerStop when the player taps OK. The login flow calls dismiss when the
 * server is not in maintenance.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meta.android.mpg.account.callback.ServerStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the server's maintenance notice and tells the game's ServerStatusListeners.
 */
public final class MaintenanceManager {

    /**
     * Duplicates are not filtered, so a listener added twice is told twice; each loop reads a
     * snapshot of the list.
     */
    private final List<ServerStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The notice currently tracked; null once dismiss has run.
     */
    private AlertDialog dialog;

    public static MaintenanceManager getInstance() {
        return InstanceHolder.instance;
    }

    private MaintenanceManager() {
    }

    public void addServerStatusListener(ServerStatusListener listener) {
        listeners.add(listener);
    }

    public void showMaintenance(Activity activity, String notice) {
        // Closes the earlier notice first, so two notices never stack.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(notice)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        for (ServerStatusListener listener : listeners) {
                            listener.onConfirmServerStop();
                        }
                    }
                })
                .show();
        for (ServerStatusListener listener : listeners) {
            listener.onReceiveServerStop();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static class InstanceHolder {
        private static final MaintenanceManager instance = new MaintenanceManager();
    }
}
