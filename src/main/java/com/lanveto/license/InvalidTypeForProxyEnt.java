/*
 * Checked exception that carries only the message given by its caller.
 */
package com.lanveto.license;

public class InvalidTypeForProxyEnt extends Exception {

	private static final long serialVersionUID = 3496397276877460448L;

	public InvalidTypeForProxyEnt(String string) {
		super(string);
	}
}
