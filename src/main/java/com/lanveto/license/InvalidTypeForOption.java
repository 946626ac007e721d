/*
 * Checked exception whose text is built from the option and the value type that failed, not from a
 * message passed to it.
 */
package com.lanveto.license;

public class InvalidTypeForOption extends Exception {

	private static final long serialVersionUID = -4189964014751325170L;
	private String m_message; 
	/**
	 * Picks the message by asking whether ALJDK.getValidOptionTypes() contains the option.
	 */
	public InvalidTypeForOption(int option, int val) {
		if ( ALJDK.getValidOptionTypes().contains(option) )
			m_message = "Incorrect type (integer: " + val +") specified for an option that requires a String.";
		else
			m_message = "Type not supported for setOption\n";
	}
	/**
	 * Joins the superclass message with m_message; the constructors pass none up, so the result is
	 * usually m_message alone, or an empty string if both are null.
	 */
	@Override
	public String getMessage() {
		String retVal = new String();
		String superMsg = super.getMessage();
		if ( null != superMsg)
			retVal += superMsg; 
		if ( null != m_message )
			retVal += m_message;
		return retVal;
	}
	public InvalidTypeForOption(int option, String val) {
		if ( ALJDK.getValidOptionTypes().contains(option) )
			m_message = "Incorrect type (String: " + val + ") specified for an option that requires an integer.";
		else
			m_message = "Type not supported for setOption";
	}
	public InvalidTypeForOption(int option, ALJDKCallback callback) {
		if ( ALJDK.getValidOptionTypes().contains(option) )
			m_message = String.format("Incorrect option argument(%d) for setting a callback.", option);
		else{
			m_message = "Option type not supported.";
			}
	}

}
