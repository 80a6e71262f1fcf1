/*
 * Supplies the JSON mapper for the round trips the base class runs: serialize writes an issue as
 * text, and deserialize reads it back as the requested class.
 */
package com.melnevo.wia;

import com.fasterxml.jackson.databind.json.JsonMapper;

import org.conqat.engine.commons.util.JsonUtils;

/**
 * Runs the serialization round trips in JSON.
 */
class JsonSerializationTest extends MelnevoIssueSerializationTestBase {

	/**
	 * Field visibility lets private fields without getters be written and read.
	 */
	private static final JsonMapper MAPPER = JsonUtils.configureDefaultSettings(JsonMapper.builder()).build();

	@Override
	protected String serialize(MelnevoIssue originalIssue) throws Exception {
		return MAPPER.writeValueAsString(originalIssue);
	}

	@Override
	protected <T extends MelnevoIssue> T deserialize(Class<T> deserializeAs, String json) throws Exception {
		return MAPPER.readValue(json, deserializeAs);
	}
}
