/*
 * Builds and starts a Curator client for a ZooKeeper ensemble, then reads child names or node
 * bytes from it, optionally leaving a watch.
 */
package com.ralreno.fortress.zk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.KeeperException;

public class ZookeeperWrapper {

	/**
	 * 连接 servers:port 下的 root，返回已启动的客户端。
	 */
	public CuratorFramework createClient(Map conf, List servers, Object port, String root) {
		// Each server becomes host:port and the root is appended as a chroot, so servers [a, b],
		// port 2181 and root /x give a:2181,b:2181/x.
		List<String> hosts = new ArrayList<String>();
		for (Object server : servers) {
			hosts.add(server + ":" + port);
		}
		// Waits 1000 ms as the base sleep and grows it exponentially over at most 3 retries.
		CuratorFramework client = CuratorFrameworkFactory.newClient(String.join(",", hosts) + root,
				new ExponentialBackoffRetry(1000, 3));
		// The client is already started when returned; the caller owns it and closes it.
		client.start();
		return client;
	}

	public List<String> getChildren(CuratorFramework client, String path, boolean watch) throws Exception {
		// Unlike getData below, a missing path is not caught here, so Curator's NoNodeException
		// reaches the caller.
		return watch ? client.getChildren().watched().forPath(path) : client.getChildren().forPath(path);
	}

	/**
	 * 节点不存在时返回null。
	 */
	public byte[] getData(CuratorFramework client, String path, boolean watch) throws Exception {
		try {
			return watch ? client.getData().watched().forPath(path) : client.getData().forPath(path);
		} catch (KeeperException.NoNodeException e) {
			return null;
		}
	}
}
