package com.melnevo.wia;

import java.io.Serializable;
import java.util.List;

/**
 * A spec item that is a manual test case, with the steps a tester follows.
 */
public class ManualTestCase extends SpecItem {

	private static final long serialVersionUID = 1L;

	private List<TestStep> testSteps;

	/** For deserialization, which sets the fields. */
	private ManualTestCase() {
	}

	public ManualTestCase(SpecItem specItem, List<TestStep> testSteps) {
		super(specItem);
		this.testSteps = testSteps;
	}

	/**
	 * One step of a manual test: what the tester does and what the tester then checks.
	 */
	public static class TestStep implements Serializable {

		private static final long serialVersionUID = 1L;

		private String action;
		private String check;

		/** For deserialization, which sets the fields. */
		private TestStep() {
		}

		public TestStep(String action, String check) {
			this.action = action;
			this.check = check;
		}
	}
}
