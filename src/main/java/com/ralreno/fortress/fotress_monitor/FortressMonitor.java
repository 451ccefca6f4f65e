/*
 * Interactive console monitor that connects to ZooKeeper through a Curator client and prints
 * tables built from the nodes under one project's root znode. main parses the -p and -h options,
 * then initEnv must run before any command: it creates the client, checks the project and picks
 * defaultJobId. startCmdEnv then reads lines from standard input and dispatchCmd sends each one to
 * a dealCmd* method. Every read goes through getData, getNodeData or getChilds, which add "/" +
 * projectId in front of the path. Most commands also add defaultJobId, reading the assignments,
 * tasks, workerbeats, taskbeats and taskerrors subtrees, while pc reads the captains subtree.
 */
package com.ralreno.fortress.fotress_monitor;

import com.ralreno.fortress.cluster.Cluster;
import com.ralreno.fortress.config.Config;
import com.ralreno.fortress.daemon.captain.CaptainInfo;
import com.ralreno.fortress.daemon.worker.WorkerHeartbeat;
import com.ralreno.fortress.schedule.defaultassign.ResourceWorkerSlot;
import com.ralreno.fortress.task.Assignment;
import com.ralreno.fortress.task.TaskInfo;
import com.ralreno.fortress.task.heartbeat.TaskHeartbeat;
import com.ralreno.fortress.utils.Time;
import com.ralreno.fortress.zk.ZookeeperWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.curator.framework.CuratorFramework;

public class FortressMonitor {

	/**
	 * Project root without its leading slash, given by -p or taken from the configured zookeeper
	 * root in initEnv.
	 */
	private String projectId = null;
	/**
	 * Created in initEnv, closed again when initEnv reruns and closed in main's finally block.
	 */
	private CuratorFramework curatorFramework;
	/**
	 * Every node read goes through this wrapper, so no command can read anything until initEnv has
	 * set it.
	 */
	private ZookeeperWrapper zkobj;
	/**
	 * First child of /jobs, used to build job-scoped paths; if /jobs is empty it stays null and
	 * string concatenation puts the text "null" into those paths.
	 */
	private String defaultJobId =null; // 缺省JOBID项目默认第一个JOB.

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}


	/**
	 * Stores only the project id; the client, wrapper and default job are filled in by initEnv.
	 */
	public FortressMonitor(String projectId) {
		this.curatorFramework = null;
		this.projectId = projectId;
		defaultJobId = null;
		this.zkobj = null;
	}

	/**
	 * Reads the node at "/" + projectId + path and passes its bytes to Cluster.maybeDeserialize;
	 * callers cast the result and treat null as an empty node. With projectId "demo", path
	 * "/captains/c1" reads "/demo/captains/c1".
	 */
	public Object getData(String path) throws Exception {
		byte[] znodeData = zkobj.getData(curatorFramework, "/" + projectId + path, false);
		return Cluster.maybeDeserialize(znodeData);
	}

	/**
	 * Returns the node's bytes without deserializing them; dealCmdPe uses it for error text.
	 */
	public byte[] getNodeData(String path) throws Exception {
		return zkobj.getData(curatorFramework, "/" + projectId + path, false);
	}
	
	/**
	 * Returns child names rather than full paths, so callers rebuild each child path by adding "/"
	 * + name.
	 */
	private List<String> getChilds(String path) throws Exception {
		return zkobj.getChildren(curatorFramework, "/" + projectId + path, false);
	}

	/**
	 * Must run once before any command. A new client is created on each call, and any earlier one
	 * is closed first.
	 */
	public void initEnv() throws Exception {
		Map<Object, Object> config = Config.readFortressConfig();

		// An explicit project overrides the configured root so the client config and projectId
		// agree.
		if (projectId != null) {
			config.put("fortress.zookeeper.root", ("/" + projectId));
		} else {
			// Without -p the configured root is used and its first character is dropped, so
			// "/demo" becomes "demo"; this relies on the root starting with one slash.
			projectId = (String) config.get("fortress.zookeeper.root");
			projectId = projectId.substring(1);
		}
		if (zkobj != null)
			zkobj = null;
		// Closing the previous client before creating another keeps a repeated initEnv from
		// leaving a connection open.
		if (curatorFramework != null) {
			curatorFramework.close();
			curatorFramework = null;
		}
		zkobj = new ZookeeperWrapper();
		curatorFramework = zkobj.createClient(config, (List) config.get("fortress.zookeeper.servers"),
				config.get("fortress.zookeeper.port"), "");
		// Projects are the top-level znodes, so the root's children are checked against projectId.
		List<String> projectList = zkobj.getChildren(curatorFramework, "/", false);
		// 如果项目名称不存在，则程序退出。
		if (!projectList.contains(projectId))
			throw new Exception("无'" + projectId + "'项目,程序退出!");
		// ZooKeeper keeps its own /zookeeper node at the root, which passes the existence check
		// above, so that name is rejected separately.
		if (projectId.equals("zookeeper"))
			throw new Exception("项目名不能是'zookeeper'!");
		//获得作业ID信息。缺省选择第一个。
		List<String> jobs = getChilds("/jobs");
		// Takes whichever child getChildren returns first; the other jobs can only be reached by
		// changing defaultJobId.
		if(jobs.size()>0 ){
			defaultJobId = jobs.get(0);
			System.out.println("默认作业ID '" + defaultJobId + "'.");
		}
	}

	/**
	 * 
	  * @Title: dealCmdPw 
	  * @Description: pw部分命令处理 
	  * @return void 
	 */
	public void dealCmdPw() throws Exception {
		// Prints one row per (worker slot, task) pair from the default job's assignment; a slot
		// with tasks {t1, t2} on node n1, port 6800 gives two rows, and a slot with no tasks
		// prints none.
		System.out.printf("%-20s %-20s %-20s\n", "Captain ID", "worker port", "task id");
		Assignment assignment = (Assignment) getData("/assignments/"+defaultJobId);
		if (assignment != null) {
			Set<ResourceWorkerSlot> resourceWorkerSlotSet = assignment.getWorkers();
			Set<String> taskIdSet = new HashSet<String>();
			for (ResourceWorkerSlot workerInfo : resourceWorkerSlotSet) {
				// Each pass replaces the set with the current slot's own task set.
				taskIdSet = workerInfo.getTasks();
				for (String taskId : taskIdSet) {
					System.out.printf("%-20s %-20s %-20s\n", workerInfo.getNodeId(), workerInfo.getPort(),
							taskId);
				}
			}
		} else {
			System.out.println("worker任务未分配,内容为空.");
		}

	}

	/**
	 * 
	  * @Title: dealCmdPwt 
	  * @Description: pwt部分命令处理 
	  * @return void 
	 */
	public void dealCmdPwt(String workerId) throws Exception {

		// Same walk as dealCmdPw, keeping only the slots whose port, turned into text, equals
		// workerId; "6800" matches port 6800 but "06800" does not.
		System.out.printf("%-20s %-20s %-20s\n", "Captain ID", "worker port", "task id");
		Assignment assignment = (Assignment) getData("/assignments/"+defaultJobId);
		if (assignment != null) {
			Set<ResourceWorkerSlot> resourceWorkerSlotSet = assignment.getWorkers();
			Set<String> taskIdSet = new HashSet<String>();
			for (ResourceWorkerSlot workerInfo : resourceWorkerSlotSet) {
				taskIdSet = workerInfo.getTasks();
				for (String taskId : taskIdSet) {
					if (String.valueOf(workerInfo.getPort()).equals(workerId)) {
						System.out.printf("%-20s %-20s %-20s\n", workerInfo.getNodeId(), workerInfo.getPort(),
								taskId);
					}
				}
			}
		} else {
			System.out.println("worker任务未分配,内容为空.");
		}

	}

	/**
	 * 
	  * @Title: dealCmdPtw 
	  * @Description: ptw部分命令处理 
	  * @return void 
	 */
	public void dealCmdPtw(String taskId) throws Exception {

		// Prints every slot that holds a task equal to taskId, so a task found in two slots gives
		// two rows.
		System.out.printf("%-20s %-20s %-20s\n", "Captain ID", "worker port", "task id");

		Assignment assignment = (Assignment) getData("/assignments/"+defaultJobId);

		if (assignment != null) {
			Set<ResourceWorkerSlot> resourceWorkerSlotSet = assignment.getWorkers();
			Set<String> taskIdSet = new HashSet<String>();
			for (ResourceWorkerSlot workerInfo : resourceWorkerSlotSet) {

				taskIdSet = workerInfo.getTasks();

				for (String curTaskId : taskIdSet) {

					if (curTaskId.equals(taskId)) {
						System.out.printf("%-20s %-20s %-20s\n", workerInfo.getNodeId(), workerInfo.getPort(),
								curTaskId);
					}
				}

			}
		} else {
			System.out.println("worker任务未分配,内容为空.");
		}

	}

	public void dealCmdPt() throws Exception {
		// Lists each task node under /tasks/<job> with its executor class and args; the class
		// column is 70 wide for long class names.
		System.out.printf("%-20s %-70s %-20s\n", "Task ID", "task implement", "args");
		List<String> taskIds = getChilds("/tasks/"+defaultJobId);
		for (String taskId : taskIds) {
			TaskInfo taskInfo = (TaskInfo) getData("/tasks/"+defaultJobId+"/" + taskId);
			// An empty node is reported and skipped so that one bad node does not stop the
			// listing.
			if (taskInfo == null) {
				System.out.println(taskId + " 的内容为空.");
				continue;
			}
			System.out.printf("%-20s %-70s %-20s\n", taskId, taskInfo.getExecutorClassName(), taskInfo.getArgs());
		}
	}

	/**
	 * Filters tasks by an exact ID match first, then by args containing taskId, then by the
	 * executor class name containing taskId. The branches are exclusive, so each task prints at
	 * most once; "Order" matches a class named com.x.OrderTask.
	 */
	public void dealCmdPt(String taskId) throws Exception {
		System.out.printf("%-20s %-70s %-20s\n", "Task ID", "task implement", "args");
		List<String> taskIdList = getChilds("/tasks/"+defaultJobId);
		for (String curTaskId : taskIdList) {
			TaskInfo taskInfo = (TaskInfo) getData("/tasks/"+defaultJobId+"/" + curTaskId);
			if (taskInfo == null) {
				System.out.println(curTaskId + " 的内容为空.");
				continue;
			}
			if (curTaskId.equals(taskId)) {
				System.out.printf("%-20s %-70s %-20s\n", curTaskId, taskInfo.getExecutorClassName(), taskInfo.getArgs());
			}
			
			else if (taskInfo.getArgs().contains(taskId)) {
				System.out.printf("%-20s %-70s %-20s\n", curTaskId, taskInfo.getExecutorClassName(), taskInfo.getArgs());
			}
			
			else if (taskInfo.getExecutorClassName().contains(taskId)) {
				System.out.printf("%-20s %-70s %-20s\n", curTaskId, taskInfo.getExecutorClassName(), taskInfo.getArgs());
			}
		}
	}

	/**
	 * 
	  * @Title: dealCmdPwh 
	  * @Description: pwh部分命令处理 
	  * @return void 
	 */
	public void dealCmdPwh() throws Exception {
		// Children of /workerbeats/<job> are worker ports; each node's heartbeat seconds are shown
		// as a date.
		System.out.printf("%-20s %-20s\n", "worker port", "beart time");
		List<String> workerPortList = getChilds("/workerbeats/"+defaultJobId);
		for (String workerPort : workerPortList) {
			WorkerHeartbeat workerHeartbeat = (WorkerHeartbeat) getData("/workerbeats/"+defaultJobId+"/" + workerPort);
			if (workerHeartbeat == null) {
				System.out.println(workerPort + " 的内容为空.");
				continue;
			}
			System.out.printf("%-20s %-20s\n", workerPort, intToDateFormat(workerHeartbeat.getTimeSecs()));
		}
	}

	public void dealCmdPwh(String workerId) throws Exception {
		System.out.printf("%-20s %-20s\n", "worker port", "beart time");
		List<String> workerPortList = getChilds("/workerbeats/"+defaultJobId);
		for (String workerPort : workerPortList) {
			// The name is compared before the node is read, so only the matching worker's node is
			// fetched.
			if (workerPort.equals(workerId)) {
				WorkerHeartbeat workerHeartbeat = (WorkerHeartbeat) getData("/workerbeats/"+defaultJobId+"/" + workerPort);
				if (workerHeartbeat == null) {
					System.out.println(workerPort + " 的内容为空.");
					continue;
				}
				System.out.printf("%-20s %-20s\n", workerPort, intToDateFormat(workerHeartbeat.getTimeSecs()));
			}
		}
	}

	public void dealCmdPth() throws Exception {
		// Prints ten columns per task heartbeat; max_tps is maxSampleExecutes divided by
		// maxSampleSecs, so 300 executes over 60 seconds shows 5, and a zero seconds value shows 0
		// because of the guard.
		System.out.printf("%-10s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s\n", "Task ID", "now_time",
				"startup_secs", "total_count", "current_secs","current_count","max_secs","max_count","max_tps","last_secs");
		List<String> taskIdList = getChilds("/taskbeats/"+defaultJobId);
		for (String taskId : taskIdList) {
			TaskHeartbeat taskHeartbeat = (TaskHeartbeat) getData("/taskbeats/"+defaultJobId+"/" + taskId);
			if (taskHeartbeat == null) {
				System.out.println(taskId + " 的内容为空.");
				continue;
			}
			System.out.printf("%-10s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s\n", taskId,
					intToDateFormat(taskHeartbeat.getTimeSecs()), taskHeartbeat.getStats().getStartupSecs(), taskHeartbeat.getStats().getTotalCount(), taskHeartbeat.getStats().getCurrentSecs(),
					taskHeartbeat.getStats().getCurrentCount(), taskHeartbeat.getStats().getMaxSampleSecs(),
					taskHeartbeat.getStats().getMaxSampleExecutes(),
					(taskHeartbeat.getStats().getMaxSampleSecs()==0?0:taskHeartbeat.getStats().getMaxSampleExecutes()/taskHeartbeat.getStats().getMaxSampleSecs()),
					taskHeartbeat.getStats().getLastTaskExecSecsDuration());
		}
	}

	public void dealCmdPth(String taskId) throws Exception {
		System.out.printf("%-10s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s\n", "Task ID", "now_time",
				"startup_secs", "total_count", "current_secs","current_count","max_secs","max_count","max_tps","last_secs");
		// Every node is read before the ID comparison, so the empty-node message can appear for
		// tasks other than the requested one.
		List<String> taskIdList = getChilds("/taskbeats/"+defaultJobId);
		for (String curTaskId : taskIdList) {
			TaskHeartbeat taskHeartbeat = (TaskHeartbeat) getData("/taskbeats/"+defaultJobId+"/" + curTaskId);
			if (taskHeartbeat == null) {
				System.out.println(curTaskId + " 的内容为空.");
				continue;
			}
			if (curTaskId.equals(taskId)) {
				System.out.printf("%-10s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s\n", curTaskId,
						intToDateFormat(taskHeartbeat.getTimeSecs()), taskHeartbeat.getStats().getStartupSecs(), taskHeartbeat.getStats().getTotalCount(), taskHeartbeat.getStats().getCurrentSecs(),
						taskHeartbeat.getStats().getCurrentCount(), taskHeartbeat.getStats().getMaxSampleSecs(),
						taskHeartbeat.getStats().getMaxSampleExecutes(),
						(taskHeartbeat.getStats().getMaxSampleSecs()==0?0:taskHeartbeat.getStats().getMaxSampleExecutes()/taskHeartbeat.getStats().getMaxSampleSecs()),
						taskHeartbeat.getStats().getLastTaskExecSecsDuration());
			}
		}
	}

	public void dealCmdPc() throws Exception {
		// Captains are not scoped by job; beat time goes through intToDateFormat and uptime
		// through intToDayFormat.
		List<String> captains = getChilds("/captains");
		System.out.printf("%-20s %-20s %-20s %-20s\n", "Captain ID", "host name", "beart time", "uptime(s)");
		for (String captain : captains) {
			CaptainInfo captainInfo = (CaptainInfo) getData("/captains/" + captain);
			if (captainInfo == null) {
				System.out.println(captain + " 的内容为空.");
				continue;
			}
			System.out.printf("%-20s %-20s %-20s %-20s\n", captainInfo.getCaptainId(), captainInfo.getHostName(),
					intToDateFormat(captainInfo.getTimeSecs()), intToDayFormat(captainInfo.getUptimeSecs()));
		}
	}

	/**
	 * 
	  * @Title: dealCmdPcw 
	  * @Description: pcw命令部分处理 
	  * @return void 
	 */
	public void dealCmdPcw(String captainId) throws Exception {

		// Lists the slots whose node ID equals captainId, one row per slot, with no tasks.
		System.out.printf("%-20s %-20s\n", "Captain ID", "worker port");

		Assignment assignment = (Assignment) getData("/assignments/"+defaultJobId);

		if (assignment != null) {
			Set<ResourceWorkerSlot> resourceWorkerSlotSet = assignment.getWorkers();
			for (ResourceWorkerSlot workerInfo : resourceWorkerSlotSet) {

				if (workerInfo.getNodeId().equals(captainId)) {
					System.out.printf("%-20s %-20s\n", workerInfo.getNodeId(), workerInfo.getPort());
				}

			}
		} else {
			System.out.println("worker任务未分配,内容为空.");
		}

	}

	/**
	 * 
	  * @Title: dealCmdPwc 
	  * @Description: pwc命令处理部分 
	  * @return void 
	 */
	public void dealCmdPwc(String workerId) throws Exception {

		// The reverse of pcw: finds the slots whose port text equals workerId and shows the node
		// that holds each one.
		System.out.printf("%-20s %-20s\n", "Captain ID", "worker port");

		Assignment assignment = (Assignment) getData("/assignments/"+defaultJobId);

		if (assignment != null) {

			Set<ResourceWorkerSlot> resourceWorkerSlotSet = assignment.getWorkers();

			for (ResourceWorkerSlot workerInfo : resourceWorkerSlotSet) {

				if (String.valueOf(workerInfo.getPort()).equals(workerId)) {
					System.out.printf("%-20s %-20s\n", workerInfo.getNodeId(), workerInfo.getPort());
				}

			}
		} else {
			System.out.println("worker任务未分配,内容为空.");
		}

	}

	/**
	 * 
	  * @Title: dealCmdPe 
	  * @Description: pe部分命令处理 
	  * @return void 
	 */
	public void dealCmdPe() throws Exception {
		// Walks two levels, /taskerrors/<job>/<taskId>/<timestamp>; each child name is an
		// epoch-seconds timestamp and the node data is the error text.
		System.out.printf("%-20s %-20s %-20s\n", "Task ID", "error time", "error info");
		List<String> taskIds = getChilds("/taskerrors/"+defaultJobId);
		for (String taskId : taskIds) {
			List<String> timeStamps = getChilds("/taskerrors/" +defaultJobId + "/" + taskId);
			for (String timeStamp : timeStamps) {
				// new String(byte[]) decodes with the platform's default charset.
				String errorInfo = new String(getNodeData("/taskerrors/"  + defaultJobId + "/" + taskId + "/" + timeStamp));
				if (errorInfo == null) {
					System.out.println(taskId + "在时间点" + timeStamp + "的内容为空.");
					continue;
				}
				// A timestamp name that is not an int makes parseInt throw, which ends the command
				// and also the console session.
				System.out.printf("%-20s %-20s %-20s\n", taskId, intToDateFormat(Integer.parseInt(timeStamp)),
						errorInfo);
			}

		}
	}

	/**
	 * 
	  * @Title: dealCmdMw 
	  * @Description: mw部分命令处理 
	  * @return void 
	 */
	public void dealCmdMw(int secs) throws Exception {
		// Never returns: the table is printed again every secs seconds until an exception occurs
		// or the process ends, and "q" is not read during this loop.
		while (true) {
			System.out.printf("%-20s %-20s\n", "worker port", "beart time");
			List<String> workerPortList = getChilds("/workerbeats/"+defaultJobId);
			for (String workerPort : workerPortList) {
				WorkerHeartbeat workerHeartbeat = (WorkerHeartbeat) getData("/workerbeats/"+defaultJobId+"/" + workerPort);
				if (workerHeartbeat == null) {
					System.out.println(workerPort + " 的内容为空.");
					continue;
				}
				System.out.printf("%-20s %-20s\n", workerPort, intToDateFormat(workerHeartbeat.getTimeSecs()));
			}

			// Multiplying by 1000L makes the product a long, so large second counts do not
			// overflow int.
			Time.sleep(secs * 1000L);
		}
	}

	/**
	 * Task counterpart of mw, printing the heartbeat statistics again every secs seconds with no
	 * exit from the loop.
	 */
	public void dealCmdMt(int secs) throws Exception {
		while (true) {			
			System.out.printf("%-10s %-40s %-20s %-20s %-20s %-20s %-20s %-20s %-20s\n", "Task ID",
					"启动时间", "总运行时长", "总执行次数", "本次时长","本次执行次数","最大执行时长","最大执行次数","最大TPS");
			List<String> taskIdList = getChilds("/taskbeats/"+defaultJobId);
			for (String taskId : taskIdList) {
				TaskHeartbeat taskHeartbeat = (TaskHeartbeat) getData("/taskbeats/"+defaultJobId+"/" + taskId);
				if (taskHeartbeat == null) {
					System.out.println(taskId + " 的内容为空.");
					continue;
				}
				System.out.printf("%-10s %-20s %-20s %-20s %-20s %-20s %-20s %-20s %-20s\n", taskId,
						intToDateFormat(taskHeartbeat.getTimeSecs()), taskHeartbeat.getStats().getStartupSecs(), taskHeartbeat.getStats().getTotalCount(), taskHeartbeat.getStats().getCurrentSecs(),
						taskHeartbeat.getStats().getCurrentCount(), taskHeartbeat.getStats().getMaxSampleSecs(),
						taskHeartbeat.getStats().getMaxSampleExecutes(),
						(taskHeartbeat.getStats().getMaxSampleSecs()==0?0:taskHeartbeat.getStats().getMaxSampleExecutes()/taskHeartbeat.getStats().getMaxSampleSecs()),
						taskHeartbeat.getStats().getLastTaskExecSecsDuration());
			}
			Time.sleep(secs * 1000L);
		}
	}

	/**
	 * 
	  * @Title: intToDateFormat 
	  * @Description: 时间转字符串格式 
	  * @param curTimeSecs
	  * @return String
	 */
	public String intToDateFormat(int curTimeSecs) {
		// Epoch seconds are turned into milliseconds as a long and formatted in the JVM's default
		// time zone; with the zone set to UTC, 0 gives "1970-01-01 00:00:00".
		Date date = new Date(curTimeSecs * 1000L);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		return format.format(date);
	}

	/**
	 * Splits a second count into days and h:m:s with no zero padding; 90061 gives 1 day, 3661 %
	 * 86400 / 3600 = 1 hour, 61 / 60 = 1 minute, 1 second, so "1天1:1:1".
	 */
	public String intToDayFormat(int curTimeSecs) {
		long days = curTimeSecs / (60 * 60 * 24);
		long hours = curTimeSecs % (60 * 60 * 24) / (60 * 60);
		long minutes = curTimeSecs % (60 * 60) / 60;
		long seconds = curTimeSecs % 60;
		return days + "天" + hours + ":" +  minutes + ":" + seconds ;
	}

	/**
	 * 
	  * @Title: dispatchCmd 
	  * @Description: 命令分发 
	  * @return void 
	 */
	public void dispatchCmd(String cmdLine) throws Exception {

		// Splits on single spaces, so "pwt  6800" yields ["pwt", "", "6800"] and passes the empty
		// string as the argument.
		String[] cmdLineArr = cmdLine.split(" ");

		// Commands without arguments compare the whole line, so "pw " with a trailing space falls
		// through to the unknown-command message.
		if (cmdLine.equals("h")) {
			System.out.println("h（help）：列出所有的内部命令，和命令的简单说明。");

			System.out.println("pw：（print worker）打印所有的worker任务分配情况。");
			System.out.println("pwt <workerId>：（print worker's task）打印worker下的task任务分配情况，请输入workerId。");

			System.out.println("ptw：<taskId>（print task's worker）打印task归属worker情况，请输入taskId。");
			System.out.println("pt：<taskId>（print task）默认打印所有task的详情。taskId,taskClass,taskParam可选。");

			System.out.println("pwh：<workerId>（print worker heart）：打印所有worker的心跳情况。默认输出全部worker心跳，workerId可选。");
			System.out.println("pth：<taskId>（print task heart）：打印所有task的心跳情况。默认输出全部task心跳，taskId可选。");

			System.out.println("pc：（print captain）：打印所有Captain的详情。");
			System.out.println("pcw：<captainId>（print captain's worker）：打印captain下worker情况，请输入captionId。");

			System.out.println("pwc：<workerId>（print worker's captain）：打印worker归属的caption情况，请输入workerId。");
			System.out.println("pe：（print error）：打印Task执行过程中出现的异常记录。");
			System.out.println("mw [secs]：（monitor worker）：监控worker的情况，每secs刷新一次，默认5秒，刷新一次。");
			System.out.println("mt [secs]：（monitor task）：监控task的情况，每secs刷新一次，默认5秒，刷新一次。");
			System.out.println("q：（quit）退出命令行环境。");

		} else if (cmdLine.equals("pw")) {
			dealCmdPw();
		} else if (cmdLineArr[0].equals("pwt")) {
			if (cmdLineArr.length > 1) {
				dealCmdPwt(cmdLineArr[1]);
			} else {
				System.out.println("无效命令，请重新输入。");
			}
		} else if (cmdLineArr[0].equals("ptw")) {
			if (cmdLineArr.length > 1) {
				dealCmdPtw(cmdLineArr[1]);
			} else {
				System.out.println("无效命令，请重新输入。");
			}
		} else if (cmdLineArr[0].equals("pt")) {
			if (cmdLineArr.length > 1) {
				dealCmdPt(cmdLineArr[1]);
			} else {
				dealCmdPt();
			}
		} else if (cmdLineArr[0].equals("pwh")) {
			if (cmdLineArr.length > 1) {
				dealCmdPwh(cmdLineArr[1]);
			} else {
				dealCmdPwh();
			}
		} else if (cmdLineArr[0].equals("pth")) {
			if (cmdLineArr.length > 1) {
				dealCmdPth(cmdLineArr[1]);
			} else {
				dealCmdPth();
			}
		}

		else if (cmdLine.equals("pc")) {
			dealCmdPc();
		} else if (cmdLineArr[0].equals("pcw")) {
			if (cmdLineArr.length > 1) {
				dealCmdPcw(cmdLineArr[1]);
			} else {
				System.out.println("无效命令，请重新输入。");
			}
		} else if (cmdLineArr[0].equals("pwc")) {
			if (cmdLineArr.length > 1) {
				dealCmdPwc(cmdLineArr[1]);
			} else {
				System.out.println("无效命令，请重新输入。");
			}
		} else if (cmdLine.equals("pe")) {
			dealCmdPe();
		} else if (cmdLine.matches("mw( \\d+)?")) {
			dealCmdMw(cmdLineArr.length > 1 ? Integer.parseInt(cmdLineArr[1]) : 5);
		} else if (cmdLine.matches("mt( \\d+)?")) {
			dealCmdMt(cmdLineArr.length > 1 ? Integer.parseInt(cmdLineArr[1]) : 5);
		} else {
			System.out.println("不存在 '" + cmdLine + "' 命令，忽略!");
		}

	}

	/**
	 * 
	  * @Title: startCmdEnv 
	  * @Description: 命令环境准备，读取命令，并进行分发 
	  * @return void 
	 */
	public void startCmdEnv() throws Exception {
		// Prints a prompt before each read. End of input or "q" ends the loop, and an exception
		// from dispatchCmd ends it too.
		InputStreamReader inputStreamReader = new InputStreamReader(System.in);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String cmdLine = null;
		System.out.print(">");
		while (true) {
			cmdLine = reader.readLine();
			// 输入结束时同样退出
			if (cmdLine == null || cmdLine.equals("q"))
				break;
			dispatchCmd(cmdLine);

			System.out.print(">");
		}

	}

	/**
	 * With -h it prints the option help and never connects. Otherwise a missing -p leaves
	 * projectId null, so initEnv falls back to the configured root. Parse and runtime errors are
	 * both printed as stack traces.
	 */
	public static void main(String[] args) throws Exception {
		Options opts = new Options();
		opts.addOption("p", true, "项目名称");
		opts.addOption("h", false, "打印命令行选项");
		BasicParser parser = new BasicParser();
		try {
			CommandLine cl = parser.parse(opts, args);
			String projectId = null;
			if (cl.hasOption('h')) {
				HelpFormatter hf = new HelpFormatter();
				hf.printHelp("Options", opts);
			}

			else {			
				projectId = cl.getOptionValue("p");
				FortressMonitor fortressMonitor = new FortressMonitor(projectId);
				try {
					fortressMonitor.initEnv();

					fortressMonitor.startCmdEnv();
				} finally {
					// 退出、输入结束或出错时关闭ZooKeeper连接
					if (fortressMonitor.curatorFramework != null)
						fortressMonitor.curatorFramework.close();
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
