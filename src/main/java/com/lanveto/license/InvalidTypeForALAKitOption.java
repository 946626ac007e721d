/*
 * Checked exception that carries only the message given by its caller.
 */
package com.lanveto.license;

public class InvalidTypeForALAKitOption extends Exception {

	private static final long serialVersionUID = 8060138582052184547L;

	public InvalidTypeForALAKitOption(String string) {
		super(string);
	}

	
}
