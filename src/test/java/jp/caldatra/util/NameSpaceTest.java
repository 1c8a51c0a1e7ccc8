package jp.caldatra.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class NameSpaceTest {

	public static class Named {
		private String name;

		public Named(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** Ids given to aliases and species while an old-format file is read must not collide. */
	@Test
	public void assignedNamesContinueAfterTheHighestInUse() throws Exception {
		NameSpace ns = new NameSpace(Named.class);
		ns.setPrefix("sa");
		ns.setStartNumber(1);
		ns.parse(Arrays.asList(new Named[] { new Named("sa1"), new Named("sa7"), new Named("sab"), new Named(null) }));
		Named n1 = new Named(null);
		Named n2 = new Named(null);
		ns.assignNameTo(n1);
		ns.assignNameTo(n2);
		assertEquals("sa8", n1.getName());
		assertEquals("sa9", n2.getName());

		ns.parse(Arrays.asList(new Named[] { new Named("sa2") }));
		ns.assignNameTo(n1);
		assertEquals("sa3", n1.getName());
	}

	@Test
	public void wrapBreaksAtSpacesWithinWidth() {
		assertEquals("ab cd\nef", StringUtilities.wrap("ab cd ef", 5));
		assertEquals("abcdefg\nh\nij", StringUtilities.wrap("abcdefg h\nij", 5));
	}
}
