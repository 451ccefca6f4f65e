/*
 * Turns bytes read back from ZooKeeper into an object by Java deserialization, and gives null for
 * null or empty content.
 */
package com.ralreno.fortress.cluster;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class Cluster {

	/**
	 * 空内容返回null，否则按Java序列化还原对象。
	 */
	public static Object maybeDeserialize(byte[] data) throws Exception {
		if (data == null || data.length == 0)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		}
	}
}
