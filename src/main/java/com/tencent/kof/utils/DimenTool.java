/*
 * Generates per-screen copies of an Android module's base dimens.xml, found under the working
 * directory. gen reads every line of app/src/main/res/values/dimens.xml into all builders before
 * writing anything. For each line holding a closing dimen tag, it multiplies the numeric value by
 * a factor chosen per target folder and rebuilds the line; all other lines are copied unchanged.
 * It then prints five of the results and saves each builder through writeFile into its qualified
 * values folder. main simply runs gen.
 */
package com.tencent.kof.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class DimenTool {

	public static void gen() {
		String filePath = Class.class.getClass().getResource("/").getPath(); 
		System.out.println(filePath);
		System.out.println(System.getProperty("user.dir"));
		// Resolved against user.dir, so the tool must be started from the project root.
		File f = new File(System.getProperty("user.dir")+"/app/src/main/res/values/dimens.xml");
		StringBuilder s480 = new StringBuilder();
		StringBuilder s600 = new StringBuilder();
		StringBuilder s720 = new StringBuilder();
		StringBuilder s800 = new StringBuilder();
		StringBuilder s820 = new StringBuilder();

		StringBuilder sFWVGA = new StringBuilder();
		StringBuilder sWVGA = new StringBuilder();
		StringBuilder s2560x1800 = new StringBuilder();

		StringBuilder sXxhdpi = new StringBuilder();

		StringBuilder s768x1280 = new StringBuilder();
		StringBuilder s720x1280 = new StringBuilder();
		StringBuilder sQVGA = new StringBuilder();
		StringBuilder sWQVGA = new StringBuilder();
		StringBuilder sFWQVGA = new StringBuilder();
		StringBuilder sHVGA = new StringBuilder();
		StringBuilder sWXGA = new StringBuilder();


		BufferedReader br = null;
		try {
			System.out.println("生成不同分辨率：");
			int line = 1;
			br = new BufferedReader(new FileReader(f));
			String result;
			while ((result = br.readLine()) != null) {
				// Only single-line entries are scaled; a dimen split across lines passes through
				// unchanged.
				if (result.contains("</dimen>")) {
					// start keeps everything up to the first '>', e.g. `<dimen name="pad">`, so a
					// name containing '>' would cut it short.
					String start = result.substring(0,result.indexOf(">")+1);
					// end begins two characters before the last '<', so it keeps a two-letter unit
					// with the closing tag, e.g. "dp</dimen>".
					String end    = result.substring(result.lastIndexOf("<")-2);
					// For `<dimen name="pad">20dp</dimen>` this parses "20". The value must be a
					// whole number followed by exactly two unit letters; "1.5dp" throws
					// NumberFormatException, which the IOException catch below does not handle, so
					// gen stops and writes nothing.
					int value = Integer.valueOf(result.substring(result.indexOf(">")+1,result.indexOf("</dimen>")-2));
					// Math.round gives a long that is cast back to int: 20 * 0.6 = 12, and 25 *
					// 0.75 = 18.75 rounds to 19.
					s480.append(start).append((int)Math.round(value*0.6)).append(end).append("\n");
					s600.append(start).append((int)Math.round(value*0.75)).append(end).append("\n");
					s720.append(start).append((int)Math.round(value*0.9)).append(end).append("\n");
					sFWVGA.append(start).append((int)Math.round(value*0.6)).append(end).append("\n");
					sWVGA.append(start).append((int) Math.round(value * 0.6)).append(end).append("\n");
					s2560x1800.append(start).append((int)Math.round(value*1.2)).append(end).append("\n");
					sXxhdpi.append(start).append((int)Math.round(value*0.7)).append(end).append("\n");
					s768x1280.append(start).append((int) Math.round(value * 0.7)).append(end).append("\n");
					s720x1280.append(start).append((int) Math.round(value * 0.7)).append(end).append("\n");
					sQVGA.append(start).append((int) Math.round(value * 0.5)).append(end).append("\n");
					sWQVGA.append(start).append((int) Math.round(value * 0.5)).append(end).append("\n");
					sFWQVGA.append(start).append((int) Math.round(value * 0.5)).append(end).append("\n");
					sHVGA.append(start).append((int) Math.round(value * 0.5)).append(end).append("\n");
					sWXGA.append(start).append((int) Math.round(value * 1.5)).append(end).append("\n");
					// The sw800 and w820 outputs keep the original values, an effective factor of
					// 1.
					s800.append(result).append("\n");
					s820.append(result).append("\n");
				} else {
					s480.append(result).append("\n");
					s600.append(result).append("\n");
					s720.append(result).append("\n");
					s800.append(result).append("\n");
					sFWVGA.append(result).append("\n");
					s820.append(result).append("\n");
					sWVGA.append(result).append("\n");
					s2560x1800.append(result).append("\n");
					sXxhdpi.append(result).append("\n");
					s768x1280.append(result).append("\n");
					s720x1280.append(result).append("\n");
					sQVGA.append(result).append("\n");
					sWQVGA.append(result).append("\n");
					sFWQVGA.append(result).append("\n");
					sHVGA.append(result).append("\n");
					sWXGA.append(result).append("\n");
				}
				line++;
			}
			br.close();


			// Only these five builders are echoed; the others are only written to disk.
			System.out.println("<!--  sw480 -->");
			System.out.println(s480);
			System.out.println("<!--  sw600 -->");
			System.out.println(s600);
			System.out.println("<!--  sw720 -->");
			System.out.println(s720);
			System.out.println("<!--  sw800 -->");
			System.out.println(s800);
			System.out.println("<!--  sw820 -->");
			System.out.println(s820);

			// FileWriter creates the file but not its folder, so each values-* folder must already
			// exist. A missing one fails only that write: writeFile prints the error and gen moves
			// on to the next file.
			String file1 = System.getProperty("user.dir")+"/app/src/main/res/values-sw480dp-land/dimens.xml";
			String file2 = System.getProperty("user.dir")+"/app/src/main/res/values-sw600dp-land/dimens.xml";
			String file3 = System.getProperty("user.dir")+"/app/src/main/res/values-sw720dp-land/dimens.xml";
			String file4 = System.getProperty("user.dir")+"/app/src/main/res/values-sw800dp-land/dimens.xml";
			String file5 = System.getProperty("user.dir")+"/app/src/main/res/values-w820dp/dimens.xml";

			String file6 = System.getProperty("user.dir")+"/app/src/main/res/values-854x480/dimens.xml";
			String file7 = System.getProperty("user.dir")+"/app/src/main/res/values-800x480/dimens.xml";
			String file8 = System.getProperty("user.dir")+"/app/src/main/res/values-2560x1800/dimens.xml";
			String file9 = System.getProperty("user.dir")+"/app/src/main/res/values-xxhdpi/dimens.xml";

			String file10 = System.getProperty("user.dir")+"/app/src/main/res/values-1280x768/dimens.xml";
			String file11 = System.getProperty("user.dir")+"/app/src/main/res/values-1280x720/dimens.xml";
			String file12 = System.getProperty("user.dir")+"/app/src/main/res/values-320x240/dimens.xml";
			String file13 = System.getProperty("user.dir")+"/app/src/main/res/values-400x240/dimens.xml";
			String file14 = System.getProperty("user.dir")+"/app/src/main/res/values-432x240/dimens.xml";
			String file15 = System.getProperty("user.dir")+"/app/src/main/res/values-480x320/dimens.xml";
			String file16 = System.getProperty("user.dir") + "/app/src/main/res/values-1280x800/dimens.xml";

			// Each call replaces the whole target file with the generated text.
			writeFile(file1, s480.toString(), "values-sw480dp-land");
			writeFile(file2, s600.toString(), "values-sw600dp-land");
			writeFile(file3, s720.toString(), "values-sw720dp-land");
			writeFile(file4, s800.toString(), "values-sw800dp-land");


			writeFile(file6, sFWVGA.toString(), "values-854x480");

			writeFile(file5, s820.toString(), "values-w820dp");
			writeFile(file7, sWVGA.toString(), "values-800x480");
			writeFile(file8, s2560x1800.toString(), "values-2560x1800");

			writeFile(file10, s768x1280.toString(), "vvalues-1280x768");
			writeFile(file11, s720x1280.toString(), "vvalues-1280x720");
			writeFile(file9, sXxhdpi.toString(), "values-xxhdpi");


			writeFile(file12, sQVGA.toString(), "values-320x240");
			writeFile(file13, sWQVGA.toString(), "values-400x240");
			writeFile(file14, sFWQVGA.toString(), "values-432x240");
			writeFile(file15, sHVGA.toString(), "values-480x320");
			writeFile(file16, sWXGA.toString(), "values-1280x800");


			writeFile(file7, sWVGA.toString(), "values-800x480");
			writeFile(file8, s2560x1800.toString(), "values-2560x1800");

			writeFile(file10, s768x1280.toString(), "vvalues-1280x768");
			writeFile(file11, s720x1280.toString(), "vvalues-1280x720");
			writeFile(file9, sXxhdpi.toString(), "values-xxhdpi");


			writeFile(file12, sQVGA.toString(), "values-320x240");
			writeFile(file13, sWQVGA.toString(), "values-400x240");
			writeFile(file14, sFWQVGA.toString(), "values-432x240");
			writeFile(file15, sHVGA.toString(), "values-480x320");
			writeFile(file16, sWXGA.toString(), "values-1280x800");



		} catch (IOException e) {
			// Reached when the base file cannot be opened or read; because this happens before any
			// writeFile call, no output file is touched.
			e.printStackTrace();
		} finally {
			// Closes the reader if reading failed before the close above; closing an already
			// closed BufferedReader has no effect.
			if (br != null) {
				try {
					br.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Writes dp to filePath, creating or truncating the file. println adds one more line break
	 * after content that already ends with one.
	 */
	public static void writeFile(String filePath, String dp, String name) {

		PrintWriter out = null;
		try {
			// If the FileWriter cannot be opened, out stays null and the method only prints the
			// stack trace.
			out = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));

			out.println(dp);

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (out != null) {
			// Closing flushes the BufferedWriter; without it the buffered text might never reach
			// the file.
			out.close();
		}

	}
	
	
	
	
	public static void main(String args[]) {
		gen();
	}

}
