/*
 * Supplies the TOML mapper for the round trips the base class runs: serialize writes an issue as
 * text, and deserialize reads it back as the requested class.
 */
package com.melnevo.wia;

import com.fasterxml.jackson.dataformat.toml.TomlMapper;

import org.conqat.engine.commons.util.JsonUtils;

/**
 * Runs the serialization round trips in TOML.
 */
class TomlSerializationTest extends MelnevoIssueSerializationTestBase {

	/**
	 * Field visibility lets private fields without getters be written and read.
	 */
	private static final TomlMapper MAPPER = JsonUtils.configureDefaultSettings(TomlMapper.builder()).build();

	@Override
	protected String serialize(MelnevoIssue originalIssue) throws Exception {
		return MAPPER.writeValueAsString(originalIssue);
	}

	@Override
	protected <T extends MelnevoIssue> T deserialize(Class<T> deserializeAs, String json) throws Exception {
		return MAPPER.readValue(json, deserializeAs);
	}
}
