/*
 * Mutable record of role data the game builds and hands to the submitExtraData methods of the user
 * and push plug-ins. dataType says which event the record describes (2 create role, 3 enter game,
 * 4 level up, 5 exit), and the other fields describe the role and server at that moment.
 */
package com.lanrinex.nanobox.param;

/**
 * Role data the game reports. Data types: 2 create role, 3 enter game, 4 level up, 5 exit.
 */
public class UserExtraData {
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * Kept as a String here, while PayParams holds the role level as an int.
	 */
	private String roleLevel;
	/**
	 * An int here, while PayParams holds serverId as a String.
	 */
	private int serverID;
	private String serverName;
	/**
	 * This field and the three below have setters in this class but no getters.
	 */
	private int moneyNum;
	private long roleCreateTime;
	private long roleLevelUpTime;
	private int vip;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
}
