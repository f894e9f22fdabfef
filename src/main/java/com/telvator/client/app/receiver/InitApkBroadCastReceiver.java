/*
 * Listens for system package broadcasts and checks each intent's action for installs, removals and
 * replacements; for removals and replacements it reads this app's package name and the affected
 * package from the intent data, then logs the event.
 */
package com.telvator.client.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InitApkBroadCastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context,   Intent intent) {
        //接收安装广播
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //接收卸载广播
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            String packageName = context.getApplicationInfo().packageName;
            String packageName2 = intent.getDataString();
            Log.i("Media", "监听到系统广播删除");
        }
        //接收替换广播
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            String packageName = context.getApplicationInfo().packageName;
            String packageName2 = intent.getDataString();
            // Package broadcast data has the form package:<name>, so substring(8) strips that
            // eight-character prefix and leaves the bare name.
            Log.i("Media", "监听到系统广播替换替换的包名："+packageName2.substring(8, packageName2.length())+"本包名："+packageName);
            if (packageName2.substring(8, packageName2.length()).equals(packageName)) {

            }
        }
    }


}
