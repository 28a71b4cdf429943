// Stand-in for the MetaApp, the platform's own app on the device: it answers the SDK's login
// request with its signed-in account (an error when none is), and the pay broadcasts: INIT gets a
// NOTIFY with the product, a pay type and a voucher, FILL gets the answer of payAnswer ("unpaid"
// unless a test's own call sets "paid" or "cancel").
package standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.payment.internal.pay.PayInMetaAppController;

public final class MetaApp extends BroadcastReceiver {

    private final String prefix;
    private final PlatformServer server;
    private PlatformServer.Account account;
    private String session;
    public String payAnswer = "unpaid";

    private MetaApp(String packageName, PlatformServer server) {
        prefix = packageName + "_META_";
        this.server = server;
    }

    public static MetaApp install(Context context, PlatformServer server) {
        MetaApp metaApp = new MetaApp(context.getPackageName(), server);
        for (String action : new String[]{"LOGIN_REQUEST", "PAY_INIT", "PAY_FILL"}) {
            context.registerReceiver(metaApp, new IntentFilter(metaApp.prefix + action));
        }
        return metaApp;
    }

    /** The player signs in to the MetaApp with a new account (null: signs out). */
    public PlatformServer.Account signIn(String name) {
        account = name == null ? null : new PlatformServer.Account(name);
        session = account == null ? null : server.signIn(account);
        return account;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(prefix.length());
        if (action.equals("LOGIN_REQUEST")) {
            Intent result = new Intent(prefix + "LOGIN_RESULT");
            if (account == null) {
                result.putExtra("extra_code", "1").putExtra("extra_msg", "MetaApp not signed in");
            } else {
                result.putExtra("extra_uuid", account.uuid).putExtra("extra_session", session).putExtra("extra_name", account.name);
            }
            context.sendBroadcast(result);
        } else if (action.equals("PAY_INIT")) {
            context.sendBroadcast(new Intent(prefix + "PAY_NOTIFY").putExtras(intent)
                    .putExtra("extra_type", "1").putExtra("extra_voucher", "v0"));
        } else {
            PayInMetaAppController.getInstance().onPayBack(payAnswer.equals("paid"), payAnswer.equals("cancel"), payAnswer);
        }
    }
}
