/*
 * Stand-in for the Garuda platform class
 * jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse: the gateway's answer to
 * a login, whose body carries the path the gateway gives the client.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

public class LoginToGatewayResponse extends Response {

	public Body body = new Body();

	public LoginToGatewayResponse(String result, String path) {
		super(result);
		body.path = path;
	}

	public static class Body {
		public String path;
	}
}
