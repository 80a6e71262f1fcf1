// Stand-in for the maker's commons library, which is not fetched: only the members this project calls.
package org.conqat.engine.commons.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.MapperBuilder;

/**
 * Utility methods for Jackson mappers of any format.
 */
public class JsonUtils {

	/**
	 * Applies the default settings to the builder: objects are written and read through their fields, with or
	 * without getters.
	 */
	public static <M extends ObjectMapper, B extends MapperBuilder<M, B>> B configureDefaultSettings(B builder) {
		return builder.visibility(PropertyAccessor.FIELD, Visibility.ANY);
	}
}
