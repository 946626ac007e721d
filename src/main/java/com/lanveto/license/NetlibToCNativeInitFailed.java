/*
 * Checked exception for a failed native setup, with an optional status taken from the init
 * attributes.
 */
package com.lanveto.license;

public class NetlibToCNativeInitFailed extends Exception {
	
	/**
	 * Stays null unless the ALJDKInitAttr constructor is used.
	 */
	private ALMStatus m_status;

	private static final long serialVersionUID = 930315690591458385L;
	
	public NetlibToCNativeInitFailed() {
		super("NetlibToC could not be initialized.");
	}
	
	public NetlibToCNativeInitFailed(String message){
		super(message);
	}
	
	/**
	 * Takes both the message and the status from attr, so attr must not be null.
	 */
	public NetlibToCNativeInitFailed(ALJDKInitAttr attr) {
		super(attr.getErrorString());
		m_status = attr.getStatus();
	}

	public ALMStatus getStatus() {
		return m_status;
	}

}
