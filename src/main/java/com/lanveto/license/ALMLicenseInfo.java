/*
 * Holds the data of one license record as plain fields with getters and setters, and does no
 * checking or computing of its own. The subsystem, in-use flag, port, path, customer id and
 * feature list have public setters. The time bounds, type, descriptions, UUID, ID, assignment
 * counts and consumable features have protected setters, so only this package or a subclass can
 * fill them. Until a setter runs, numbers read as 0, the flag as false and references as null.
 */
package com.lanveto.license;

public class ALMLicenseInfo {

	private ALMSubsystemType m_subsystem;
	private boolean m_inuse;
	private int m_port;
	private String m_path;
	/**
	 * Read through both getStartTime and getMinStartTime, so the two always return the same value.
	 */
	private long m_minStartTime;
	private long m_maxExpireTime;
	private int m_HHWUCustomerId;
	private String m_type;
	private String m_altairDesc;
	private String m_customerDesc;
	private String m_licenseUUID;
	private int m_licenseID;
	private int m_alowedAssignments;
	private int m_usedAssignments;
	/**
	 * Kept apart from m_features and set only through the protected setConsumableFeatures.
	 */
	private ALMFeatureInfo []m_consumableFeatures;
	
	private ALMFeatureInfo[] m_features;
	
	public ALMLicenseInfo() {
		super();
	}
	
	public ALMSubsystemType getSubsystem() {
		return m_subsystem;
	}
	
	public void setSubsystem(ALMSubsystemType subsystem) {
		this.m_subsystem = subsystem;
	}
	
	public boolean isInuse() {
		return m_inuse;
	}
	
	public void setInuse(boolean inuse) {
		this.m_inuse = inuse;
	}
	
	public int getPort() {
		return m_port;
	}
	
	public void setPort(int port) {
		this.m_port = port;
	}

	public String getPath() {
		return m_path;
	}
	
	public void setPath(String path) {
		this.m_path = path;
	}
	
	/**
	 * Delegates to getMinStartTime, so overriding that method changes this result too.
	 */
	public long getStartTime() {
		return getMinStartTime();
	}
	
	public long getMinStartTime() {
		return m_minStartTime;
	}
	
	protected void setMinStartTime(long startTime) {
		this.m_minStartTime = startTime;
	}
	
	/**
	 * Delegates to getMaxExpireTime, so both give the same value.
	 */
	public long getExpireTime() {
		return getMaxExpireTime();
	}
	
	public long getMaxExpireTime() {
		return m_maxExpireTime;
	}
	
	protected void setMaxExpireTime(long expireTime) {
		this.m_maxExpireTime = expireTime;
	}
	
	public int getHHWUCustomerId() {
		return m_HHWUCustomerId;
	}
	
	public void setHHWUCustomerId(int customerId) {
		this.m_HHWUCustomerId = customerId;
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes to its elements show up in this
	 * object; it is null before setFeatures.
	 */
	public ALMFeatureInfo[] getFeatures() {
		return m_features;
	}
	
	public void setFeatures(ALMFeatureInfo[] features) {
		this.m_features = features;
	}

	public String getType() {
		return m_type;
	}

	public String getAltairDesc() {
		return m_altairDesc;
	}

	public String getCustomerDesc() {
		return m_customerDesc;
	}

	public String getLicenseUUID() {
		return m_licenseUUID;
	}

	public int getLicenseID() {
		return m_licenseID;
	}

	public int getAlowedAssignments() {
		return m_alowedAssignments;
	}

	public int getUsedAssignments() {
		return m_usedAssignments;
	}

	public ALMFeatureInfo[] getConsumableFeatures() {
		return m_consumableFeatures;
	}

	/**
	 * This and the setters below are protected, so callers outside the package can only read these
	 * values.
	 */
	protected void setType(String m_type) {
		this.m_type = m_type;
	}

	protected void setAltairDesc(String m_altairDesc) {
		this.m_altairDesc = m_altairDesc;
	}

	protected void setCustomerDesc(String m_customerDesc) {
		this.m_customerDesc = m_customerDesc;
	}

	protected void setLicenseUUID(String m_licenseUUID) {
		this.m_licenseUUID = m_licenseUUID;
	}

	protected void setLicenseID(int m_licenseID) {
		this.m_licenseID = m_licenseID;
	}

	protected void setAlowedAssignments(int m_alowedAssignments) {
		this.m_alowedAssignments = m_alowedAssignments;
	}

	protected void setUsedAssignments(int m_usedAssignments) {
		this.m_usedAssignments = m_usedAssignments;
	}

	protected void setConsumableFeatures(ALMFeatureInfo[] m_consumableFeatures) {
		this.m_consumableFeatures = m_consumableFeatures;
	}
}
