// Stand-in for the maker's commons library, which is not fetched: only the members this project calls.
package org.conqat.lib.commons.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility methods for Java serialization.
 */
public class SerializationUtils {

	/** Java-serializes the given object and returns its bytes. */
	public static byte[] serializeToByteArray(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return bytes.toByteArray();
	}
}
