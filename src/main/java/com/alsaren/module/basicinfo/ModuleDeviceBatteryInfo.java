/*
 * Reports the battery charge as a percentage, once per request. RecvCommand stores the task in a
 * field and registers a receiver for ACTION_BATTERY_CHANGED, which is sticky and so is delivered
 * soon after registering. The receiver computes the percentage, calls SendCommand to send
 * {"battery":n} on the stored task, then unregisters itself. Because the task field is shared, a
 * second request before the first reading arrives replaces the task that reading is sent on.
 */
package com.alsaren.module.basicinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleDeviceBatteryInfo extends DhModule {

	/**
	 * Task of the latest request; while it is still null, SendCommand sends nothing and returns
	 * false.
	 */
	private AndroidTask task = null;

	@Override
	public boolean DoCommand(AndroidTask task){
		// Accepts every task without doing anything; the reading is produced through RecvCommand.
		return true;
	}
	
	public boolean SendCommand(int batteryInfo){
		boolean result = false;
		if(task == null){
			return result;
		}
		
		JSONObject object=new JSONObject();

    	try {
			object.put("battery",batteryInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String res = object.toString();
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		result = SendMessage(res,task);		
		return result;
		
	}
	
	@Override
	public boolean RecvCommand(AndroidTask task){
		BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
						int level = intent.getIntExtra("level", 0);  
						int scale = intent.getIntExtra("scale", 100);
						// Integer percentage from level and scale: level 37 of scale 50 gives 3700
						// / 50 = 74; if both extras are missing the defaults give 0 * 100 / 100 =
						// 0.
						int batteryInfo = level * 100 / scale;						
						Log.i("BatteryInfo: ", ""+ batteryInfo);
						SendCommand(batteryInfo);						
				}
				// only a single battery reading is reported per request
				context.unregisterReceiver(this);
			}			
		};

		this.task=task;
		// Uses the module's context inherited from DhModule, so the receiver lives only until the
		// first battery broadcast it sees.
		context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		return true;		
	}	
}
