/*
 * Builds a user-agent string once, at construction, and answers whether the current mobile
 * connection goes through a carrier WAP gateway. The constructor stores the context and gets a
 * network state from NetworkStateFactory. It then joins a fixed platform prefix to a URL-encoded
 * block holding the app label, app version, device model, OS release and the formatted report
 * config. isWapProxy reads the stored context again on each call.
 */
package app.metrics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.URLEncoder;

import report.ReportConfig;

public class NetworkUserAgent {
    public ClientConfig client = null;
    public Context context = null;
    public NetworkState networkState = null;
    public String userAgent = null;

    public NetworkUserAgent(Context context) {
        this.context = context;
        this.networkState = NetworkStateFactory.get(context);

        StringBuffer userAgentSB = new StringBuffer();
        userAgentSB.append("Android");
        userAgentSB.append("/");
        userAgentSB.append("5.2.4");
        userAgentSB.append(" ");
        try {
            int mode = AppInfoUtil.mode;
            // The whole app and device block is URL-encoded as UTF-8, so spaces become plus signs
            // and slashes become %2F; only the prefix keeps literal slashes.
            userAgentSB.append(URLEncoder.encode(
                        new StringBuffer().append(context.getPackageManager()
                                .getApplicationLabel(context.getApplicationInfo()).toString())
                        .append("/").append(AppInfoUtil.getVersionName(context)).append(" ")
                        .append(Build.MODEL).append("/").append(Build.VERSION.RELEASE).append(" ")
                        .append(
                            DeviceInfoUtil.format(
                                ReportConfig.load(this.context)
                            )
                        ).toString(),
                    "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even after a failure, when it holds only the prefix "Android/5.2.4" and its trailing
        // space.
        this.userAgent = userAgentSB.toString();
    }

    // True when the active non-Wi-Fi connection goes through a carrier WAP gateway.
    public final boolean isWapProxy() {
        PackageManager pm = this.context.getPackageManager();
        int permission = pm.checkPermission(
                "android.permission.ACCESS_NETWORK_STATE",
                this.context.getPackageName());

        // Without network-state permission, the answer is false and connectivity is never queried.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // No active network, or a Wi-Fi one, means no gateway; on a mobile connection the
            // extra info holds the access point name.
            if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
                String extraInfo = info.getExtraInfo();
                if (extraInfo != null) {
                    // Matching is exact and case-sensitive, so "CMWAP" gives false.
                    return extraInfo.equals("cmwap") || extraInfo.equals("3gwap") || extraInfo.equals("uniwap");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
