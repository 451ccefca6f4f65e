/*
 * Finds fortress.yaml on the class path, parses it with SnakeYAML and returns the top-level
 * settings as a map.
 */
package com.ralreno.fortress.config;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class Config {

	/**
	 * 读取类路径上第一个fortress.yaml的配置。
	 */
	public static Map<Object, Object> readFortressConfig() throws Exception {
		try (InputStream in = Config.class.getClassLoader().getResourceAsStream("fortress.yaml")) {
			return new Yaml().load(in);
		}
	}
}
