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
		Integer bestKey = it.next();
		int bestDiff = kVersion - bestKey.intValue();
		while (it.hasNext()) {
			Integer key = it.next();
			int diff = kVersion - key.intValue();
			if (diff == 0) {
				bestKey = key;
				break;
			}
			if (diff > 0) {
				if (bestDiff >= 0) {
					if (bestDiff > diff) {
						bestDiff = diff;
						bestKey = key;
					}
				} else {
					bestDiff = diff;
					bestKey = key;
				}
			} else {
				if ((bestDiff < 0) && (bestDiff < diff)) {
					bestDiff = diff;
					bestKey = key;
				}
			}
		}
		
		
		return maps.get(bestKey);
	}
	
	
	
}
