/*
 * Tests that tomlWorkItemToBinary turns TOML text into Java-serialized bytes that an
 * ObjectInputStream reads back as an equal SpecItem, and that malformed TOML fails with an
 * IOException.
 */
package com.melnevo.wia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests {@link WiaTestUtils}.
 */
class WiaTestUtilsTest {

	private static final String SPEC_ITEM_TOML = String.join("\n",
			"'@type' = 'SpecItem'",
			"id = { connectorId = 'jira', externalId = 'REQ-1' }",
			"subject = 'Login'", "assignee = 'ann'", "author = 'bob'", "description = 'Users log in.'",
			"createdTimestamp = 10", "updatedTimestamp = 20", "status = 'open'", "deleted = true",
			"url = 'http://localhost/REQ-1'",
			"additionalFieldNames = ['priority']", "additionalFieldValues = ['high']", "parentId = 'REQ-0'",
			"furtherAssignees = ['carl']", "additionalParents = ['REQ-2']", "relatesTo = ['tests']",
			"relatesToIds = [['TC-1', 'TC-2']]", "type = 'Requirement'", "typeAbbreviation = 'R'");

	@Test
	void tomlSpecItemIsReadBackFromBinary() throws Exception {
		byte[] bytes = WiaTestUtils.tomlWorkItemToBinary(SPEC_ITEM_TOML);

		Object read;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			read = in.readObject();
		}
		SpecItem expected = new SpecItem(
				new MelnevoIssue(new MelnevoIssueId("jira", "REQ-1"), "Login", "ann", "bob", "Users log in.", 10L,
						20L, "open", true, "http://localhost/REQ-1", List.of("priority"), List.of("high"), "REQ-0"),
				List.of("carl"), List.of("REQ-2"), List.of("tests"), List.of(List.of("TC-1", "TC-2")), "Requirement",
				"R");
		// The recursive comparison matches field by field, since these classes define no equals of
		// their own.
		assertThat(read).isInstanceOf(SpecItem.class).usingRecursiveComparison().isEqualTo(expected);
	}

	@Test
	void malformedTomlFails() {
		// The key has no value, so the text cannot be parsed.
		assertThatThrownBy(() -> WiaTestUtils.tomlWorkItemToBinary("subject = ")).isInstanceOf(IOException.class);
	}
}
