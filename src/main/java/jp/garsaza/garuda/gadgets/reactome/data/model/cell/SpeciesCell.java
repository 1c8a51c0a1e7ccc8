package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

public class SpeciesCell extends InstanceCell {

	public SpeciesCell() {}

	public SpeciesCell(String dbId, String name) {
		super(dbId, name);			
	}

	@Override
	/*
	 * Rewrite the name so that any first word that matches ^[A-Z][a-z]+$ is 
	 * shortened to its first letter plus a period.
	 */
	public String getName()  {
		String name = super.getName();
		if (name == null) {
			return "";
		}
		String[] nameParts = name.split(" ");
		if (nameParts.length > 0 && nameParts[0].matches("^[A-Z][a-z]+$")) {
			nameParts[0] = nameParts[0].substring(0, 1) + ".";
		}
		// Rejoining with single spaces drops empty parts, so runs of spaces collapse.
		String newName = "";
		for (String namePart : nameParts) {
			if (!newName.isEmpty()) {
				newName += " ";
			}
			newName += namePart;
		}
		return newName;

	}
		
}
