/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.ModuleImpl:
 * a module of this program with the services it offers. There is no broker process: enabling or
 * registering the module puts it into the registry of this JVM, where SBW.findServices finds it.
 */
package edu.caltech.sbw;

import java.util.ArrayList;
import java.util.List;

public class ModuleImpl {

	private String uniqueName;
	private List<Service> services = new ArrayList<Service>();

	public ModuleImpl(String uniqueName, String displayName, int type) {
		// The display name and type only matter to a broker process, which this stand-in has not.
		this.uniqueName = uniqueName;
	}

	/**
	 * Adds a service whose calls go to serviceObject.
	 */
	public void addService(String serviceName, String serviceDisplayName, String category,
			Object serviceObject, String help)
			throws SBWModuleDefinitionException, SBWIncorrectCategorySyntaxException {
		if (serviceName == null || serviceName.length() == 0 || serviceObject == null) {
			throw new SBWModuleDefinitionException("Service of module " + uniqueName
					+ " needs a name and an object");
		}
		for (Service s : services) {
			if (s.getName().equals(serviceName)) {
				throw new SBWModuleDefinitionException("Service " + serviceName
						+ " is already defined in module " + uniqueName);
			}
		}
		SBW.checkCategory(category);
		services.add(new Service(this, serviceName, serviceDisplayName, category, serviceObject));
	}

	/**
	 * Makes the services of this module reachable through SBW.findServices.
	 */
	public void enableModuleServices() throws SBWCommunicationException, SBWBrokerStartException {
		SBW.addModule(this);
	}

	/**
	 * Records the module with the broker of this JVM; a module without services is refused.
	 */
	public void registerModule()
			throws SBWModuleDefinitionException, SBWBrokerStartException, SBWCommunicationException {
		if (services.isEmpty()) {
			throw new SBWModuleDefinitionException("Module " + uniqueName + " defines no service");
		}
		SBW.addModule(this);
	}

	String getUniqueName() {
		return uniqueName;
	}

	List<Service> getServices() {
		return services;
	}
}
