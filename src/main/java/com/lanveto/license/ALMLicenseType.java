/*
 * Maps each license type to its integer code from ALJDK and back again through a lookup table
 * built once when the class loads.
 */
package com.lanveto.license;

import java.util.HashMap;

public enum ALMLicenseType {
	
	ALM_TYPE_ERROR(ALJDK.ALM_TYPE_ERROR),
	ALM_TYPE_LOCAL(ALJDK.ALM_TYPE_LOCAL),
	ALM_TYPE_NETWORK(ALJDK.ALM_TYPE_NETWORK),
	ALM_TYPE_BORROW(ALJDK.ALM_TYPE_BORROW),
	ALM_TYPE_CONSUMABLE(ALJDK.ALM_TYPE_CONSUMABLE),
	ALM_TYPE_TRIAL(ALJDK.ALM_TYPE_TRIAL);
	
	private int m_enumCode;
	
	private static HashMap<Integer, ALMLicenseType> m_codeMap = new HashMap<Integer, ALMLicenseType>();
	
    static {
        // Runs after every constant exists, so the table holds all six; if two codes were equal,
        // the later constant would win.
        for (ALMLicenseType current : ALMLicenseType.values()) {
            m_codeMap.put(current.toInt(), current);
        }
    }
    
    ALMLicenseType(int code) {
    	m_enumCode = code;
    }
    
    public int toInt() {
    	return m_enumCode;
    }
    
    /**
     * Returns null for a code that no constant carries.
     */
    public static ALMLicenseType byCode(int code) {
    	return m_codeMap.get(code);
    }
}
