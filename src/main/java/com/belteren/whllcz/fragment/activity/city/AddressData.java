/*
 * Reads the whole table once, on first use of the class, into three parallel arrays indexed by
 * province, then city within that province, then county within that city.
 */
package com.belteren.whllcz.fragment.activity.city;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、县数据，读自同目录的 address.txt：每行一省，"省|市:县,县|市:县,..."
 */
public class AddressData {
	public static final String[] PROVINCES;
	public static final String[][] CITIES;
	public static final String[][][] COUNTIES;

	static {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					AddressData.class.getResourceAsStream("address.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped so they never become empty provinces.
				if (line.length() > 0) {
					lines.add(line);
				}
			}
			reader.close();
		} catch (Exception e) {
			throw new IllegalStateException("address.txt", e);
		}
		PROVINCES = new String[lines.size()];
		CITIES = new String[lines.size()][];
		COUNTIES = new String[lines.size()][][];
		for (int p = 0; p < lines.size(); p++) {
			String[] parts = lines.get(p).split("\\|");
			PROVINCES[p] = parts[0];
			CITIES[p] = new String[parts.length - 1];
			COUNTIES[p] = new String[parts.length - 1][];
			for (int c = 1; c < parts.length; c++) {
				String[] city = parts[c].split(":");
				CITIES[p][c - 1] = city[0];
				// Example: a part "A:x,y" sets city A with counties {x, y} at index c - 1, since
				// parts[0] is the province name.
				COUNTIES[p][c - 1] = city[1].split(",");
			}
		}
	}
}
