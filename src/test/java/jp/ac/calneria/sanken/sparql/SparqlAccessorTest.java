/*
 * Tests SparqlAccessor against the loopback endpoint and against the in-memory repository classes.
 * setUp builds an EndpointSettings for the endpoint URL. Each test then calls accessor methods
 * either directly or with a Waiter listener, whose queue carries results from the worker thread
 * back to the test thread. values() turns rows into sets of short names, so the order of rows
 * never matters. Further tests parse each result format, export results to files, write settings
 * to XML and read them back, and edit triples through AllegroEditor.
 */
package jp.ac.calneria.sanken.sparql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.ac.calneria.sanken.sparql.edit.AllegroEditor;

import org.junit.Before;
import org.junit.Test;

public class SparqlAccessorTest{

	/**
	 * The resource prefix used in data.ttl; values() removes it so results compare as names such
	 * as "Tokyo".
	 */
	public static final String R = "http://localhost:3030/ds/resource/";
	/**
	 * OPTIONAL keeps cities that have no population, so pop is unbound for them; the file export
	 * test counts on those empty cells.
	 */
	public static final String CITIES = "select ?s ?pop where {?s a <http://localhost:3030/ds/class/City> OPTIONAL {?s <" + R + "population> ?pop}}";

	private EndpointSettings setting;

	@Before
	public void setUp() throws Exception{
		setting = new EndpointSettings(LoopbackEndpoint.url());
		setting.setNamespaces("http://localhost:3030/ds/class,http://localhost:3030/ds/resource");
	}

	/** Collects what a result listener hears. */
	static class Waiter implements SparqlResultListener{
		/**
		 * Results and exceptions share one queue, so take() returns whichever comes first and the
		 * caller casts it to what it expects.
		 */
		final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();

		public void resultReceived(SparqlResultSet result){
			heard.add(result);
		}

		public void uncaughtException(Thread thread, Throwable e){
			heard.add(e);
		}

		Object take() throws InterruptedException{
			// Returns null after 30 seconds, so a listener that is never called makes the test
			// fail instead of hang.
			return heard.poll(30, TimeUnit.SECONDS);
		}
	}

	/**
	 * Uses each node's string form minus R, so literals keep their language tag, as in "Osaka@en".
	 * The set merges duplicates, and a row without the key throws.
	 */
	static Set<String> values(List<Map<String, RDFNode>> rows, String key){
		Set<String> ret = new HashSet<String>();
		for(Map<String, RDFNode> row : rows){
			ret.add(row.get(key).toString().replace(R, ""));
		}
		return ret;
	}

	@Test
	public void executeQueryHandsRowsToListenerAndQueryToLog() throws Exception{
		final List<String> log = new ArrayList<String>();
		SparqlAccessor accessor = new SparqlAccessor(setting, new SparqlQueryListener(){
			public void sparqlExecuted(String query){
				log.add(query);
			}
		});
		Waiter waiter = new Waiter();
		accessor.executeQuery(CITIES, waiter);
		SparqlResultSet set = (SparqlResultSet)waiter.take();
		assertEquals(new HashSet<String>(Arrays.asList("Tokyo", "Osaka", "Kyoto", "Paris")), values(set.getResult(), "s"));
		// Exactly one log entry, equal to the query text, means the query listener fired once with
		// the query unchanged.
		assertEquals(Arrays.asList(CITIES), log);
	}

	@Test
	public void failingQueryReachesUncaughtException() throws Exception{
		Waiter waiter = new Waiter();
		// The unclosed brace makes the endpoint answer 400; the test checks only that a Throwable
		// reached the listener.
		new SparqlAccessor(setting).executeQuery("select ?s where {", waiter);
		assertTrue(waiter.take() instanceof Throwable);
	}

	@Test
	public void findSubjectByEachTargetAndMatch() throws Exception{
		SparqlAccessor accessor = new SparqlAccessor(setting);
		// Each row holds the target, the exact-match flag, the keyword, then the expected names.
		// For example, a partial "Fra" on objects finds France and Paris, but with the
		// label-object target it finds only France.
		Object[][] cases = {
			{SparqlAccessor.FIND_TARGET_ALL, false, "Tokyo", "Tokyo", "Tokyo_Tower"},
			{SparqlAccessor.FIND_TARGET_ALL, true, "Tokyo", "Tokyo"},
			{SparqlAccessor.FIND_TARGET_SUBJECT, false, "Tokyo", "Tokyo", "Tokyo_Tower"},
			{SparqlAccessor.FIND_TARGET_SUBJECT, true, "Tokyo", "Tokyo"},
			{SparqlAccessor.FIND_TARGET_OBJECT, false, "Fra", "France", "Paris"},
			{SparqlAccessor.FIND_TARGET_OBJECT, true, "France", "France", "Paris"},
			{SparqlAccessor.FIND_TARGET_LABEL_OBJECT, false, "Fra", "France"},
			{SparqlAccessor.FIND_TARGET_LABEL_OBJECT, true, "東京", "Tokyo"},
		};
		for(Object[] c : cases){
			// The arguments are keyword, exact flag, limit 10, offset 0 and target. No expected
			// set is larger than the limit, so no row may report a next page.
			SparqlResultSet set = accessor.findSubject((String)c[2], (Boolean)c[1], 10, 0, (Integer)c[0]);
			Set<String> expected = new HashSet<String>();
			for(int i=3;i<c.length;i++){
				expected.add((String)c[i]);
			}
			assertEquals(Arrays.toString(c), expected, values(set.getResult(), "s"));
			assertFalse(set.isHasNext());
		}
	}

	@Test
	public void findSubjectPagesWithLimitAndOffset() throws Exception{
		SparqlAccessor accessor = new SparqlAccessor(setting);
		Waiter waiter = new Waiter();
		// The first page comes through the listener and the second is fetched directly. Six
		// subjects in pages of 4 give 4 rows with more to come, then 2 rows with none.
		accessor.findSubject("ds/class", false, 4, 0, SparqlAccessor.FIND_TARGET_OBJECT, waiter);
		SparqlResultSet first = (SparqlResultSet)waiter.take();
		SparqlResultSet second = accessor.findSubject("ds/class", false, 4, 4, SparqlAccessor.FIND_TARGET_OBJECT);
		assertEquals(4, first.getResult().size());
		assertTrue(first.isHasNext());
		assertEquals(2, second.getResult().size());
		assertFalse(second.isHasNext());
		Set<String> all = values(first.getResult(), "s");
		all.addAll(values(second.getResult(), "s"));
		// Six distinct names across both pages show that the pages don't overlap.
		assertEquals(6, all.size());
	}

	@Test
	public void findTripleFromSubjectGivesPropertiesAndValues() throws Exception{
		Waiter waiter = new Waiter();
		new SparqlAccessor(setting).findTripleFromSubject(R + "Osaka", waiter);
		List<Map<String, RDFNode>> rows = ((SparqlResultSet)waiter.take()).getResult();
		assertEquals(4, rows.size());
		// Osaka has four triples, among them both language-tagged labels and the country.
		assertTrue(values(rows, "o").containsAll(Arrays.asList("Japan", "Osaka@en", "大阪@ja")));
	}

	@Test
	public void customParametersReadJsonXmlAndTsv() throws Exception{
		// Each output value is what the loopback endpoint reads to pick its format, and the paired
		// result type must match it so the rows parse.
		setting.setUseCustomParam(true);
		setting.setQueryKey("query");
		String[] outputs = {"json", "xml", "tsv"};
		int[] types = {EndpointSettings.RESULT_TYPE_JSON, EndpointSettings.RESULT_TYPE_XML, EndpointSettings.RESULT_TYPE_TSV};
		for(int i=0;i<outputs.length;i++){
			setting.setOption("output=" + outputs[i]);
			setting.setResultType(types[i]);
			List<Map<String, RDFNode>> rows = new SparqlAccessor(setting).executeQuery(CITIES);
			assertEquals(outputs[i], new HashSet<String>(Arrays.asList("Tokyo", "Osaka", "Kyoto", "Paris")), values(rows, "s"));
		}
	}

	@Test
	public void saveResultWritesTsvAndCsvFiles() throws Exception{
		SparqlAccessor accessor = new SparqlAccessor(setting);
		List<Map<String, RDFNode>> rows = accessor.executeQuery(CITIES);
		String[] separators = {"\t", ","};
		int[] types = {SparqlAccessor.OUTPUT_TYPE_TSV, SparqlAccessor.OUTPUT_TYPE_CSV};
		for(int i=0;i<types.length;i++){
			File file = File.createTempFile("result", ".txt");
			// Temporary files are removed when the JVM exits.
			file.deleteOnExit();
			assertTrue(accessor.saveResult(rows, types[i], file));
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			// One header line plus the four city rows.
			assertEquals(5, lines.size());
			List<String> header = Arrays.asList(lines.get(0).split(separators[i]));
			assertEquals(new HashSet<String>(Arrays.asList("s", "pop")), new HashSet<String>(header));
			for(String line : lines.subList(1, 5)){
				// A limit of -1 keeps trailing empty strings, so an unbound pop at the end of a
				// line still counts as a cell.
				String[] cells = line.split(separators[i], -1);
				String pop = cells[header.indexOf("pop")];
				// Only Tokyo has a population in the data: its cell starts with 13960000, and
				// every other city's pop cell is empty.
				assertEquals(line, cells[header.indexOf("s")].endsWith("Tokyo"), pop.startsWith("13960000"));
				assertEquals(line, !cells[header.indexOf("s")].endsWith("Tokyo"), pop.isEmpty());
			}
		}
	}

	@Test
	public void settingsAreWrittenAndReadBack() throws Exception{
		EndpointSettings created = EndpointSettingsManager.instance.getSetting("http://settings.test/sparql");
		// getSetting creates the entry on the first call and returns the same instance afterwards.
		assertSame(created, EndpointSettingsManager.instance.getSetting("http://settings.test/sparql"));
		created.setQueryKey("query");
		created.setResultType(EndpointSettings.RESULT_TYPE_TSV);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EndpointSettings.outputXML(out, EndpointSettingsManager.instance.getSettings());
		// Emptying the manager before loading shows that the values checked below come from the
		// XML and not from the earlier object.
		EndpointSettingsManager.instance.setSettings(new EndpointSettings[0]);
		EndpointSettingsManager.instance.setSettings(EndpointSettings.inputXML(new ByteArrayInputStream(out.toByteArray())));
		EndpointSettings read = EndpointSettingsManager.instance.getSetting("http://settings.test/sparql");
		assertEquals("query", read.getQueryKey());
		assertEquals(EndpointSettings.RESULT_TYPE_TSV, read.getResultType());
	}

	@Test
	public void editableEndpointSearchesTriplesAddedAndRemovedThroughAllegroEditor() throws Exception{
		EndpointSettings editable = new EndpointSettings("http://agraph.test/endpoint/test");
		editable.setEditable(true);
		SparqlAccessor accessor = new SparqlAccessor(editable);
		// The repository classes keep one in-memory graph for each server URL and repository name
		// for the life of the program. Editors and the accessor made for the same setting
		// therefore see the same triples.
		AllegroEditor editor = new AllegroEditor(accessor, editable.getRepositoryURL(), editable.getRepository(), null, null);
		editor.addTriple(R + "Sakura", "http://www.w3.org/2000/01/rdf-schema#label", "Sakura");
		editor.addTriple(R + "Sakura", R + "country", R + "Japan");
		assertEquals(new HashSet<String>(Arrays.asList("Sakura")), values(accessor.findSubject("Sakura", true, 10, 0, SparqlAccessor.FIND_TARGET_ALL).getResult(), "s"));
		List<Map<String, RDFNode>> triples = accessor.findTripleFromSubject(R + "Sakura");
		assertEquals(new HashSet<String>(Arrays.asList("Sakura", "Japan")), values(triples, "o"));
		for(Map<String, RDFNode> triple : triples){
			// A fresh editor for each removal still hits the same graph. The object is passed as
			// an RDFNode, so a literal and a resource stay distinct.
			new AllegroEditor(accessor, editable.getRepositoryURL(), editable.getRepository(), null, null).removeTriple(R + "Sakura", triple.get("p").toString(), triple.get("o"));
		}
		assertTrue(accessor.findTripleFromSubject(R + "Sakura").isEmpty());
	}
}
