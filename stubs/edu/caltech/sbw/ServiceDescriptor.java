/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.ServiceDescriptor:
 * describes a service found by SBW.findServices and leads to the running service.
 */
package edu.caltech.sbw;

public class ServiceDescriptor {

	private Service service;

	ServiceDescriptor(Service service) {
		this.service = service;
	}

	public String getDisplayName() {
		return service.getDisplayName();
	}

	/**
	 * Returns the service of the module instance; fails once the module has left the broker.
	 */
	public Service getServiceInModuleInstance() throws SBWException {
		if (!SBW.hasModule(service.getModule())) {
			throw new SBWCommunicationException("Module of service " + service.getName()
					+ " is no longer available");
		}
		return service;
	}
}
