/*
 * Parses UTF-8 INI text from a stream into a map from section name to that section's key/value
 * map, and wraps the result in an EnvConfig. Each line is trimmed, then skipped if it starts with
 * #, taken as a section switch if it is [name], or stored under the current section if it is
 * name=value.
 */
package com.prirotor.hunter.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class IniFileUtil {

	/**
	 * 读取配置文件
	 * @param fileIs 配置文件输入流
	 * @return ini格式的配置内容
	 */
	public static Map<String, Map<String, String>> read(InputStream fileIs) {
		// Keys before any header go to this section; it is registered up front, so even empty
		// input returns a map holding it.
		String section = "YH";// 默认段名
		Map<String, Map<String, String>> iniMap = new HashMap<String, Map<String, String>>();
		Map<String, String> childMap = new HashMap<String, String>();
		iniMap.put(section, childMap);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(fileIs, "UTF-8"));
			String iniLine = null; // 临时读取数据
			while ((iniLine = reader.readLine()) != null) {
				iniLine = iniLine.trim();
				if (iniLine.matches("^\\#.*$")) { // 忽略注释行
					continue;
				}
				if (iniLine.matches("^\\[\\S+\\]$")) { // 如果是段落行
					// 匹配[]
					String temp = iniLine.replaceFirst("^\\[(\\S+)\\]$", "$1");
					// A repeated header makes its earlier section current again.
					section = temp;// 重新赋值段名
					if (!iniMap.containsKey(temp)) { // 段落名不存在时新建
						childMap = new HashMap<String, String>();
						iniMap.put(section, childMap); // 存入IniMap中
					}
					continue;
				}
				// The name must have no whitespace, so "a = b" is dropped, while "a=b=c" splits at
				// the first = into "a" and "b=c".
				if (iniLine.matches("^\\S+=.*$")) {
					int i = iniLine.indexOf("=");// 第一个=的位置
					String name = iniLine.substring(0, i).trim();
					String value = iniLine.substring(i + 1).trim();
					if (iniMap.containsKey(section)) {
						childMap = iniMap.get(section);
						// A repeated key in the same section overwrites the earlier value.
						childMap.put(name, value);
					} else {// 当前段落不存在时新建
						childMap = new HashMap<String, String>();
						childMap.put(name, value);
						iniMap.put(section, childMap);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			IoUtil.closeSilently(reader);
		}
		return iniMap;
	}
	public static EnvConfig newEnvConfig(InputStream configiniIs) {
		return new EnvConfig(read(configiniIs));
	}
	
}
