// Stand-in (stubs/) for the ad network: no ads are fetched or shown from a network here.
package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the ad network (not rebuilt here): an interstitial and a rewarded ad, each a plain
 * dialog that names itself an ad. No network and no timers; closing the dialog calls back, and
 * closing the rewarded ad hands out its reward.
 */
public class Ads
{
    public static AlertDialog showInterstitial(Activity activity, Runnable onClosed)
    { return show(activity, "Interstitial ad (stand-in)", onClosed); }

    public static AlertDialog showRewarded(Activity activity, Runnable onRewarded)
    { return show(activity, "Rewarded ad (stand-in): close it to earn the reward", onRewarded); }

    private static AlertDialog show(Activity activity, String message, final Runnable onClosed)
    {
        return new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage(message)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog) { onClosed.run(); }
                })
                .show();
    }
}
