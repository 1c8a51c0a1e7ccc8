/*
 * Turns a gateway login response into a platform event. The result code is compared, ignoring
 * case, with three response codes: success fires LOGIN_SUCCESSFUL, invalid credentials fire
 * LOGIN_FAILED, and no gateway database connection fires LOGIN_FAILED_NO_GATEWAY_CONNECTION, all
 * through the PlatformEventManager singleton. A result matching none of these fires nothing.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

public class LoginToGatewayGadgetResponseHandler extends ResponseHandler {
	private static final Logger LOG =
		Logger.getLogger(RegisterGadgetResponseHandler.class);

	public LoginToGatewayGadgetResponseHandler(Response response) {
		super(response);
	}

	@Override
	public void handle() {
		
		// The checks are separate ifs rather than else-ifs, so with distinct codes at most one
		// branch runs.
		if (response_.Result().equalsIgnoreCase(
				ResponseCode.SUCCESS.getReturnCodeAsString())) {
			String message = "Protocol Success: " + response_.Result();
			LOG.error(message);
			
			//we are loggedin, 
			PlatformEventManager pem = 
				PlatformEventManager.getInstance();
			// The success event also carries the path from the response body. The cast throws
			// ClassCastException unless the response is a LoginToGatewayResponse.
			pem.fireEvent(new PlatformEvent(PlatformEventType.LOGIN_SUCCESSFUL, 
					this, ResponseCode.SUCCESS.getReturnCodeAsString(),
					((LoginToGatewayResponse)response_).body.path));
			
		}
		
		
		if (response_.Result().equalsIgnoreCase(
				ResponseCode.INVALID_LOGIN_CRESENTIALS.getReturnCodeAsString())) {
			String message = "Protocol Error: " + response_.Result();
			LOG.error(message);
			
			//the login process has failed. Fire an loginFail event
			PlatformEventManager pem = 
				PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.LOGIN_FAILED, 
					this, response_.Result()));
		}
		
		
		if (response_.Result().equalsIgnoreCase(
				ResponseCode.NO_GATEWAY_DATABASE_CONNECTION.getReturnCodeAsString())) {
			
			String message = "Protocol Error: " + response_.Result();
			LOG.error(message);
			
			PlatformEventManager pem = 
				PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.LOGIN_FAILED_NO_GATEWAY_CONNECTION, 
					this, response_.Result()));
		}
	}

}
