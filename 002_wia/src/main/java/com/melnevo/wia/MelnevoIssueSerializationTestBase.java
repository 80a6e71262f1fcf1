/*
 * Abstract JUnit tests that check a serialization format round-trips MelnevoIssue, SpecItem and
 * ManualTestCase. Subclasses supply serialize and deserialize. Each test builds a fixture,
 * serializes it once, then reads that same text back as the fixture's own class and as each of its
 * supertypes. Every read must give the original's runtime class with fields equal by recursive
 * comparison.
 */
package com.melnevo.wia;

import java.util.Collections;

import org.assertj.core.api.Assertions;
import org.junit.jupiter.api.Test;

public abstract class MelnevoIssueSerializationTestBase {

	/**
	 * Base fixture; the SpecItem and ManualTestCase fixtures each wrap a fresh instance of it, so
	 * all three tests share these values.
	 */
	private static MelnevoIssue createMelnevoIssue() {
		return new MelnevoIssue(new MelnevoIssueId("connectorId", "externalId"), "subject", "assignee", "author",
				"description", 1L, 2L, "status", false, "http://foo.bar",
				Collections.singletonList("additionalFieldName"),
				Collections.singletonList("additionalFieldValue"),
				"parentId");
	}

	private static SpecItem createSpecItem() {
		// The list of lists for relatesTo ids also checks that nested collections survive the
		// round trip.
		return new SpecItem(createMelnevoIssue(), Collections.singletonList("secondAssignee"),
				Collections.singletonList("additionalParent"),
				Collections.singletonList("relatesTo"),
				Collections.singletonList(Collections.singletonList("relatesToId")),
				"type",
				"T");
	}

	private static ManualTestCase createManualTestCase() {
		return new ManualTestCase(
				createSpecItem(),
				Collections.singletonList(
						new ManualTestCase.TestStep("action", "check")
				));
	}

	@Test
	void testMelnevoIssueSerialization() throws Exception {
		MelnevoIssue originalIssue = createMelnevoIssue();
		String json = serialize(originalIssue);

		assertIsMelnevoIssue(originalIssue, json);
	}

	@Test
	void testSpecItemSerialization() throws Exception {
		SpecItem originalSpecItem = createSpecItem();
		String json = serialize(originalSpecItem);
		assertIsSpecItem(originalSpecItem, json);
	}

	@Test
	void testManualTestCaseSerialization() throws Exception {
		ManualTestCase originalTestItem = createManualTestCase();
		String json = serialize(originalTestItem);
		assertIsManualTestCase(originalTestItem, json);
	}

	/**
	 * Must return a text form that deserialize can read back at every class level, since one
	 * string is reused for each check.
	 */
	protected abstract String serialize(MelnevoIssue originalIssue) throws Exception;

	protected abstract <T extends MelnevoIssue> T deserialize(Class<T> deserializeAs, String json) throws Exception;

	private void assertIsManualTestCase(ManualTestCase originalTestItem, String json) throws Exception {
		// Each level is checked in turn: a manual test case's text is read as MelnevoIssue, then
		// SpecItem, then ManualTestCase.
		assertIsSpecItem(originalTestItem, json);
		assertDeserializedIs(originalTestItem, ManualTestCase.class, json);
	}

	private void assertIsSpecItem(SpecItem originalSpecItem, String json) throws Exception {
		assertIsMelnevoIssue(originalSpecItem, json);
		assertDeserializedIs(originalSpecItem, SpecItem.class, json);
	}

	private void assertIsMelnevoIssue(MelnevoIssue originalIssue, String json) throws Exception {
		assertDeserializedIs(originalIssue, MelnevoIssue.class, json);
	}

	private <T extends MelnevoIssue> void assertDeserializedIs(T originalIssue, Class<T> deserializeAs, String json)
			throws Exception {
		Object deserialized = deserialize(deserializeAs, json);
		// The runtime-class check makes reading through a supertype still yield the subtype. For
		// example, a ManualTestCase read with MelnevoIssue.class must come back as a
		// ManualTestCase, so the format has to carry type information.
		Assertions.assertThat(deserialized).isInstanceOf(originalIssue.getClass()).usingRecursiveComparison()
				.isEqualTo(originalIssue);
	}
}
