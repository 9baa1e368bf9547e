package com.lordalin.coco.lib.security.domain;

/**
 * The authenticated party, as the caller's security layer puts it in Spring Security's SecurityContext.
 */
public class PartyUserDetails {

	private final String partyId;

	public PartyUserDetails(String partyId) {
		this.partyId = partyId;
	}

	public String getPartyId() {
		return partyId;
	}
}
