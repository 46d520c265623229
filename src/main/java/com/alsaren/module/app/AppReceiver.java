/*
 * Turns package broadcasts into tasks for the module. An install or replace passes the bare
 * package name, UTF-8 encoded in task.data, to the module's app-info lookup with status doing. A
 * removal sends "wifiMac=packageName" straight away as a finished uninstall task. The removal and
 * the addition that are part of an update are not reported. Every broadcast goes through the
 * module passed to the constructor.
 */
package com.alsaren.module.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.util.WifiUtils;

import java.io.UnsupportedEncodingException;

//应用变化广播接收
public class AppReceiver extends BroadcastReceiver {
	private ModuleAppManager module = null;
	public AppReceiver(ModuleAppManager module){
		this.module = module;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// An update sends removed and added, both flagged as replacing, then replaced: only
		// replaced is reported, as an install.
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		if((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !replacing) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
			String packageName = intent.getDataString();
			// The data string has the form "package:com.example.app", so everything after the
			// first ':' leaves "com.example.app"; with no ':' indexOf gives -1 and the whole
			// string is kept.
			packageName = packageName.substring(packageName.indexOf(':')+1);			
			//获取应用安装信息
			AndroidTask task = new AndroidTask();
			task.commandType = AndroidCommand.kCommandTypeApkManualInstall.code;
			task.taskId = 0;
			// Install is marked as still doing because collecting the app info is handed to
			// DoGetAppInfo, while uninstall below is marked finished since its message is sent
			// right here.
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
			try {
				task.data = packageName.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				// An encoding failure is only logged and the task is still passed on.
				e1.printStackTrace();
			}
			Log.i("Install: ",packageName);
			module.DoGetAppInfo(task);
			
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED ) && !replacing){
			String packageName = intent.getDataString();
			String wifiMac = WifiUtils.getWifiMacAddress(module.getContext());
			//上报应用卸载信息
			AndroidTask task = new AndroidTask();
			task.commandType = AndroidCommand.kCommandTypeApkManualUninstall.code;
			task.taskId = 0;
			task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();			
			packageName = packageName.substring(packageName.indexOf(':')+1);			
			Log.i("Uninstall: : ",packageName);
			// The body joins the Wi-Fi MAC and the package name with '=', e.g.
			// "<mac>=com.example.app".
			module.SendMessage(wifiMac+"="+packageName, task);
		}
	}
}
