/*
 * Runs the compiled plugin inside a StandInServer and checks the console output captured in out.
 * setUp serves the temporary web folder with a FileServer on a free port and points the JVM's HTTP
 * proxy at it, so plain HTTP requests reach it whatever host they name. Config and served files
 * are written before a server starts, because start enables the plugin and runs its first tick at
 * once.
 */
package net.welvitec.remoteview.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.FileServer;
import standin.StandInServer;

/** Loads the plugin from target/classes into the stand-in server; status and listing are files in web/. */
public class HookTest {

	/**
	 * StandInServer reads plugin.yml and the main class from this folder, so the plugin must be
	 * compiled before the tests run.
	 */
	private static final String PLUGIN = new File("target/classes").getAbsolutePath();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private HttpServer files;
	private File web;

	@Before
	public void setUp() throws Exception{
		web = folder.newFolder("web");
		files = FileServer.start(0, web);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + files.getAddress().getPort());
	}

	@After
	public void tearDown(){
		files.stop(0);
		// The proxy properties are JVM-wide, so leaving them set would send later tests through a
		// stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void write(String name, String text) throws Exception{
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private StandInServer start(String location) throws Exception{
		write("plugins/RemoteHOOK/config.yml", "servers: [lobby]\nlobby:\n  command: /lobby\n  location: " + location + "\n  items: [tps, playercount, maxplayers]\n");
		StandInServer server = new StandInServer(folder.getRoot(), new PrintStream(out, true));
		server.start(PLUGIN);
		return server;
	}

	private String type(StandInServer server, String line){
		out.reset();
		server.console(line);
		return out.toString();
	}

	@Test
	public void enableWritesDefaultConfigOnlyWithoutDataFolder() throws Exception{
		StandInServer server = new StandInServer(folder.getRoot(), new PrintStream(out, true));
		server.start(PLUGIN);
		assertTrue(out.toString().contains("Added command: /lobby"));
		assertTrue(new File(folder.getRoot(), "plugins/RemoteHOOK/config.yml").isFile());
		assertFalse(type(server, "lobby").contains("Unknown command"));

		// This root already has an empty plugins/RemoteHOOK folder, and enabling the plugin there
		// must not write config.yml.
		File other = folder.newFolder("other", "plugins", "RemoteHOOK");
		new StandInServer(other.getParentFile().getParentFile(), new PrintStream(out, true)).start(PLUGIN);
		assertFalse(new File(other, "config.yml").exists());
	}

	@Test(timeout = 30000)
	public void listing() throws Exception{
		write("web/plugins.txt", "RemoteHOOK-recalled-if-not=1.1\n");
		assertEquals("Unknown command\n", type(start("localhost:1"), "lobby"));

		// The socket is bound but never accepted from: connections wait in the backlog and get no
		// bytes back. Each lobby reply below must then start with ERROR, and the test's timeout
		// bounds any wait.
		ServerSocket silent = new ServerSocket(0);
		String[][] cases = {{"RemoteHOOK-recalled-if-not=false\nRemoteHOOK-message=Hi\nRemoteHOOK-latest=1.1\n", "Hi\nINFO [RemoteHOOK] Version outdated! Newest: 1.1"},
				{"RemoteHOOK-recalled-if-not=1.0\n", "Added command"}, {"", "Will run anyway"}};
		for(String[] listing : cases){
			write("web/plugins.txt", listing[0]);
			if(listing[0].isEmpty()){
				// The empty case also sends the listing request itself to the silent socket; the
				// plugin must still start and print Will run anyway.
				System.setProperty("http.proxyPort", "" + silent.getLocalPort());
			}
			out.reset();
			StandInServer server = start("localhost:" + silent.getLocalPort());
			assertTrue(out.toString(), out.toString().contains(listing[1]));
			assertTrue(type(server, "lobby").startsWith("ERROR: "));
		}
		silent.close();
	}

	@Test
	public void consoleShowsItemsInOrder() throws Exception{
		write("web/api", "title=Lobby\nplayercount=3\ntps=20\ntps=19.9\n");
		StandInServer server = start("localhost:" + files.getAddress().getPort());
		// LOBBY in capitals still matches. The later tps line wins, and maxplayers, absent from
		// the file, shows as null.
		assertEquals("Lobby-----------------------------\nTps: 19.9\nPlayer count: 3\nMax players: null\n", type(server, "LOBBY"));
		files.stop(0);
		assertTrue(type(server, "lobby").startsWith("ERROR: "));
	}

	@Test
	public void playerNeedsThePermission() throws Exception{
		write("web/api", "title=Lobby\n");
		StandInServer server = start("localhost:" + files.getAddress().getPort());
		assertEquals("", type(server, "Alice: /lobby"));
		type(server, "op Alice");
		assertTrue(type(server, "Alice: /lobby").startsWith("Alice: Lobby---"));
	}
}
