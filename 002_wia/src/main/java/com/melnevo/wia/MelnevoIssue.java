package com.melnevo.wia;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A work item as read from an issue tracker. Its text names its type, so a subclass is rebuilt even when read as a
 * supertype.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({ @JsonSubTypes.Type(SpecItem.class), @JsonSubTypes.Type(ManualTestCase.class) })
public class MelnevoIssue implements Serializable {

	private static final long serialVersionUID = 1L;

	private MelnevoIssueId id;
	private String subject;
	private String assignee;
	private String author;
	private String description;
	private long createdTimestamp;
	private long updatedTimestamp;
	private String status;
	private boolean deleted;
	private String url;
	/** Names of the fields beyond the fixed ones, each matching the value at the same index. */
	private List<String> additionalFieldNames;
	private List<String> additionalFieldValues;
	private String parentId;

	/** For deserialization, which sets the fields. */
	protected MelnevoIssue() {
	}

	public MelnevoIssue(MelnevoIssueId id, String subject, String assignee, String author, String description,
			long createdTimestamp, long updatedTimestamp, String status, boolean deleted, String url,
			List<String> additionalFieldNames, List<String> additionalFieldValues, String parentId) {
		this.id = id;
		this.subject = subject;
		this.assignee = assignee;
		this.author = author;
		this.description = description;
		this.createdTimestamp = createdTimestamp;
		this.updatedTimestamp = updatedTimestamp;
		this.status = status;
		this.deleted = deleted;
		this.url = url;
		this.additionalFieldNames = additionalFieldNames;
		this.additionalFieldValues = additionalFieldValues;
		this.parentId = parentId;
	}

	/** Copies the fields of the given issue, for a subclass built from it. */
	protected MelnevoIssue(MelnevoIssue issue) {
		this(issue.id, issue.subject, issue.assignee, issue.author, issue.description, issue.createdTimestamp,
				issue.updatedTimestamp, issue.status, issue.deleted, issue.url, issue.additionalFieldNames,
				issue.additionalFieldValues, issue.parentId);
	}
}
