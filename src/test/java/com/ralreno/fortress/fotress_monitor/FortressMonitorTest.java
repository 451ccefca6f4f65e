/*
 * writeClusterState seeds two projects with Java-serialized records once for the whole class. Each
 * test then builds a FortressMonitor, calls initEnv, passes commands to dispatchCmd and compares
 * the System.out text captured in a buffer. run normalizes that output and row builds the expected
 * lines, so checks compare whole lines with single spaces. One test drives main with System.in
 * replaced, and restoreConsole puts both streams back after every test.
 */
package com.ralreno.fortress.fotress_monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralreno.fortress.daemon.captain.CaptainInfo;
import com.ralreno.fortress.daemon.worker.WorkerHeartbeat;
import com.ralreno.fortress.schedule.defaultassign.ResourceWorkerSlot;
import com.ralreno.fortress.task.Assignment;
import com.ralreno.fortress.task.TaskInfo;
import com.ralreno.fortress.task.heartbeat.TaskHeartbeat;
import com.ralreno.fortress.task.heartbeat.TaskStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.apache.zookeeper.client.FourLetterWordMain;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 每个命令一个测试，数据写入进程内ZooKeeper（端口见测试用fortress.yaml）。
 */
public class FortressMonitorTest {

	/**
	 * Heartbeats, the captain record and the error node all carry this one timestamp; TIME is that
	 * timestamp formatted by the monitor itself, so expected rows don't depend on the date format.
	 */
	private static final int NOW = (int) (System.currentTimeMillis() / 1000);
	private static final String TIME = new FortressMonitor(null).intToDateFormat(NOW);
	private static CuratorFramework client;
	/**
	 * The buffer accumulates, so a test that calls run twice resets it in between.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private final InputStream stdin = System.in;

	@BeforeAll
	public static void writeClusterState() throws Exception {
		TestingServer server = new TestingServer(21811);
		client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100));
		client.start();
		// A null state writes empty content, which Cluster.maybeDeserialize reads back as null;
		// job-1 is the only job under demo and is expected as the default job.
		write("/demo/jobs/job-1", null);
		Set<ResourceWorkerSlot> slots = new HashSet<ResourceWorkerSlot>();
		// Captain-1 on port 6800 runs tasks 1 and 2, and captain-2 on port 6801 runs task 3; the
		// pw, pwt, ptw, pcw and pwc checks rely on this split.
		slots.add(new ResourceWorkerSlot("captain-1", 6800, new HashSet<String>(Arrays.asList("1", "2"))));
		slots.add(new ResourceWorkerSlot("captain-2", 6801, new HashSet<String>(Arrays.asList("3"))));
		write("/demo/assignments/job-1", new Assignment(slots));
		write("/demo/tasks/job-1/1", new TaskInfo("com.example.SplitTask", "--in 1.txt"));
		write("/demo/tasks/job-1/2", new TaskInfo("com.example.CountTask", "--out b.txt"));
		write("/demo/tasks/job-1/3", null);
		write("/demo/taskbeats/job-1/1", new TaskHeartbeat(NOW, new TaskStats(100, 5000, 10, 300, 20, 900, 2)));
		// Zero sample seconds and zero executes give the TPS case that must print 0.
		write("/demo/taskbeats/job-1/2", new TaskHeartbeat(NOW, new TaskStats(101, 7, 11, 8, 0, 0, 3)));
		write("/demo/workerbeats/job-1/6800", new WorkerHeartbeat(NOW));
		// This heartbeat is a minute old, so its time differs from TIME and the tests only check
		// that a line starts with 6801.
		write("/demo/workerbeats/job-1/6801", new WorkerHeartbeat(NOW - 60));
		write("/demo/captains/captain-1", new CaptainInfo("captain-1", "node-a", NOW, 90061));
		// The error text is raw bytes, not serialized, and the node name is the error time in
		// seconds.
		client.create().creatingParentsIfNeeded().forPath("/demo/taskerrors/job-1/2/" + NOW, "lost".getBytes());
		write("/bare/jobs/job-9", null);
	}

	/**
	 * Writes an empty byte array for a null state, otherwise one serialized object; the stream is
	 * closed before toByteArray so that all bytes are flushed.
	 */
	private static void write(String path, Object state) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (state != null) {
			try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
				objects.writeObject(state);
			}
		}
		client.create().creatingParentsIfNeeded().forPath(path, bytes.toByteArray());
	}

	@BeforeEach
	public void captureOutput() {
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	public void restoreConsole() {
		System.setOut(stdout);
		System.setIn(stdin);
	}

	/** 输出中的空格合并为一个，每行前加换行，便于按行比较。 */
	private String run(String projectId, String... cmds) throws Exception {
		FortressMonitor monitor = new FortressMonitor(projectId);
		monitor.initEnv();
		for (String cmd : cmds)
			monitor.dispatchCmd(cmd);
		// The leading newline lets row, which starts with one, match the first line too; for
		// example "captain-1   6800 1  \n" becomes "captain-1 6800 1\n".
		return "\n" + out.toString().replaceAll(" +\n", "\n").replaceAll(" +", " ");
	}

	private static String row(Object... cells) {
		StringBuilder line = new StringBuilder("\n");
		// The builder already holds the newline, so a length above 1 means a cell is present;
		// row("captain-1", 6800, 1) gives "\ncaptain-1 6800 1\n".
		for (Object cell : cells)
			line.append(line.length() > 1 ? " " : "").append(cell);
		return line.append("\n").toString();
	}

	@Test
	public void startsWithProjectOrConfigRoot() throws Exception {
		assertTrue(run("demo").contains("默认作业ID 'job-1'."));
		out.reset();
		assertTrue(run(null).contains("默认作业ID 'job-1'."));
	}

	@Test
	public void refusesUnknownProjectAndZookeeper() {
		assertEquals("无'nope'项目,程序退出!", assertThrows(Exception.class, () -> run("nope")).getMessage());
		assertEquals("项目名不能是'zookeeper'!", assertThrows(Exception.class, () -> run("zookeeper")).getMessage());
	}

	private static int connections() throws Exception {
		// srvr is a ZooKeeper four-letter command whose reply has a "Connections: N" line, and the
		// regex keeps only N.
		String srvr = FourLetterWordMain.send4LetterWord("localhost", 21811, "srvr");
		return Integer.parseInt(srvr.replaceAll("(?s).*Connections: (\\d+).*", "$1"));
	}

	@Test
	public void mainPrintsOptionsOrReadsCommandsUntilQ() throws Exception {
		int open = connections();
		FortressMonitor.main(new String[] { "-h" });
		assertTrue(out.toString().contains("-p <arg>"));
		out.reset();
		// Commands after q must not run; the test checks this by the absence of the "worker port"
		// text.
		System.setIn(new ByteArrayInputStream("pc\nq\npw\n".getBytes()));
		FortressMonitor.main(new String[] { "-p", "demo" });
		assertTrue(out.toString().contains("node-a"));
		assertFalse(out.toString().contains("worker port"));
		// This call is not wrapped in assertThrows, so main must return normally for an unknown
		// project.
		FortressMonitor.main(new String[] { "-p", "nope" });
		// Polls at most 50 times, 100 ms apart, so the server has up to 5 s to drop closed
		// sessions before the counts are compared.
		for (int wait = 0; wait < 50 && connections() != open; wait++)
			Thread.sleep(100);
		assertEquals(open, connections());
	}

	@Test
	public void helpListsCommands() throws Exception {
		assertTrue(run("demo", "h").contains("mt [secs]：（monitor task）"));
	}

	@Test
	public void printsAssignment() throws Exception {
		String all = run("demo", "pw");
		assertTrue(all.contains(row("captain-1", 6800, 1)) && all.contains(row("captain-1", 6800, 2)));
		assertTrue(all.contains(row("captain-2", 6801, 3)));
		out.reset();
		assertTrue(run("bare", "pw").contains("worker任务未分配,内容为空."));
	}

	@Test
	public void printsTasksOfWorkerAndWorkerOfTask() throws Exception {
		String pwt = run("demo", "pwt 6801");
		assertTrue(pwt.contains(row("captain-2", 6801, 3)) && !pwt.contains("6800"));
		out.reset();
		String ptw = run("demo", "ptw 2");
		assertTrue(ptw.contains(row("captain-1", 6800, 2)) && !ptw.contains("6801"));
	}

	@Test
	public void printsTasksByIdClassOrArgs() throws Exception {
		String all = run("demo", "pt");
		String one = row(1, "com.example.SplitTask", "--in 1.txt");
		assertTrue(all.contains(one));
		// Task 3's empty node must produce the "3 的内容为空." line instead of a row.
		assertTrue(all.contains(row(2, "com.example.CountTask", "--out b.txt")) && all.contains("\n3 的内容为空."));
		for (String match : new String[] { "1", "Split", "1.txt" }) {
			out.reset();
			String found = run("demo", "pt " + match);
			// When indexOf equals lastIndexOf, task 1's row appears exactly once whether the
			// filter hits its id, part of its class or part of its args.
			assertTrue(found.indexOf(one) >= 0 && found.indexOf(one) == found.lastIndexOf(one) && !found.contains("CountTask"));
		}
	}

	@Test
	public void printsWorkerHeartbeats() throws Exception {
		String all = run("demo", "pwh");
		assertTrue(all.contains(row(6800, TIME)) && all.contains("\n6801 "));
		out.reset();
		String one = run("demo", "pwh 6801");
		assertTrue(one.contains("\n6801 ") && !one.contains("6800"));
	}

	@Test
	public void printsTaskHeartbeatsWithTps() throws Exception {
		String all = run("demo", "pth");
		assertTrue(all.contains(row(1, TIME, 100, 5000, 10, 300, 20, 900, 45, 2)));
		assertTrue(all.contains(row(2, TIME, 101, 7, 11, 8, 0, 0, 0, 3)));
		out.reset();
		// Task 1's total count of 5000 appears nowhere else, so its absence shows that the filter
		// dropped task 1.
		assertFalse(run("demo", "pth 2").contains("5000"));
	}

	@Test
	public void printsCaptainsAndTheirWorkers() throws Exception {
		assertTrue(run("demo", "pc").contains(row("captain-1", "node-a", TIME, "1天1:1:1")));
		out.reset();
		String pcw = run("demo", "pcw captain-2");
		// Captain-2 has no captain node, so its row can come only from the assignment.
		assertTrue(pcw.contains(row("captain-2", 6801)) && !pcw.contains("6800"));
		out.reset();
		String pwc = run("demo", "pwc 6800");
		assertTrue(pwc.contains(row("captain-1", 6800)) && !pwc.contains("6801"));
	}

	@Test
	public void printsTaskErrors() throws Exception {
		assertTrue(run("demo", "pe").contains(row(2, TIME, "lost")));
	}

	@Test
	public void monitorsRefreshEveryGivenSeconds() throws Exception {
		FortressMonitor monitor = new FortressMonitor("demo");
		monitor.initEnv();
		for (String cmd : new String[] { "mw 1", "mt 1" }) {
			out.reset();
			// The refresh command does not return until it is interrupted, so it runs on its own
			// thread and the exception that ends it is ignored.
			Thread refresher = new Thread(() -> {
				try {
					monitor.dispatchCmd(cmd);
				} catch (Exception interrupted) {
				}
			});
			refresher.start();
			// 1.5 s with a 1 s period leaves room for the first print and one refresh, which gives
			// exactly two headers.
			Thread.sleep(1500);
			refresher.interrupt();
			refresher.join();
			String header = cmd.equals("mw 1") ? "worker port" : "最大TPS";
			// The -1 limit keeps a trailing empty part, so the number of pieces minus one counts
			// the headers even when one ends the output.
			assertEquals(2, out.toString().split(header, -1).length - 1, cmd);
		}
	}

	@Test
	public void rejectsMissingArgumentsAndUnknownCommands() throws Exception {
		String output = run("demo", "pwt", "ptw", "pcw", "pwc", "mw x", "x");
		// Each of the four commands missing its argument prints the invalid message once; "mw x"
		// and "x" get the unknown-command message instead.
		assertEquals(4, output.split("无效命令，请重新输入。", -1).length - 1);
		assertTrue(output.contains("不存在 'mw x' 命令，忽略!") && output.contains("不存在 'x' 命令，忽略!"));
	}
}
