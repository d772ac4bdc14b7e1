/*
 * Launches outside-app actions through Intents: a share chooser for plain text and a viewer for a
 * URL. openUrl first normalises the address, then goes through startActivitySafely, which turns a
 * failed launch into a long Toast whose text comes from a string resource held in a static field.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zenrirex.rblibv2.R;

@SuppressWarnings("ALL")
public abstract class ShareUtil {

    private static int noAppsUrlMessage = R.string.no_apps_url;
    private static int noAppsCallMessage = R.string.no_apps_call;
    private static int noAppsEmailMessage = R.string.no_apps_email;
    private static int noAppsMapMessage = R.string.no_apps_map;
    private static int noAppsSmsMessage = R.string.no_apps_sms;

    public static int getNoAppsUrlMessage() {
        return noAppsUrlMessage;
    }

    /**
     * The body is placed under both EXTRA_TEXT and sms_body so SMS apps receive it too;
     * FLAG_ACTIVITY_NEW_TASK on both intents lets a non-Activity context start the chooser. Unlike
     * openUrl, a launch failure here is not caught.
     */
    public static void share(Context c, String title, String body) {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        if (title != null) {
            i.putExtra(Intent.EXTRA_SUBJECT, title);
            i.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (body != null) {
            i.putExtra(Intent.EXTRA_TEXT, body);
            i.putExtra("sms_body", body);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(i, "Share Via:");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(chooser);
    }

    public static void openUrl(Context context, String urlString) {
        if (!urlString.startsWith("www.") && !urlString.startsWith("http")) {
            urlString = "www." + urlString;
        }
        if (!urlString.startsWith("http")) {
            urlString = "https://" + urlString;
        }
        Intent web = new Intent();
        web.setAction(Intent.ACTION_VIEW);
        web.setData(Uri.parse(urlString));
        ShareUtil.startActivitySafely(context, web, context.getResources().getString(ShareUtil.getNoAppsUrlMessage()));
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException when no app handles the
     * intent, is caught and shown as a long Toast.
     */
    public static void startActivitySafely(Context context, Intent intent, String errorMessage) {
        try {
            context.startActivity(intent);
        } catch (Exception err) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

}
