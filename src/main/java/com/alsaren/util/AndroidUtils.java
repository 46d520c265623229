/*
 * Chooses, from a map of integer keys to classes, the class whose key best fits a given version
 * number.
 */
package com.alsaren.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AndroidUtils {

	
	
	/**
	 * A key at or below kVersion beats any key above it, and the nearest one below wins. If every
	 * key is above, the nearest above wins. Keys 8, 11, 14 give 11 for kVersion 12 and 8 for
	 * kVersion 5. An empty map throws from the first next().
	 */
	public static Class getAdaptiveClass(HashMap<Integer, Class> maps, int kVersion) {
		Set<Integer> keys = maps.keySet();
		Iterator<Integer> it = keys.iterator();
		Integer dKey = it.next();
		int dValue = kVersion - dKey.intValue();
		while (it.hasNext()) {
			Integer value = it.next();
			int dTempValue = kVersion - value.intValue();
			if (dTempValue == 0) {
				dKey = value;
				break;
			}
			if (dTempValue > 0) {
				if (dValue >= 0) {
					if (dValue > dTempValue) {
						dValue = dTempValue;
						dKey = value;
					}
				} else {
					dValue = dTempValue;
					dKey = value;
				}
			} else {
				if ((dValue < 0) && (dValue < dTempValue)) {
					dValue = dTempValue;
					dKey = value;
				}
			}
		}
		
		
		return maps.get(dKey);
	}
	
	
	
}
