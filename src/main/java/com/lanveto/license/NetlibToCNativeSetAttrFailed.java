package com.lanveto.license;

public class NetlibToCNativeSetAttrFailed extends Exception {

	private String m_attrName;
	private String m_errMsg;
	private ALMStatus m_status;
	private static final long serialVersionUID = 2884955576865904654L;
	
	/**
	 * @param attribute Name of the attribute that caused the exception
	 * @param errorMsg Error message
	 * @param status Status Code  ALMStatus
	 */
	public NetlibToCNativeSetAttrFailed(String attribute, String errorMsg, int status) {
		// An unmapped status code becomes a null ALMStatus.
		this(attribute, errorMsg, ALMStatus.byCode(status));
	}
	
	public NetlibToCNativeSetAttrFailed(String attribute, String errorMsg, ALMStatus status){
		// For example, "Error setting attribute(port) on native attribute structure: bad
		// value(ALM_BAD_PARAM)". A null status prints as "(null)".
		super("Error setting attribute(" + attribute + ") on native attribute structure: " + errorMsg + "(" + status + ")");
		m_errMsg = errorMsg;
		m_status = status;
		m_attrName = attribute;
	}

	public String getErrMsg() {
		return m_errMsg;
	}

	public ALMStatus getStatus() {
		return m_status;
	}

}
