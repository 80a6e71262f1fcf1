package com.melnevo.wia;

import com.fasterxml.jackson.dataformat.toml.TomlMapper;

import java.io.IOException;

import org.conqat.engine.commons.util.JsonUtils;
import org.conqat.lib.commons.io.SerializationUtils;

public class WiaTestUtils {

	private static final TomlMapper MAPPER = JsonUtils.configureDefaultSettings(TomlMapper.builder())
			.build();

	/**
	 * The TOML is read as a MelnevoIssue and returned as Java-serialized bytes.
	 */
	public static byte[] tomlWorkItemToBinary(String toml) throws IOException {
		MelnevoIssue workItem = MAPPER.readValue(toml, MelnevoIssue.class);
		return SerializationUtils.serializeToByteArray(workItem);
	}
}
