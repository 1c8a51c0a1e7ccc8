/*
 * Stand-in for the Axis-generated SABIO-RK web-service client interface
 * localhost.SpringingSabioRk.sabiork.Sabiork_Service: gives the service port.
 */
package localhost.SpringingSabioRk.sabiork;

import javax.xml.rpc.ServiceException;

/**
 * Unlike the generated interface, this does not extend javax.xml.rpc.Service.
 */
public interface Sabiork_Service {

	public Sabiork_PortType get_8() throws ServiceException;
}
