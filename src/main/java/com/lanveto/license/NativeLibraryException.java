/*
 * Unchecked exception, so methods can throw it without declaring it.
 */
package com.lanveto.license;

public class NativeLibraryException extends RuntimeException {

	private static final long serialVersionUID = -8536476085033350065L;

	public NativeLibraryException(String string) {
		super(string);
	}

}
