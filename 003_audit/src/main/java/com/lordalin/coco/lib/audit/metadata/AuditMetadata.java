/*
 * Supplies audit4j with a fixed origin and an actor string that is rebuilt on every call from the
 * current thread's Spring Security context.
 */
package com.lordalin.coco.lib.audit.metadata;

import com.lordalin.coco.lib.security.domain.OrganizationalRoleUserDetails;
import com.lordalin.coco.lib.security.domain.PartyUserDetails;

import org.audit4j.core.MetaData;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class AuditMetadata implements MetaData {

	private String origin;
	
	public AuditMetadata(String origin) {
		this.origin = origin;
	}
	
	@Override
	public String getActor() {
		
		final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

		if (authentication != null && !(authentication instanceof AnonymousAuthenticationToken)
				&& authentication.getPrincipal() != null) {
			// Any authenticated, non-anonymous principal must be a PartyUserDetails for this cast
			// to succeed.
			PartyUserDetails principal = (PartyUserDetails) authentication.getPrincipal();
			StringBuilder sb = new StringBuilder(principal.getPartyId());
			if (principal instanceof OrganizationalRoleUserDetails) {
				sb.append("==>");
				OrganizationalRoleUserDetails orgr = (OrganizationalRoleUserDetails) principal;
				// Role ids are joined with commas and no trailing separator: party P1 with roles A
				// and B gives "P1==>A,B", and with no roles it gives "P1==>".
				for (int i = 0; i < orgr.getFunctionalRoles().size(); i++) {
					sb.append(orgr.getFunctionalRoles().get(i).getFunctionalRoleSpecId());
					if(i < orgr.getFunctionalRoles().size() - 1) {
						sb.append(",");
					}
				}
			}
			return sb.toString();
		}
		// Reached when there is no authentication, an anonymous token or a null principal.
		return "ANONYMOUS_PARTY";
	}

	@Override
	public String getOrigin() {
		return this.origin;
	}

}
