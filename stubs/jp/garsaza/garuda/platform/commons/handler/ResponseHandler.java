/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.commons.handler.ResponseHandler: acts
 * on one platform response; subclasses implement handle().
 */
package jp.garsaza.garuda.platform.commons.handler;

import jp.garsaza.garuda.platform.commons.protocol.Response;

public abstract class ResponseHandler {

	protected Response response_;

	public ResponseHandler(Response response) {
		response_ = response;
	}

	public abstract void handle();
}
