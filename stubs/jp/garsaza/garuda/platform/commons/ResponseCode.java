/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.commons.ResponseCode: the result codes
 * a platform response carries (Response.Result()).
 */
package jp.garsaza.garuda.platform.commons;

public enum ResponseCode {
	SUCCESS,
	INVALID_LOGIN_CRESENTIALS,
	NO_GATEWAY_DATABASE_CONNECTION;

	public String getReturnCodeAsString() {
		return name();
	}
}
