/*
 * Starts a local AnalysisService once on a free port, points the gadget at it through a system
 * property, and initialises LauncherView without a window. A Recorder queues every event posted on
 * the Guava bus. Each test posts the events a view would post and uses await to take the reply
 * events out of the shared queue. clearEvents empties that queue before each test, so one test's
 * leftovers cannot answer the next test's await. The tests cover analysis, CSV export, transfer to
 * another gadget through the Garuda backend, a failed send, and the CSV writer.
 */
package jp.garsaza.garuda.gadgets.reactome;

import static org.junit.Assert.*;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PathwayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.StringListCell;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ResultsTable;
import jp.garsaza.garuda.platform.commons.FileFormat;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventListener;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.reactome.server.analysis.AnalysisService;

/**
 * The gadget without its window, against the AnalysisService stand-in on a free port, driven by
 * the bus events its views post.
 */
public class LauncherViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The service is static so that all tests share it; stopServer stops it after the last test.
	 */
	private static AnalysisService service;
	/** every bus event, in the order the recorder got them (the bus delivers in no fixed order) */
	private static final Queue<Object> events = new ConcurrentLinkedQueue<Object>();

	public static class Recorder {
		/**
		 * Subscribing to Object makes the bus deliver every posted event to onAny.
		 */
		@Subscribe
		public void onAny(Object event) {
			events.add(event);
		}
	}

	@BeforeClass
	public static void startGadget() throws Exception {
		// With port 0 the service takes a free port. getPort reads it back, and the base URL
		// property is set before init runs.
		service = AnalysisService.start(0, null);
		System.setProperty(Parameters.REACTOME_BASE_URL_PROPERTY, "http://localhost:" + service.getPort());
		// The Recorder is registered before init, so events posted while the gadget starts are
		// queued too.
		GuavaEventBus.register(new Recorder());
		new LauncherView().init(false);
		// the choice the format panel reports at start
		GuavaEventBus.post(new EventRegistryGuava.SelectedExportFormat(Parameters.EXPORT_FORMAT_CSV));
	}

	@AfterClass
	public static void stopServer() {
		service.stop();
	}

	@Before
	public void clearEvents() {
		events.clear();
	}

	/** Takes the first recorded event of the type, waiting up to 20 s for one. */
	private static <T> T await(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Iterator<Object> it = events.iterator(); it.hasNext();) {
				Object e = it.next();
				if (type.isInstance(e)) {
					// The matched event is removed, so a second await of the same type takes the
					// next one. analyse and the first test rely on this to get two
					// ResultsTableGenerated events.
					it.remove();
					return type.cast(e);
				}
			}
			Thread.sleep(100);
		}
		// fail throws, so the return after it is never reached; the compiler still requires it.
		fail("no " + type.getSimpleName() + " event");
		return null;
	}

	/** Uploads GNAI3, AKT1, MDM2 (and one unknown id) with one expression column. */
	private Table analyse() throws Exception {
		File ids = folder.newFile("ids.txt");
		// The file is tab-separated with a header line starting with "#", three known genes and
		// one unknown id. The later minimum 0.5 and maximum 3.0 are MDM2's and AKT1's values.
		Files.write(ids.toPath(), "#id\tsample\nGNAI3\t1.5\nAKT1\t3.0\nMDM2\t0.5\nNOT_A_GENE\t2\n".getBytes(StandardCharsets.UTF_8));
		GuavaEventBus.post(new EventRegistryGuava.UploadFromInputFile(ids, ids.getName()));
		// Waits for the table and then for reaction matching to finish. The second
		// ResultsTableGenerated event stays queued for the caller.
		Table table = await(EventRegistryGuava.ResultsTableGenerated.class).r;
		await(EventRegistryGuava.MatchingReactionsComplete.class);
		return table;
	}

	private static String csvLineOf(List<String> lines, String pathway) {
		for (String line : lines) {
			// Requiring the comma after the name keeps a pathway from matching a longer name that
			// starts with it. The first matching line is returned.
			if (line.startsWith(pathway + ",")) {
				return line;
			}
		}
		fail("no line for " + pathway + " in " + lines);
		return null;
	}

	@Test
	public void uploadedIdentifiersListPathwaysWithReactionsAndExportToCsv() throws Exception {
		Table table = analyse();

		// Four pathways are expected, in the order of names.
		assertEquals(4, table.getRowCount());
		String[] names = { "G alpha (i) signalling events", "PIP3 activates AKT signaling",
				"Signaling by Insulin receptor", "TP53 Regulates Transcription of Cell Cycle Genes" };
		String[][] reactions = { { "9000031", "9000034" }, { "9000051", "9000052" }, { "9000024" }, { "9000042" } };
		// The reactions column is found by its header name, not by a fixed index.
		int reactionsCol = table.getColumnHeaderNum(Parameters.REACTIONS_COLUMN_NAME);
		for (int row = 0; row < names.length; row++) {
			PathwayCell pathway = (PathwayCell) table.getValueAt(row, table.getColumnHeaderNum("Pathway"));
			assertEquals(names[row], pathway.toString());
			assertEquals(Arrays.asList(reactions[row]), ((StringListCell) table.getValueAt(row, reactionsCol)).getList());
		}
		assertEquals(0.5, table.getMinExpression(), 0.0);
		assertEquals(3.0, table.getMaxExpression(), 0.0);
		// published again with its reactions, which the results table shows
		ResultsTable shown = new ResultsTable(await(EventRegistryGuava.ResultsTableGenerated.class).r);
		assertEquals("[9000051, 9000052]", ((JLabel) shown.prepareRenderer(shown.getCellRenderer(1, reactionsCol), 1, reactionsCol)).getText());

		File csv = new File(folder.getRoot(), "results.csv");
		GuavaEventBus.post(new EventRegistryGuava.DownloadToOutputFile(csv));
		assertEquals(csv, await(EventRegistryGuava.ResultsStreamingComplete.class).f);
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		// Four lines for four pathway rows means the exported file has no header line.
		assertEquals(4, lines.size());
		// pathway, species, % coverage, pval, FDR, mean expression, reactions (their list's commas become dots)
		String pip3 = csvLineOf(lines, "PIP3 activates AKT signaling");
		assertTrue(pip3, pip3.startsWith("PIP3 activates AKT signaling,H. sapiens,66.6"));
		// 1.75 is the mean of AKT1's 3.0 and MDM2's 0.5. The list's comma becomes a dot, so the
		// reactions stay in one CSV field.
		assertTrue(pip3, pip3.endsWith(",1.75,[9000051. 9000052]"));
	}

	/** An upload in which no identifier is known ends with an empty results table. */
	@Test
	public void uploadOfUnknownIdentifiersGivesEmptyResults() throws Exception {
		File ids = folder.newFile("unknown.txt");
		Files.write(ids.toPath(), "NOT_A_GENE\n".getBytes(StandardCharsets.UTF_8));
		GuavaEventBus.post(new EventRegistryGuava.UploadFromInputFile(ids, ids.getName()));
		Table table = await(EventRegistryGuava.ResultsTableGenerated.class).r;
		// Even with no known id, both events arrive; the table then has no rows.
		await(EventRegistryGuava.MatchingReactionsComplete.class);
		assertEquals(0, new ResultsTable(table).getRowCount());
	}

	@Test
	public void resultsGoToAnotherGadgetThroughGaruda() throws Exception {
		// A second Garuda client registers as accepting csv files, so it can appear in the gadget
		// list for a CSV export.
		GarudaClientBackend receiver = new GarudaClientBackend("receiver", "Receiving gadget");
		receiver.registerGadget(Arrays.asList(new FileFormat("csv", "csv")));
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		PlatformEventListener listener = new PlatformEventListener() {
			public void platformEventOccurred(PlatformEvent event) {
				// Only FILE_RECEIVED events from this receiver are kept, and their paths are
				// queued.
				if (event.getType() == PlatformEventType.FILE_RECEIVED && event.getSource() == receiver) {
					received.add(event.getPath());
				}
			}
		};
		PlatformEventManager.getInstance().addPlatformEventListener(listener);
		try {
			analyse();
			// what the gadget chooser asks for when CSV is the export format
			GuavaEventBus.post(new EventRegistryGuava.RequestForGarudaGadgets("ensemble", "csv"));
			// The c field holds the gadget names offered; only the receiver is expected.
			assertEquals(Arrays.asList("Receiving gadget"), await(EventRegistryGuava.SendGadgetNameList.class).c);

			GuavaEventBus.post(new EventRegistryGuava.GarudaGadgetSelected("Receiving gadget"));
			await(EventRegistryGuava.GarudaExportComplete.class);
			// poll waits up to 5 s and returns null if no file arrived, which assertNotNull then
			// catches.
			String path = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(path);
			List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
			assertEquals(4, lines.size());
			csvLineOf(lines, "TP53 Regulates Transcription of Cell Cycle Genes");
		} finally {
			// Removing the listener and stopping the backend in finally keeps them from outliving
			// a failed assertion.
			PlatformEventManager.getInstance().removePlatformEventListener(listener);
			receiver.stopBackend();
		}
	}

	/** A send the platform cannot deliver still ends the export, with a warning. */
	@Test
	public void sendToUnknownGadgetEndsWithWarning() throws Exception {
		File f = folder.newFile("export");
		GuavaEventBus.post(new EventRegistryGuava.SendFileToGaruda("No such gadget", f));
		// The v field holds the warning text. GarudaExportComplete must still follow the warning.
		assertTrue(await(EventRegistryGuava.ReportWarning.class).v.contains("No gadget named No such gadget"));
		await(EventRegistryGuava.GarudaExportComplete.class);
	}

	/** An empty first cell still gets its separator, so the row keeps its columns in the CSV. */
	@Test
	public void csvKeepsTheColumnOfAnEmptyFirstCell() throws Exception {
		Table table = new Table();
		table.setRowCount(1);
		table.setColumnCount(2);
		table.setValueAt(0, 0, new jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell(""));
		table.setValueAt(0, 1, new jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell("x"));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		new jp.garsaza.garuda.gadgets.reactome.data.model.serializer.ToCsv().toOutputStream(table, out);
		// The empty first cell writes nothing before its comma, and the row ends with "\n".
		assertEquals(",x\n", out.toString("UTF-8"));
	}
}
