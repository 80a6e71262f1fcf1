package com.melnevo.wia;

import java.util.List;

/**
 * An issue that is a specification item, with its further assignees and its links to other items.
 */
public class SpecItem extends MelnevoIssue {

	private static final long serialVersionUID = 1L;

	private List<String> furtherAssignees;
	private List<String> additionalParents;
	private List<String> relatesTo;
	/** For each link in {@link #relatesTo}, the ids it relates to. */
	private List<List<String>> relatesToIds;
	private String type;
	private String typeAbbreviation;

	/** For deserialization, which sets the fields. */
	protected SpecItem() {
	}

	public SpecItem(MelnevoIssue issue, List<String> furtherAssignees, List<String> additionalParents,
			List<String> relatesTo, List<List<String>> relatesToIds, String type, String typeAbbreviation) {
		super(issue);
		this.furtherAssignees = furtherAssignees;
		this.additionalParents = additionalParents;
		this.relatesTo = relatesTo;
		this.relatesToIds = relatesToIds;
		this.type = type;
		this.typeAbbreviation = typeAbbreviation;
	}

	/** Copies the fields of the given spec item, for a subclass built from it. */
	protected SpecItem(SpecItem specItem) {
		this(specItem, specItem.furtherAssignees, specItem.additionalParents, specItem.relatesTo,
				specItem.relatesToIds, specItem.type, specItem.typeAbbreviation);
	}
}
