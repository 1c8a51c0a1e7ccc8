/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.commons.protocol.Response: a message
 * answering a platform request, with its result code (see ResponseCode).
 */
package jp.garsaza.garuda.platform.commons.protocol;

public class Response {

	private String result;

	public Response(String result) {
		this.result = result;
	}

	public String Result() {
		return result;
	}
}
