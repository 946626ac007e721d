/*
 * Ties each subsystem constant to an integer code read from an ALJDK getter when the class loads,
 * and maps codes back to constants.
 */
package com.lanveto.license;

import java.util.HashMap;

public enum ALMSubsystemType {
	
	ALM_SUBSYS_ERROR (ALJDK.ALM_SUBSYS_ERROR_get()),
	ALM_SUBSYS_UNKNOWN(ALJDK.ALM_SUBSYS_UNKNOWN_get()),
	ALM_SUBSYS_LMX ( ALJDK.ALM_SUBSYS_LMX_get()),
	ALM_SUBSYS_HHWU ( ALJDK.ALM_SUBSYS_HHWU_get());
	
	private int code;
	
	private static HashMap<Integer, ALMSubsystemType> codeMap = new HashMap<Integer, ALMSubsystemType>();
	
    static {
        for (ALMSubsystemType current : ALMSubsystemType.values()) {
            codeMap.put(current.toInt(), current);
        }
    }
	
	ALMSubsystemType(int code) {
		this.code = code;
	}
	
	public int toInt() {
		return code;
	}
	
	/**
	 * Returns null if the code matches no constant, for example a code from a newer native side.
	 */
	public static ALMSubsystemType byCode(int code) {
		return codeMap.get(code);
	}

}
