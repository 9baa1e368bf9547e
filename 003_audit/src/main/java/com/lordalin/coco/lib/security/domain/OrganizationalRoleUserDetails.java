package com.lordalin.coco.lib.security.domain;

import java.util.List;

/**
 * An authenticated party with the functional roles it plays in its organization.
 */
public class OrganizationalRoleUserDetails extends PartyUserDetails {

	private final List<FunctionalRole> functionalRoles;

	public OrganizationalRoleUserDetails(String partyId, List<FunctionalRole> functionalRoles) {
		super(partyId);
		this.functionalRoles = functionalRoles;
	}

	public List<FunctionalRole> getFunctionalRoles() {
		return functionalRoles;
	}
}
