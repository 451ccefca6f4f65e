// Stand-in for the Fortress cluster (captain daemons, their workers and tasks), which is not rebuilt here:
// it schedules nothing, it only writes once, from a YAML file, the state that a running cluster publishes
// into ZooKeeper, so that the monitor has something to show. Run with Java's source launcher on the jar:
//   java -cp target/fortress-monitor-1.0.jar stubs/FortressCluster.java stubs/cluster.yaml
import com.ralreno.fortress.config.Config;
import com.ralreno.fortress.daemon.captain.CaptainInfo;
import com.ralreno.fortress.daemon.worker.WorkerHeartbeat;
import com.ralreno.fortress.schedule.defaultassign.ResourceWorkerSlot;
import com.ralreno.fortress.task.Assignment;
import com.ralreno.fortress.task.TaskInfo;
import com.ralreno.fortress.task.heartbeat.TaskHeartbeat;
import com.ralreno.fortress.task.heartbeat.TaskStats;
import com.ralreno.fortress.zk.ZookeeperWrapper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.curator.framework.CuratorFramework;
import org.yaml.snakeyaml.Yaml;

public class FortressCluster {

	private static CuratorFramework client;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void main(String[] args) throws Exception {
		Map<String, Object> cluster = new Yaml().load(new FileInputStream(args[0]));
		Map<Object, Object> config = Config.readFortressConfig();
		client = new ZookeeperWrapper().createClient(config, (List) config.get("fortress.zookeeper.servers"),
				config.get("fortress.zookeeper.port"), "");
		String project = "/" + cluster.get("project"), job = "/" + cluster.get("job");
		if (client.checkExists().forPath(project) != null)
			client.delete().deletingChildrenIfNeeded().forPath(project);
		int now = (int) (System.currentTimeMillis() / 1000);
		for (String dir : new String[] { "jobs", "tasks", "taskbeats", "workerbeats", "taskerrors" })
			write(project + "/" + dir + job, null);
		Set<ResourceWorkerSlot> slots = new HashSet<ResourceWorkerSlot>();
		for (Map<String, Object> worker : list(cluster, "workers")) {
			int port = (Integer) worker.get("port");
			slots.add(new ResourceWorkerSlot((String) worker.get("captain"), port,
					new HashSet<String>((List<String>) worker.get("tasks"))));
			write(project + "/workerbeats" + job + "/" + port, new WorkerHeartbeat(now));
		}
		write(project + "/assignments" + job, new Assignment(slots));
		for (Map<String, Object> task : list(cluster, "tasks")) {
			write(project + "/tasks" + job + "/" + task.get("id"),
					new TaskInfo((String) task.get("class"), (String) task.get("args")));
			write(project + "/taskbeats" + job + "/" + task.get("id"), new TaskHeartbeat(now,
					new TaskStats(number(task, "startupSecs"), number(task, "totalCount"), number(task, "currentSecs"),
							number(task, "currentCount"), number(task, "maxSampleSecs"),
							number(task, "maxSampleExecutes"), number(task, "lastTaskExecSecsDuration"))));
		}
		for (Map<String, Object> captain : list(cluster, "captains"))
			write(project + "/captains/" + captain.get("id"), new CaptainInfo((String) captain.get("id"),
					(String) captain.get("host"), now, (Integer) captain.get("uptime")));
		for (Map<String, Object> error : list(cluster, "errors"))
			client.create().creatingParentsIfNeeded().forPath(project + "/taskerrors" + job + "/" + error.get("task")
					+ "/" + error.get("time"), ((String) error.get("text")).getBytes());
		client.close();
		System.out.println("已写入 " + project + job);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> cluster, String key) {
		return cluster.containsKey(key) ? (List<Map<String, Object>>) cluster.get(key) : List.of();
	}

	private static long number(Map<String, Object> task, String key) {
		return ((Number) task.getOrDefault(key, 0)).longValue();
	}

	/** 按Java序列化写入，Cluster.maybeDeserialize按此读出；null写入空内容。 */
	private static void write(String path, Object state) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (state != null) {
			try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
				objects.writeObject(state);
			}
		}
		client.create().creatingParentsIfNeeded().forPath(path, bytes.toByteArray());
	}
}
