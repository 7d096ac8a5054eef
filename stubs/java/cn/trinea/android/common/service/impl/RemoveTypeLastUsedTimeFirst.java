// Stand-in for cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst of trinea
// android-common (not served by any registry): when the cache is full, the entry used longest ago
// goes first. Compares last-used times.
package cn.trinea.android.common.service.impl;

import java.util.Comparator;

public class RemoveTypeLastUsedTimeFirst<V> implements Comparator<Long> {
	@Override
	public int compare(Long lastUsedTime1, Long lastUsedTime2) {
		return lastUsedTime1.compareTo(lastUsedTime2);
	}
}
