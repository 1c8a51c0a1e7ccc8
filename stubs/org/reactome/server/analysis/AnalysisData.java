/*
 * Part of the stand-in for the Reactome AnalysisService (see AnalysisService): the data it answers
 * from (read from a file like analysis-data.tsv beside this class) and the over-representation /
 * expression analysis of a submitted identifier list against it.
 */
package org.reactome.server.analysis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

class AnalysisData {

	static class Pathway {
		long dbId;
		String stId;
		String name;
		long speciesDbId;
		/** accessions of the molecules of its reactions */
		Set<String> entities = new LinkedHashSet<String>();
		List<Reaction> reactions = new ArrayList<Reaction>();
	}

	static class Reaction {
		long dbId;
		Set<String> participants = new LinkedHashSet<String>();
	}

	/** One pathway of a result: its counts, p-value, FDR and the mean expression per column. */
	static class PathwayHit {
		Pathway pathway;
		int total;
		int found;
		double pValue;
		double fdr;
		double[] exp;
	}

	/** The result of one analysis: the hit pathways in p-value order. */
	static class Result {
		String type;
		List<String> columnNames = new ArrayList<String>();
		Double min;
		Double max;
		int identifiersNotFound;
		/** accessions matched by the submitted identifiers */
		Set<String> found = new LinkedHashSet<String>();
		List<PathwayHit> hits = new ArrayList<PathwayHit>();
		List<String> warnings = new ArrayList<String>();
	}

	Map<Long, String[]> species = new HashMap<Long, String[]>(); // dbId -> {taxId, name}
	/** every identifier (upper case), accessions included, to the accession of its molecule */
	private Map<String, String> accessionOf = new HashMap<String, String>();
	private Map<Long, Pathway> pathways = new LinkedHashMap<Long, Pathway>();

	/** Reads the data; a line it cannot use throws IOException naming the line. */
	static AnalysisData load(Reader in) throws IOException {
		AnalysisData data = new AnalysisData();
		BufferedReader reader = new BufferedReader(in);
		String line;
		int lineNum = 0;
		while ((line = reader.readLine()) != null) {
			lineNum++;
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			try {
				if (f[0].equals("species") && f.length == 4) {
					data.species.put(Long.valueOf(f[1]), new String[] { f[2], f[3] });
				} else if (f[0].equals("entity") && f.length == 3) {
					data.accessionOf.put(f[1].toUpperCase(), f[1]);
					for (String id : f[2].split(",")) {
						data.accessionOf.put(id.trim().toUpperCase(), f[1]);
					}
				} else if (f[0].equals("pathway") && f.length == 5) {
					Pathway p = new Pathway();
					p.dbId = Long.parseLong(f[1]);
					p.stId = f[2];
					p.speciesDbId = Long.parseLong(f[3]);
					p.name = f[4];
					if (!data.species.containsKey(p.speciesDbId)) {
						throw new IOException("unknown species " + p.speciesDbId);
					}
					data.pathways.put(p.dbId, p);
				} else if (f[0].equals("reaction") && f.length == 5) {
					Reaction r = new Reaction();
					r.dbId = Long.parseLong(f[1]);
					Pathway p = data.pathways.get(Long.valueOf(f[2]));
					if (p == null) {
						throw new IOException("unknown pathway " + f[2]);
					}
					for (String acc : f[3].split(",")) {
						if (!acc.equals(data.accessionOf.get(acc.toUpperCase()))) {
							throw new IOException("unknown entity " + acc);
						}
						r.participants.add(acc);
					}
					p.reactions.add(r);
					p.entities.addAll(r.participants);
				} else {
					throw new IOException("unknown line kind or wrong number of columns");
				}
			} catch (NumberFormatException e) {
				throw new IOException("line " + lineNum + ": " + e.getMessage());
			} catch (IOException e) {
				throw new IOException("line " + lineNum + ": " + e.getMessage());
			}
		}
		return data;
	}

	/** A pathway by DB_ID or stable id; null if there is none. */
	Pathway getPathway(String id) {
		for (Pathway p : pathways.values()) {
			if (id.equals(String.valueOf(p.dbId)) || id.equalsIgnoreCase(p.stId)) {
				return p;
			}
		}
		return null;
	}

	/** DB_IDs of the reactions of the pathway in which one of the found molecules takes part. */
	static List<Long> matchingReactions(Pathway pathway, Set<String> found) {
		Set<Long> ids = new TreeSet<Long>();
		for (Reaction r : pathway.reactions) {
			for (String acc : r.participants) {
				if (found.contains(acc)) {
					ids.add(r.dbId);
				}
			}
		}
		return new ArrayList<Long>(ids);
	}

	/**
	 * Analyses a submitted identifier list. Format: one identifier per line, optionally followed by
	 * numbers (expression values, one per column); a first line starting with '#' names the
	 * columns; fields are separated by tabs, commas, semicolons or spaces. A line of several
	 * non-numeric fields is a list of identifiers. When the first line carries values, lines with
	 * another number of values are left out (with a warning).
	 */
	Result analyse(String submission) {
		Result result = new Result();
		List<String> identifiers = new ArrayList<String>();
		List<double[]> values = new ArrayList<double[]>();
		String[] header = null;
		int columns = -1;
		for (String line : submission.split("\r?\n")) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.startsWith("#")) {
				if (columns < 0 && header == null) {
					header = line.substring(1).trim().split("[\\s,;]+");
				}
				continue;
			}
			String[] fields = line.split("[\\s,;]+");
			double[] lineValues = new double[fields.length - 1];
			try {
				for (int i = 1; i < fields.length; i++) {
					lineValues[i - 1] = Double.parseDouble(fields[i]);
				}
			} catch (NumberFormatException e) {
				lineValues = null;
			}
			if (columns < 0) {
				columns = lineValues == null ? 0 : lineValues.length;
			}
			if (columns > 0) {
				if (lineValues == null || lineValues.length != columns) {
					result.warnings.add("Line skipped, it does not have " + columns + " values: " + line);
					continue;
				}
				identifiers.add(fields[0]);
				values.add(lineValues);
			} else if (lineValues == null) {
				for (String field : fields) {
					identifiers.add(field);
				}
			} else {
				identifiers.add(fields[0]);
			}
		}
		columns = Math.max(columns, 0);
		result.type = columns > 0 ? "EXPRESSION" : "OVERREPRESENTATION";
		for (int c = 0; c < columns; c++) {
			result.columnNames.add(header != null && c + 1 < header.length ? header[c + 1] : "Column " + (c + 1));
		}

		// the submitted identifiers by the molecule they name, with their values
		Map<String, List<double[]>> valuesOf = new LinkedHashMap<String, List<double[]>>();
		for (int i = 0; i < identifiers.size(); i++) {
			String acc = accessionOf.get(identifiers.get(i).toUpperCase());
			if (acc == null) {
				result.identifiersNotFound++;
				continue;
			}
			if (!valuesOf.containsKey(acc)) {
				valuesOf.put(acc, new ArrayList<double[]>());
			}
			if (columns > 0) {
				valuesOf.get(acc).add(values.get(i));
			}
		}
		for (double[] v : values) {
			for (double d : v) {
				result.min = result.min == null ? d : Math.min(result.min, d);
				result.max = result.max == null ? d : Math.max(result.max, d);
			}
		}
		result.found.addAll(valuesOf.keySet());

		// over-representation: hypergeometric test of the pathway's share of the found molecules
		Set<String> universe = new LinkedHashSet<String>(accessionOf.values());
		for (Pathway p : pathways.values()) {
			PathwayHit hit = new PathwayHit();
			hit.pathway = p;
			hit.total = p.entities.size();
			hit.exp = new double[columns];
			int submittedValues = 0;
			for (String acc : p.entities) {
				if (!valuesOf.containsKey(acc)) {
					continue;
				}
				hit.found++;
				for (double[] v : valuesOf.get(acc)) {
					for (int c = 0; c < columns; c++) {
						hit.exp[c] += v[c];
					}
					submittedValues++;
				}
			}
			if (hit.found == 0) {
				continue;
			}
			for (int c = 0; c < columns; c++) {
				hit.exp[c] /= submittedValues;
			}
			hit.pValue = new HypergeometricDistribution(universe.size(), hit.total, result.found.size())
					.upperCumulativeProbability(hit.found);
			int at = 0;
			while (at < result.hits.size() && result.hits.get(at).pValue <= hit.pValue) {
				at++;
			}
			result.hits.add(at, hit);
		}
		// Benjamini-Hochberg false discovery rate
		int m = result.hits.size();
		double fdr = 1.0;
		for (int i = m - 1; i >= 0; i--) {
			PathwayHit hit = result.hits.get(i);
			fdr = Math.min(fdr, hit.pValue * m / (i + 1));
			hit.fdr = fdr;
		}
		return result;
	}
}
