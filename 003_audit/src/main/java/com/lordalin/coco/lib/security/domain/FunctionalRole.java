package com.lordalin.coco.lib.security.domain;

/**
 * A functional role of a party, by its specification id.
 */
public class FunctionalRole {

	private final String functionalRoleSpecId;

	public FunctionalRole(String functionalRoleSpecId) {
		this.functionalRoleSpecId = functionalRoleSpecId;
	}

	public String getFunctionalRoleSpecId() {
		return functionalRoleSpecId;
	}
}
