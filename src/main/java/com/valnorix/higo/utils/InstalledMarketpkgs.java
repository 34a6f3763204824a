/*
 * Lists the apps that can open a market details link for this app's own package, each as an
 * AppInfoMarket with label, package name and icon. It gets them by asking the package manager
 * which activities resolve that view intent.
 */
package com.valnorix.higo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app stores on the device: the apps that open a "market://" page.
 */
public class InstalledMarketpkgs {

    public ArrayList<AppInfoMarket> getInstalledMarketPkgs(Context context) {
        ArrayList<AppInfoMarket> markets = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // The link points at this app's own page, so each store found could show it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null) {
            return markets;
        }
        // There is one entry per resolving activity, so a store with two matching activities is
        // listed twice.
        for (ResolveInfo info : infos) {
            AppInfoMarket market = new AppInfoMarket();
            market.setAppName(String.valueOf(info.loadLabel(pm)));
            market.setPakName(info.activityInfo.packageName);
            market.setIcon(info.loadIcon(pm));
            markets.add(market);
        }
        return markets;
    }
}
