package com.melnevo.wia;

import java.io.Serializable;

/**
 * Identifies an issue by the connector it comes from and its id in that connector's system.
 */
public class MelnevoIssueId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String connectorId;
	private String externalId;

	/** For deserialization, which sets the fields. */
	private MelnevoIssueId() {
	}

	public MelnevoIssueId(String connectorId, String externalId) {
		this.connectorId = connectorId;
		this.externalId = externalId;
	}
}
