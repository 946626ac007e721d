/*
 * Pairs the two unit constants with integer codes from ALJDK getters and offers a reverse lookup
 * by code.
 */
package com.lanveto.license;

import java.util.HashMap;

public enum ALMUnitType {
	ALM_UNIT_HYPERWORKS (ALJDK.ALM_UNIT_HYPERWORKS_get()),
	ALM_UNIT_SOLIDTHINKING (ALJDK.ALM_UNIT_SOLIDTHINKING_get());
	
	private int m_code;
	
	private static HashMap<Integer, ALMUnitType> codeMap = new HashMap<Integer, ALMUnitType>();
	
    static {
        for (ALMUnitType current : ALMUnitType.values()) {
            codeMap.put(current.toInt(), current);
        }
    }
	
	ALMUnitType(int code) {
		m_code = code;
	}
	
	public int toInt() {
		return m_code;
	}
	
	/**
	 * Returns null for any code other than the two registered.
	 */
	public static ALMUnitType byCode(int code) {
		return codeMap.get(code);
	}
	

}
