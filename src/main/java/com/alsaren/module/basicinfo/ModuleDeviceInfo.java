/*
 * Collects a snapshot of device facts and sends it as one flat JSON object for the basic-info
 * command. RecvCommand calls getDeviceInfo, which fills a string map from Build fields, the
 * default locale, the core count, CPU name and memory read from /sys and /proc, and the Wi-Fi MAC.
 * The map is turned into a JSON object and sent on the task marked finished. Each reader catches
 * its own errors and falls back to 1 core, "N/A" or zero memory, so one unreadable file does not
 * stop the report.
 */
package com.alsaren.module.basicinfo;

import android.os.Build;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.WifiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModuleDeviceInfo extends DhModule {
	public final static int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;
	
	//cpu frequency settings
	public static final String kCpuMinFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq";
	public static final String kCpuMaxFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";
	public static final String kCpuCurFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

	@Override
	public boolean DoCommand(AndroidTask task){
		return super.DoCommand(task);
	}
	
	@Override
	public boolean RecvCommand(AndroidTask task){
		// Stays true for other command types, so they are accepted without anything being sent.
		boolean result = true;

		AndroidCommand commandType = AndroidCommand.valueOf(task.commandType);
		
		switch (commandType) {
		case kCommandTypeGetBasicInfo:
                                HashMap <String, String> maps = getDeviceInfo();
                                // Sends only when the map has entries; otherwise the task is left
                                // as it was and true is returned.
                                if (maps != null && maps.size() > 0) {
                                    JSONObject object = new JSONObject(maps);
                                    String res = object.toString();
                                    Log.i("ModuleDeviceInfo: ", res);
                                    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                                    result = SendMessage(res, task);
                                }
			break;
		default:
			break;
		}

		return result;
	}

	public int getNumCores() {
		int cores = 1;
		try {
			File dir = new File("/sys/devices/system/cpu/");
			// Accepts only names of "cpu" followed by exactly one digit, so cpu0 through cpu9
			// match while cpufreq, cpuidle or cpu10 do not.
			class CpuFilter implements FilenameFilter {
				@Override
				public boolean accept(File dir, String pathname) {
					if (Pattern.matches("cpu[0-9]", pathname)) {
						return true;
					}
					return false;
				}
			}
			String[] files = dir.list(new CpuFilter());
			// If listing or filtering throws, the exception is caught and the count stays at its
			// starting value of 1.
			cores = files.length;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cores;
	}
	
	/**
	 * Returns the first line of the given file, trimmed; if the file can't be opened or read the
	 * result stays "N/A".
	 */
	public String getCpuFreq(String path) {
		String line = "N/A";
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			line = bufferedReader.readLine();
			line = line.trim();
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return line;
	}
	
	public static String getCpuName() {  
	    try {
	        FileReader fr = new FileReader("/proc/cpuinfo");
	        BufferedReader br = new BufferedReader(fr);
	        String text = br.readLine();
	        // Splits the first line at the first colon and the whitespace after it: "Processor\t:
	        // ARMv7 Processor rev 1 (v7l)" yields "ARMv7 Processor rev 1 (v7l)". A line without
	        // that separator makes array[1] throw, which is caught so "N/A" is returned.
	        String[] array = text.split(":\\s+", 2);
	        br.close();
	        return array[1];
	    }
	    catch (Exception e){
	        e.printStackTrace();
	    }
	    return "N/A";
	}  

	/**
	 * Returns {MemTotal, MemFree} as the numbers written in /proc/meminfo, leaving 0 in any slot
	 * whose line was not found or could not be parsed.
	 */
	public long []getTotalAndFreeMemory() {
		String path = "/proc/meminfo";
		String line = null;
		int targetcount = 2;
		long[] res = new long[2];
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader brBufferedReader = new BufferedReader(fileReader,
					8192);
			while ((line = brBufferedReader.readLine()) != null) {
				if (line.indexOf("MemTotal:") != -1) {
					// "MemTotal:       1922480 kB" splits on whitespace into ["MemTotal:",
					// "1922480", "kB"], so index 1 holds the number.
					String[] arrayOfString = line.split("\\s+");
					res[0] = Long.parseLong(arrayOfString[1]);
					targetcount--;
				} else if (line.indexOf("MemFree:") != -1) {
					String[] arrayOfString = line.split("\\s+");
					res[1] = Long.parseLong(arrayOfString[1]);
					targetcount--;
				} else if (targetcount <= 0) {
					break;
				}

			}
			brBufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	public HashMap <String, String> getDeviceInfo() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("ro.build.version.release", android.os.Build.VERSION.RELEASE);
		maps.put("ro.product.model", android.os.Build.MODEL);
		maps.put("ro.product.brand", android.os.Build.BRAND);
		maps.put("ro.product.manufacturer", android.os.Build.MANUFACTURER);
		maps.put("ro.product.cpu.abi", android.os.Build.CPU_ABI);
		// CPU_ABI2 is only read on FROYO or later; older releases get an empty string so the key
		// is always present.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
			maps.put("ro.product.cpu.abi2", android.os.Build.CPU_ABI2);
		}
		else{
			maps.put("ro.product.cpu.abi2", "");
		}
		maps.put("ro.product.locale.language", Locale.getDefault().getLanguage());
		maps.put("ro.product.locale.region", Locale.getDefault().getCountry());
		
		maps.put("hardware.cpu.number", "" + getNumCores());
		maps.put("hardware.cpu.model", "" + getCpuName());
		
		// Uses the context inherited from DhModule; the "" + prefix turns a null result into the
		// text "null".
		String macAddress = WifiUtils.getWifiMacAddress(context);
		maps.put("hardware.wifi.mac", "" + macAddress);

		// Values go out unchanged, in the units /proc/meminfo gives them.
		long[] mem = getTotalAndFreeMemory();
		maps.put("hardware.ram.memory.total", "" + mem[0]);
		maps.put("hardware.ram.memory.free", "" + mem[1]);

		return maps;
	}
}
