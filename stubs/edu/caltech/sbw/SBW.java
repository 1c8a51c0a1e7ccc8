/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBW: the
 * static broker interface. The broker is this JVM: it knows the modules enabled or registered
 * here (ModuleImpl) and finds their services by category.
 */
package edu.caltech.sbw;

import java.util.ArrayList;
import java.util.List;

public class SBW {

	private static final List<ModuleImpl> modules = new ArrayList<ModuleImpl>();
	private static boolean connected = false;

	public static synchronized void connect() throws SBWCommunicationException, SBWBrokerStartException {
		connected = true;
	}

	/**
	 * Leaves the broker: the services of this JVM are no longer offered.
	 */
	public static synchronized void disconnect() {
		connected = false;
		modules.clear();
	}

	/**
	 * Returns the services whose category is the given one or, when recursive, one of its
	 * subcategories ("Analysis" also finds "Analysis/Simulation"). Connects first when needed.
	 */
	public static synchronized ServiceDescriptor[] findServices(String category, boolean recursive)
			throws SBWCommunicationException, SBWIncorrectCategorySyntaxException {
		checkCategory(category);
		if (!connected) {
			try {
				connect();
			} catch (SBWBrokerStartException e) {
				throw new SBWCommunicationException(e.getMessage());
			}
		}
		List<ServiceDescriptor> found = new ArrayList<ServiceDescriptor>();
		for (ModuleImpl module : modules) {
			for (Service service : module.getServices()) {
				String c = service.getCategory();
				if (c.equalsIgnoreCase(category)
						|| (recursive && c.toLowerCase().startsWith(category.toLowerCase() + "/"))) {
					found.add(new ServiceDescriptor(service));
				}
			}
		}
		return found.toArray(new ServiceDescriptor[found.size()]);
	}

	/**
	 * A category is one or more non-empty names separated by "/".
	 */
	static void checkCategory(String category) throws SBWIncorrectCategorySyntaxException {
		if (category == null || category.length() == 0 || category.startsWith("/")
				|| category.endsWith("/") || category.indexOf("//") >= 0) {
			throw new SBWIncorrectCategorySyntaxException("Incorrect category: " + category);
		}
	}

	static synchronized void addModule(ModuleImpl module) {
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).getUniqueName().equals(module.getUniqueName())) {
				modules.set(i, module);
				return;
			}
		}
		modules.add(module);
	}

	static synchronized boolean hasModule(ModuleImpl module) {
		return modules.contains(module);
	}
}
