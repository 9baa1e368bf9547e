package com.lordalin.coco.lib.uddi;

/**
 * The endpoint of a called service could not be found
 */
public class EndpointNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EndpointNotFoundException(String message) {
		super(message);
	}
}
