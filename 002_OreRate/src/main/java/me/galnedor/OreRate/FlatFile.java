/*
 * Keeps a string-keyed property map in insertion order and mirrors it to a UTF-8 text file of
 * key=value lines. The constructor loads the file if it exists. Later reads and writes act only on
 * the in-memory map until save rewrites the whole file, starting with a header comment line. Typed
 * getters parse the stored text on each call and return an empty string, zero or false for a
 * missing key. The numeric helpers do exact BigDecimal arithmetic and store the result back as
 * text.
 */
package me.galnedor.OreRate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONValue;

public final class FlatFile {
	/**
	 * Insertion order is kept so a saved file lists entries in the order they were read or set.
	 * The setters here store strings, but rebuild can put any object.
	 */
	private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
	private String filename;
	protected OreRate plugin;
	private Logger log;
	private String pName;

	/**
	 * Loading happens only when the file is present. Otherwise the map starts empty and nothing is
	 * written until save.
	 */
	public FlatFile(String filename, OreRate plugin) {
		this.plugin = plugin;
		this.pName = plugin.getDescription().getName();
		this.log=plugin.log;
		this.filename = filename;
		File file = new File(filename);
		if (file.exists()) {
			load();
		}
	}

	public void load() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));

			String line;
			int cc = 0;
			int lc = 0;

			while ((line = br.readLine()) != null) {
				if (line.length() > 0 && line.charAt(0) == '#' && lc != 0) {
					properties.put('#' + String.valueOf(cc++), line.substring(line.indexOf(' ') + 1).trim());
					continue;
				}

				int delim = -1;
				// The line is split at the first '=', so a value may contain '=': "a = b=c" gives
				// key "a" and value "b=c". Lines with no '=', such as blank lines, are ignored.
				if ((delim = line.indexOf('=')) != -1) {
					String key = line.substring(0, delim).trim();
					String val = line.substring(delim + 1).trim();
					// A repeated key keeps its first position in the map but takes the last value
					// read.
					properties.put(key, val);
				}
			}
		} catch (FileNotFoundException ex) {
			log.log(Level.SEVERE, '[' + pName + "]: Couldn't find file " + filename, ex);
		} catch (IOException ex) {
			log.log(Level.SEVERE, '[' + pName + "]: Unable to save " + filename, ex);
		} finally {
			// Closing happens in finally so the stream is released even after a read error. Errors
			// are only logged, so a failed load keeps whatever lines were read before it.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				log.log(Level.SEVERE, '[' + pName + "]: Unable to save " + filename, ex);
			}
		}
	}

	public void save() {
		BufferedWriter bw = null;
		try {
			// FileOutputStream truncates the file, so every save writes the whole map from
			// scratch.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
			bw.write("# " + pName + " Config File");
			bw.newLine();
			if (properties.size() > 0) {
				Set<?> set = properties.entrySet();
				Iterator<?> i = set.iterator();
				while (i.hasNext()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
					String key = (String) entry.getKey();
					String val = entry.getValue().toString();
					// Keys starting with '#' are written as comment lines holding only their
					// value, e.g. key "#0" with value "note" becomes "# note".
					if (key.charAt(0) == '#') {
						bw.write("# " + val);
						bw.newLine();
						continue;
					}
					bw.write(key + '=' + val);
					bw.newLine();
				}
			}
		} catch (FileNotFoundException ex) {
			log.log(Level.SEVERE, '[' + pName + "]: Couldn't find file " + filename, ex);
		} catch (IOException ex) {
			log.log(Level.SEVERE, '[' + pName + "]: Unable to save " + filename, ex);
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException ex) {
				log.log(Level.SEVERE, '[' + pName + "]: Unable to save " + filename, ex);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public String toJSON() {
		// Serializes the map as one JSON object, iterating it in insertion order.
		return JSONValue.toJSONString(properties);
	}

	/**
	 * Replaces every entry and writes the file at once, so the file ends up holding exactly
	 * newMap.
	 */
	public void rebuild(LinkedHashMap<String, Object> newMap) {
		properties.clear();
		properties.putAll(newMap);
		this.save();
	}

	public boolean match(LinkedHashMap<String, Object> prop) {
		// True when every key of prop is present here. Extra keys here and differing values don't
		// affect the result.
		return properties.keySet().containsAll(prop.keySet());
	}

	public boolean keyExists(String key) {
		return properties.containsKey(key);
	}

	public Set<String> getKeys() {
		// Returns live views of the map, so removing through them changes the stored properties.
		return properties.keySet();
	}

	public Collection<Object> getValues() {
		return properties.values();
	}

	public boolean isEmpty(String key) {
		// A missing key counts as empty, because getString returns "" for it.
		return getString(key).length() == 0 ? true : false;
	}

	public void inc(String key) {
		// The stored text is parsed as BigDecimal, so "2.5" becomes "3.5" with no rounding. A
		// missing key or non-numeric text throws instead of changing anything.
		BigDecimal v = (new BigDecimal(properties.get(key).toString())).add(new BigDecimal("1"));
		properties.put(key, v.toString());
	}

	public void add(String key, Number n) {
		BigDecimal v = (new BigDecimal(properties.get(key).toString())).add(new BigDecimal(n.toString()));
		properties.put(key, v.toString());
	}

	public void sub(String key, Number n) {
		BigDecimal v = (new BigDecimal(properties.get(key).toString())).subtract(new BigDecimal(n.toString()));
		properties.put(key, v.toString());
	}

	public boolean remove(String key) {
		// True only when the key existed with a non-null value.
		return properties.remove(key) != null;
	}

	public void setString(String key, String value) {
		properties.put(key, value);
	}

	public void setNumber(String key, Number value) {
		// Numbers and booleans are stored as their String.valueOf text, so save and the getters
		// handle every value the same way.
		properties.put(key, String.valueOf(value));
	}

	public void setBool(String key, boolean value) {
		properties.put(key, String.valueOf(value));
	}

	public String getString(String key) {
		// A missing key yields "" rather than null.
		return properties.containsKey(key) ? properties.get(key).toString() : "";
	}

	public byte getByte(String key) {
		// Each numeric getter parses on every call. A missing key gives 0, but a present value
		// that is non-numeric or out of range throws NumberFormatException, e.g. "300" for
		// getByte.
		return properties.containsKey(key) ? Byte.parseByte(properties.get(key).toString()) : (byte) 0;
	}

	public short getShort(String key) {
		return properties.containsKey(key) ? Short.parseShort(properties.get(key).toString()) : (short) 0;
	}

	public int getInt(String key) {
		return properties.containsKey(key) ? Integer.parseInt(properties.get(key).toString()) : 0;
	}

	public double getDouble(String key) {
		return properties.containsKey(key) ? Double.parseDouble(properties.get(key).toString()) : 0;
	}

	public long getLong(String key) {
		return properties.containsKey(key) ? Long.parseLong(properties.get(key).toString()) : 0;
	}

	public float getFloat(String key) {
		return properties.containsKey(key) ? Float.parseFloat(properties.get(key).toString()) : 0;
	}

	public boolean getBool(String key) {
		// parseBoolean yields true only for "true", ignoring case. Any other text gives false.
		return properties.containsKey(key) ? Boolean.parseBoolean(properties.get(key).toString()) : false;
	}
}
