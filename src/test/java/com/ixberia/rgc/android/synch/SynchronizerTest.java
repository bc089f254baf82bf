/*
 * Runs Synchronizer without an Android Context against HotelWebService on a free port, with one
 * temp directory for the client cache and the server's data and records. startServer must run
 * first: it switches JRETestSettings to JRE mode, sets the app dir name, writes contents A and B
 * and files/a.png, and starts the server. The tests then add, change or delete files under data
 * and share the client's cache files, including srMerged.xml. This makes cleanup in finally blocks
 * necessary.
 */
package com.ixberia.rgc.android.synch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixberia.rgc.android.JRETestSettings;
import com.ixberia.rgc.android.model.ActionScreen;
import com.ixberia.rgc.android.model.CallAction;
import com.ixberia.rgc.android.model.MailAction;
import com.ixberia.rgc.android.model.SynchResp;
import com.sun.net.httpserver.HttpServer;
import webservice.HotelWebService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The sync job in JRE mode (no Context) against the web service stand-in, which lives in the
 * unnamed package and is therefore started by reflection.
 */
public class SynchronizerTest {

	/**
	 * The bytes served as files/a.png; the first test compares the downloaded file with them byte
	 * for byte.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
	private static File data;
	private static HttpServer server;
	private static URL url;

	@BeforeClass
	public static void startServer() throws Exception {
		File tmp = Files.createTempDirectory("synch-test").toFile();
		// Set before the first Synchronizer is built, which here gets null for both of its first
		// two arguments.
		JRETestSettings.getInstance().setRunningInJRE(true);
		JRETestSettings.getInstance().setXmlDir(new File(tmp, "cache"));
		PersistentStorageSettings.getInstance().setAppDirName("tyrol");
		data = new File(tmp, "data");
		new File(data, "files").mkdirs();
		Files.write(new File(data, "files/a.png").toPath(), PNG);
		putContent("A", 1, "Anreise");
		putContent("B", 1, "Bilder");
		// Port 0 lets the OS pick a free port; the URL is built from the port actually bound.
		server = HotelWebService.start(0, data, new File(tmp, "records"));
		url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ws/synch");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static void putContent(String id, int version, String title) throws IOException {
		new File(data, "contents").mkdirs();
		// The image URL is written as ${base}/files/a.png, and the first test finds a.png
		// downloaded into the root dir.
		Files.write(new File(data, "contents/" + id + ".xml").toPath(), ("<content commons:version=\"" + version
				+ "\" commons:connectorId=\"" + id + "\"><screen xsi:type=\"BannerTextScreen\" commons:title=\"" + title
				+ "\"><img><url>${base}/files/a.png</url></img><htmlText><![CDATA[<p>Grüß Gott</p>]]></htmlText></screen></content>")
				.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void fetchesContentsAndImagesAndKeepsContentsNoLongerSent() throws Exception {
		// UNKNOWN has no file under contents; only A and B come back, so an unknown id is dropped
		// without failing the sync.
		Synchronizer s = new Synchronizer(null, null, url, "user", "pw", new String[] {"A", "B", "UNKNOWN"});
		// The argument is reported as the client id; the records checked below contain client="7".
		s.synchronize(7);
		File root = ExternalResources.getInstance().getRootDir();
		assertEquals(new HashSet<String>(Arrays.asList("A", "B")), s.getLastSynchResp().getContents().keySet());
		assertTrue(new File(root, "srNew.xml").isFile());
		assertArrayEquals(PNG, Files.readAllBytes(new File(root, "a.png").toPath()));

		// Second round: A rises to version 2 with a new title, and B's file is removed from the
		// server.
		putContent("A", 2, "Anreise über Füssen");
		new File(data, "contents/B.xml").delete();
		s.synchronize(7);
		SynchResp sr = s.getLastSynchResp();
		assertEquals("Anreise über Füssen", sr.getContents().get("A").getScreen().getTitle());
		// B still carries its first title, so a content the server no longer sends is kept from
		// the earlier state.
		assertEquals("Bilder", sr.getContents().get("B").getScreen().getTitle());
		assertTrue(new File(root, "srOld.xml").isFile());
		try (InputStream in = new URL(url, "/ws/records/synch").openStream()) {
			String records = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The server's records show client 7 and that it reported B at version 1.
			assertTrue(records, records.contains("client=\"7\"") && records.contains("<content id=\"B\" version=\"1\"/>"));
		}
	}

	@Test
	public void actionAndPoiScreensKeepWhatTheirElementsCarry() throws Exception {
		// The first CallAction's phone has leading zeros; the third CallAction has only a label.
		Files.write(new File(data, "contents/C.xml").toPath(), ("<content commons:version=\"1\" commons:connectorId=\"C\">"
				+ "<screen xsi:type=\"ActionScreen\"><action xsi:type=\"CallAction\" phone=\"0043512123\"/>"
				+ "<mailAction to=\"info@example.com\"><label>E-Mail</label><subject>Anfrage</subject></mailAction>"
				+ "<action xsi:type=\"CallAction\"><label>Rezeption</label></action></screen></content>")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(data, "contents/P.xml").toPath(), ("<content commons:version=\"1\" commons:connectorId=\"P\">"
				+ "<screen xsi:type=\"POIScreen\"><properties><property key=\"zoom\">11</property></properties>"
				+ "<poi lat=\"47.5\" lon=\"10.5\"><title>See</title></poi></screen></content>").getBytes(StandardCharsets.UTF_8));
		Synchronizer s = new Synchronizer(null, null, url, "u", "p", new String[] {"C", "P"});
		try {
			s.synchronize(7);
		} finally {
			// the other tests expect a merged state without these contents
			new File(ExternalResources.getInstance().getRootDir(), "srMerged.xml").delete();
		}
		ActionScreen actions = (ActionScreen) s.getLastSynchResp().getContents().get("C").getScreen();
		// The phone string becomes the Long 43512123, so the leading zeros are not kept.
		assertEquals(Long.valueOf(43512123), ((CallAction) actions.getActions().get(0)).getPhone());
		MailAction mail = (MailAction) actions.getActions().get(1);
		assertEquals("E-Mail", mail.getLabel());
		assertEquals("Anfrage", mail.getSubject());
		assertEquals("Rezeption", actions.getActions().get(2).getLabel());
		assertEquals("11", s.getLastSynchResp().getContents().get("P").getScreen().getProperties().get("zoom"));
	}

	@Test
	public void downloadQueueStoresWhereTheCacheLooks() throws Exception {
		Files.write(new File(data, "files/q.png").toPath(), PNG);
		String png = new URL(url, "/files/q.png").toString();
		new DownloadQueue(ExternalResources.getInstance(), Collections.singleton(png), ResourceCategory.IMAGE, "u", "p", null)
				.startWithNAtATime(0);
		assertTrue(ExternalResources.getInstance().existsInCache(png));
	}

	@Test
	public void unreachableServerAndBrokenXmlLeaveTheMergedStateAlone() throws Exception {
		File merged = new File(ExternalResources.getInstance().getRootDir(), "srMerged.xml");
		// null records that no merged file existed before this test.
		byte[] before = merged.isFile() ? Files.readAllBytes(merged.toPath()) : null;
		int freePort;
		// The socket is closed before use, so nothing listens on the port and the connection is
		// refused.
		try (ServerSocket ss = new ServerSocket(0)) {
			freePort = ss.getLocalPort();
		}
		try {
			new Synchronizer(null, null, new URL("http://127.0.0.1:" + freePort + "/ws/synch"), "u", "p", new String[] {"A"}).synchronize(0);
			fail("no server");
		} catch (IOException expected) {
		}
		// A truncated document that cannot be parsed.
		Files.write(new File(data, "contents/BROKEN.xml").toPath(), "<content commons:version=\"1\"><screen".getBytes(StandardCharsets.UTF_8));
		try {
			new Synchronizer(null, null, url, "u", "p", new String[] {"BROKEN"}).synchronize(0);
			fail("broken XML");
		} catch (SAXException expected) {
		} finally {
			new File(data, "contents/BROKEN.xml").delete();
		}
		// Whether the merged file exists is unchanged, and if it existed, its bytes are unchanged
		// too.
		assertEquals(before != null, merged.isFile());
		assertFalse(before != null && !Arrays.equals(before, Files.readAllBytes(merged.toPath())));
	}
}
