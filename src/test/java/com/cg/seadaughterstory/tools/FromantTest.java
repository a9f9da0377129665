/*
 * Tests Fromant, which turns database rows holding text bytes into maps of strings whose media
 * columns become paths of files extracted for the app. It also writes streams to files, downloads
 * over HTTP, rounds, and reads whole streams. rows() builds input in the same form as real rows.
 * PAGES holds one langtype 0 page and one langtype 1 page; the assertions expect 0 to become "cn"
 * and 1 to become "en", with files only for the first page. createFile(detail) writes under the
 * static Fromant.path, which one test points at a temporary folder.
 */
package com.cg.seadaughterstory.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cg.seadaughterstory.bean.StoryPageDetail;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FromantTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final Context context = RuntimeEnvironment.getApplication();

	/** Database rows as the biz classes give them: each value a text's bytes. */
	static List<Map<String, byte[]>> rows(String... keysAndValues) {
		List<Map<String, byte[]>> rows = new ArrayList<Map<String, byte[]>>();
		for (String row : keysAndValues) {
			Map<String, byte[]> map = new HashMap<String, byte[]>();
			for (String pair : row.split(" ")) {
				// Keys and values are split on spaces and '=', so neither may appear inside a
				// value.
				map.put(pair.split("=")[0], pair.split("=")[1].getBytes());
			}
			rows.add(map);
		}
		return rows;
	}

	static final List<Map<String, byte[]>> PAGES = rows(
			"id=2 spid=2 langtype=0 datatype=0 spd_x=0 spd_y=0 spd_w=1 spd_h=1",
			"id=9 spid=9 langtype=1 datatype=0 spd_x=0 spd_y=0 spd_w=1 spd_h=1");

	static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	@Test
	public void rowsBecomeThePathsOfTheExtractedRawFiles() {
		List<Map<String, String>> pages = Fromant.createImages(context, PAGES);
		assertEquals("cn", pages.get(0).get("langtype"));
		// The background file name is built from the spid, here sp_2_png.png for spid 2.
		assertTrue(pages.get(0).get("sp_bgimage").endsWith("sp_2_png.png"));
		for (String key : new String[] { "sp_bgimage", "spd_dataimage", "spd_datasound" }) {
			assertTrue(isFile(pages.get(0).get(key)));
			assertNull(pages.get(1).get(key));
		}
		assertEquals("en", pages.get(1).get("langtype"));
		assertNull(pages.get(0).get("sp_gallary"));

		// createOther yields a sound file for page 2 and none for page 9.
		List<Map<String, String>> other = Fromant.createOther(context, PAGES);
		assertTrue(isFile(other.get(0).get("spd_datasound")));
		assertNull(other.get(1).get("spd_datasound"));

		// The langtype 0 info gets a title image and a tip sound; the langtype 1 info gets a
		// background image but no title image.
		List<Map<String, String>> infos = Fromant.createInfos(context,
				rows("info_id=1 si_langtype=0", "info_id=1 si_langtype=1"));
		assertTrue(isFile(infos.get(0).get("si_titleimage")) && isFile(infos.get(0).get("si_tipsound")));
		assertEquals("en", infos.get(1).get("si_langtype"));
		assertTrue(isFile(infos.get(1).get("si_bgimage")));
		assertNull(infos.get(1).get("si_titleimage"));
	}

	@Test
	public void aSecondLaunchReusesTheExtractedFiles() throws Exception {
		// The first call extracts the file. After it is overwritten with one byte, a second call
		// must return the same path and leave the {7} in place, which shows an existing file is
		// reused, not extracted again. finally deletes it so later runs start fresh.
		File background = new File(Fromant.createImages(context, PAGES).get(0).get("sp_bgimage"));
		try {
			Files.write(background.toPath(), new byte[] { 7 });
			assertEquals(background.getPath(), Fromant.createImages(context, PAGES).get(0).get("sp_bgimage"));
			assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(background.toPath()));
		} finally {
			background.delete();
		}
	}

	@Test
	public void createFileClosesBothStreams() throws Exception {
		// An array lets the anonymous stream record its close from inside its own method.
		boolean[] closed = { false };
		InputStream in = new ByteArrayInputStream(new byte[] { 5 }) {
			public void close() {
				closed[0] = true;
			}
		};
		File written = new File(Fromant.createFile(context, in, "closed", "bin"));
		assertTrue(closed[0]);
		// /proc/self/fd lists this process's open descriptors on Linux; if none resolves to the
		// written file, the output stream was closed too.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(written.getCanonicalPath(), fd.getCanonicalPath());
		}
		written.delete();
	}

	@Test
	public void createFileWritesEachDetailImage() throws Exception {
		// The path is static, so it stays set for every later call in the same JVM.
		Fromant.path = folder.getRoot().getPath();
		for (int id = 1; id <= 2; id++) {
			StoryPageDetail detail = new StoryPageDetail();
			detail.setId(id);
			detail.setSpdLangtype("cn");
			detail.setSpdDatatype("1");
			detail.setSpdDataimage(new ByteArrayInputStream(new byte[] { 1, 2, (byte) id }));
			// The file name joins id, language and datatype with a .jpg extension, for example
			// 1cn1.jpg for id 1.
			File file = new File(folder.getRoot(), id + "cn1.jpg");
			assertEquals(file.getAbsolutePath(), Fromant.createFile(detail));
			assertArrayEquals(new byte[] { 1, 2, (byte) id }, Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void httpDownloadSavesWhatTheServerServes() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The server answers with the request path, so each saved file shows which URL was
			// fetched.
			byte[] body = exchange.getRequestURI().getPath().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			for (String name : new String[] { "a.txt", "b.mp3" }) {
				new Fromant().HttpDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name);
				assertEquals("/files/" + name,
						new String(Files.readAllBytes(new File("/data/data/temp", name).toPath())));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void roundHalfUpAndReadTheStream() {
		assertEquals(3, Fromant.round(1, 2, 5));
		assertEquals(2, Fromant.round(1, 4, 9));
		assertEquals(0, Fromant.round(5, 0, 7));
		// Only the last of 3000 bytes is non-zero, so a read that dropped or padded the end of the
		// stream would fail.
		byte[] data = new byte[3000];
		data[2999] = 9;
		assertArrayEquals(data, Fromant.readInputStream(new ByteArrayInputStream(data)));
	}
}
