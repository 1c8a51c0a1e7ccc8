/*
 * Stand-in for the Axis-generated SABIO-RK service locator
 * localhost.SpringingSabioRk.sabiork.Sabiork_ServiceLocator. No web service is called: the port
 * answers in process from the data file sabiork-data.xml shipped beside these classes.
 */
package localhost.SpringingSabioRk.sabiork;

import javax.xml.rpc.ServiceException;

public class Sabiork_ServiceLocator implements Sabiork_Service {

	/**
	 * Fails with ServiceException when the data file cannot be read.
	 */
	public Sabiork_PortType get_8() throws ServiceException {
		try {
			return new SabiorkLocalPort();
		} catch (Exception e) {
			throw new ServiceException("SABIO-RK data not available", e);
		}
	}
}
