// Stand-in for the maker's commons library, which is not fetched: only the members this project calls.
package org.conqat.lib.commons.date;

import java.time.Duration;

/**
 * Utility methods for {@link Duration}s.
 */
public class DurationUtils {

	/** A duration of one second. */
	public static final Duration ONE_SECOND = Duration.ofSeconds(1);

	/** Returns the smaller of the two durations, the first if they are equal. */
	public static Duration getSmallerDuration(Duration first, Duration second) {
		if (second.compareTo(first) < 0) {
			return second;
		}
		return first;
	}
}
