/*
 * Runs a job class of the program from the command line and prints what it returns. main either
 * hands the arguments to the class's own static main, or opens the database and passes them to
 * runAll. runAll splits the arguments into calls at each "+" and feeds them all one growing
 * HashMap. params and typed turn key=value pairs into values, and run picks the method or
 * constructor. arguments then fills each parameter by its type or by its name in that HashMap, and
 * print walks the result into indented text.
 */
package TalveLio;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.ToIntFunction;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRSwapFile;
import net.sf.jasperreports.engine.util.JRLoader;
import resource.ResourceManager;

/**
 * The start: opens the database named by the settings, builds the secAdd, puts the key=value
 * arguments into the HashMap, calls a job's entry method and prints what comes back.
 *
 * java -jar target/talvelio.jar &lt;class&gt; [method] [key=value ...]
 *
 * A value is a String; key:int=5, key:bool=true, key:double=1.5 and key:date=2025-08-11 put
 * another type where a job reads one; key:out=f.pdf an OutputStream to a file, key:file=f the file's bytes,
 * key:jasper=name a report design, key:Type=json a PamsData, Vector, HashMap, String[] or record. The method
 * "new" calls the constructor that the start fills the most of from the HashMap; "main" runs the program's own main with the remaining arguments.
 * NAME:result puts a call's result into the HashMap under NAME, and "+" starts the next call on the same HashMap.
 */
public class JobStart
{
	/**
	 * The job's own static main takes over when it is named, or when no method is named, the class
	 * has no public method taking a HashMap, and it has a static main. No database connection is
	 * opened in that case.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length == 0) {
			System.err.println("usage: java -jar talvelio.jar <class> [method] [key=value ...]");
			System.exit(2);
		}
		Connection con = null;
		try {
			Class<?> jobClass = findClass(args[0]);
			String method = method(args);
			// For example, "Job main a b" passes ["a","b"], and "Job a b" passes the same two when
			// the class qualifies on its own.
			if ("main".equals(method) || (method == null && findEntries(jobClass, null).isEmpty() && hasMain(jobClass))) {
				// The arguments after the class, and after the method when one is named, go to
				// main unchanged.
				jobClass.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, method == null ? 1 : 2, args.length));
				return;
			}
			con = openConnection();
			runAll(con, args);
		} catch (InvocationTargetException e) {
			// Errors thrown inside the job arrive wrapped by reflection, so the job's own trace is
			// printed, and the exit status is 1 (2 is usage).
			e.getCause().printStackTrace();
			System.exit(1);
		} finally {
			// Runs on success and on failure, so the connection from openConnection is closed once
			// the calls return or throw.
			if (con != null) con.close();
		}
	}

	/**
	 * The calls of the command line (class [method] [key=value ...], joined by "+") on one HashMap, each result
	 * printed and, with NAME:result, put into the HashMap; the streams of key:out closed at the end.
	 */
	public static Object runAll(Connection con, String[] args) throws Exception
	{
		// One HashMap serves every call, so a value set by an earlier call is still there for the
		// later ones unless a later pair overwrites the same key.
		HashMap hm = new HashMap();
		Object result = null;
		try {
			for (int from = 0, to; from < args.length; from = to + 1) {
				// Advances to to the next "+" or the end. For "A x=1 r:result + B y=2" the calls
				// are [A, x=1, r:result] and [B, y=2], and the outer loop resumes after the "+".
				for (to = from; to < args.length && !"+".equals(args[to]); to++);
				String[] call = Arrays.copyOfRange(args, from, to);
				String method = method(call);
				List<String> pairs = new ArrayList<>();
				String into = null;
				// Skips the class and, when present, the method name, leaving only pairs and
				// NAME:result markers.
				for (String a : Arrays.copyOfRange(call, method == null ? 1 : 2, call.length)) {
					// Cuts the 7 characters of ":result", so "r:result" stores this call's result
					// under "r". With several markers the last one wins.
					if (a.endsWith(":result")) into = a.substring(0, a.length() - 7);
					else pairs.add(a);
				}
				// The pairs are parsed before the call, so a bad typed pair throws
				// IllegalArgumentException before the job runs.
				hm.putAll(params(pairs.toArray(new String[0])));
				result = run(con, findClass(call[0]), method, hm);
				// A result stored under a name is not printed. Only the returned value of the last
				// call is returned by runAll.
				if (into != null) hm.put(into, result);
				else print(result, System.out, "");
			}
		} finally {
			// Closes every OutputStream still held in the HashMap, including those of key:out and
			// any a job's result stored, even when a call threw.
			for (Object v : hm.values()) if (v instanceof OutputStream) ((OutputStream) v).close();
		}
		return result;
	}

	/**
	 * The second word is a method name only when it holds neither "=" nor ":". "Job getData a=1"
	 * gives "getData", while "Job a=1" and "Job r:result" give null.
	 */
	private static String method(String[] call)
	{
		return call.length > 1 && !call[1].contains("=") && !call[1].contains(":") ? call[1] : null;
	}

	/** The database of the settings talvelio.db.url, talvelio.db.user and talvelio.db.password. */
	public static Connection openConnection() throws Exception
	{
		return DriverManager.getConnection(
				System.getProperty("talvelio.db.url", "jdbc:postgresql://127.0.0.1:5432/pams?stringtype=unspecified"),
				System.getProperty("talvelio.db.user", "postgres"),
				System.getProperty("talvelio.db.password", ""));
	}

	/**
	 * The user, staff id, user profile, permission (pass type), district, school, country and state of the settings (the country and state that the
	 * code's own programs give by default), the year as getCurrYear gives it, no products.
	 */
	public static secAdd buildSecAdd(Connection con)
	{
		secAdd sa = new secAdd();
		sa.setUserName(System.getProperty("talvelio.user", "admin"));
		sa.setFirstName(System.getProperty("talvelio.firstname", ""));
		sa.setLastName(System.getProperty("talvelio.lastname", ""));
		sa.setEmail(System.getProperty("talvelio.email", ""));
		sa.setStaffID(System.getProperty("talvelio.staffid", ""));
		sa.setUserProfile(System.getProperty("talvelio.userprofile", ""));
		sa.setPassType(System.getProperty("talvelio.passtype", ""));
		sa.setDistrict(System.getProperty("talvelio.district", ""));
		sa.setSchool(System.getProperty("talvelio.school", ""));
		sa.setCountry(System.getProperty("talvelio.country", "US"));
		sa.setState(System.getProperty("talvelio.state", "LA"));
		// The only setting read from the database: getCurrYear is built on the same connection the
		// job uses.
		sa.setCurrentYear(new getCurrYear(con).getYear());
		sa.setProducts(new HashMap());
		return sa;
	}

	/**
	 * Turns pairs into a fresh HashMap; a later duplicate key replaces an earlier one. "flag"
	 * without "=" stores "flag" -> "". "n:int=5" stores "n" -> Integer 5. "a=b=c" splits at the
	 * first "=", giving "a" -> "b=c".
	 */
	public static HashMap params(String[] pairs)
	{
		HashMap hm = new HashMap();
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			int colon = key.indexOf(':');
			if (colon < 0) {
				hm.put(key, value);
				continue;
			}
			try {
				// The key is cut at its first colon, so the type may itself contain colons or
				// generics, as in "m:HashMap<PamsData>".
				hm.put(key.substring(0, colon), typed(key.substring(colon + 1), value));
			} catch (Exception e) {
				// Wraps any parse, file or JSON failure with the whole pair as its message.
				throw new IllegalArgumentException(pair, e);
			}
		}
		return hm;
	}

	private static Object typed(String type, String value) throws Exception
	{
		// Checks the fixed type words in order; any other word, such as PamsData or HashMap<...>,
		// is read as JSON by fromJson. "out" creates or truncates the file at once, before the job
		// runs. "jasper" loads /jasper/NAME.jasper from the classpath.
		return "int".equals(type) ? (Object) Integer.valueOf(value)
				: "bool".equals(type) ? (Object) Boolean.valueOf(value)
				: "double".equals(type) ? (Object) Double.valueOf(value)
				: "date".equals(type) ? (Object) java.sql.Date.valueOf(value)
				: "out".equals(type) ? (Object) new FileOutputStream(value)
				: "file".equals(type) ? (Object) Files.readAllBytes(Paths.get(value))
				: "jasper".equals(type) ? JRLoader.loadObject(JobStart.class.getResourceAsStream("/jasper/" + value + ".jasper"))
				: fromJson(type, value);
	}

	/**
	 * One shared mapper serves both parsing and the conversions to parameter and field types.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * A PamsData ({"header":[...],"rows":[[...]]}), Vector, map (HashMap, TreeMap...), String[] or record (by its setters, else its
	 * fields) out of JSON; HashMap<Type> a HashMap whose values are each of that Type, PamsData<Type> a PamsData
	 * whose object cells are each of that Type.
	 */
	private static Object fromJson(String type, String json) throws Exception
	{
		// JSON arrays become Vectors and objects LinkedHashMaps first, so nested data matches the
		// Vector-based types the jobs use.
		Object tree = vectors(JSON.readValue(json, Object.class));
		// "HashMap<PamsData>" takes the inner type "PamsData" (characters 8 up to the final ">")
		// and re-parses each value's JSON text as that type, keeping the key order of the input.
		if (type.startsWith("HashMap<")) {
			HashMap hm = new LinkedHashMap();
			for (Object e : ((Map) tree).entrySet())
				hm.put(((Map.Entry) e).getKey(), fromJson(type.substring(8, type.length() - 1), JSON.writeValueAsString(((Map.Entry) e).getValue())));
			return hm;
		}
		// Rows and header are both Vectors after vectors(), which are the types JTable's
		// constructor takes.
		if ("JTable".equals(type)) return new javax.swing.JTable((Vector) ((Map) tree).get("rows"), (Vector) ((Map) tree).get("header"));
		if (type.startsWith("PamsData")) {
			PamsData pd = new PamsData();
			pd.set_HEADER((Vector) ((Map) tree).get("header"));
			pd.set_ROWS((Vector) ((Map) tree).get("rows"));
			// Only cells that were JSON objects are converted. Numbers, strings and arrays stay as
			// parsed.
			if (type.startsWith("PamsData<")) for (Object row : pd.get_ROWS()) {
				Vector cells = (Vector) row;
				for (int i = 0; i < cells.size(); i++)
					if (cells.get(i) instanceof Map) cells.set(i, fromJson(type.substring(9, type.length() - 1), JSON.writeValueAsString(cells.get(i))));
			}
			return pd;
		}
		// An unknown type name fails here with ClassNotFoundException, reported by params with the
		// pair.
		Class<?> c = typeClass(type);
		// Puts the parsed entries into the requested map class, for example a TreeMap, which needs
		// a public no-argument constructor.
		if (tree instanceof Map && Map.class.isAssignableFrom(c) && !c.isInstance(tree)) {
			Map map = (Map) c.getConstructor().newInstance();
			map.putAll((Map) tree);
			return map;
		}
		// Arrays, numbers and strings, and a tree already of the wanted class, go through Jackson
		// conversion or pass unchanged, so "String[]" turns a JSON array into a String array.
		if (c.isInstance(tree) || !(tree instanceof Map)) return c.isInstance(tree) ? tree : JSON.convertValue(tree, c);
		Object record = c.getConstructor().newInstance();
		for (Object o : ((Map) tree).entrySet()) {
			Map.Entry e = (Map.Entry) o;
			// The first public one-argument method whose name is "set" plus the key, ignoring
			// case, so "staffid" finds setStaffID.
			Method set = Arrays.stream(c.getMethods()).filter(m -> m.getParameterCount() == 1
					&& m.getName().equalsIgnoreCase("set" + e.getKey())).findFirst().orElse(null);
			Field f = null;
			// Without a setter, looks for a declared field of that name up the superclass chain,
			// stopping at the first class that has one.
			for (Class<?> k = c; set == null && f == null && k != Object.class; k = k.getSuperclass())
				f = Arrays.stream(k.getDeclaredFields()).filter(d -> d.getName().equalsIgnoreCase(e.getKey().toString())).findFirst().orElse(null);
			if (set == null && f == null) throw new IllegalArgumentException("no setter or field for " + e.getKey() + " in " + c.getName());
			Class<?> t = set != null ? set.getParameterTypes()[0] : f.getType();
			// Values already of the target type are used as they are; others, such as a Vector for
			// a List field or a String for a Date, are converted by Jackson.
			Object v = t.isInstance(e.getValue()) ? e.getValue() : JSON.convertValue(e.getValue(), t);
			if (set != null) set.invoke(record, v);
			else {
				f.setAccessible(true);
				f.set(record, v);
			}
		}
		return record;
	}

	/** JSON's arrays as Vectors and objects as HashMaps, as the code reads them. */
	private static Object vectors(Object o)
	{
		if (o instanceof List) {
			Vector v = new Vector();
			for (Object e : (List) o) v.add(vectors(e));
			return v;
		}
		if (!(o instanceof Map)) return o;
		HashMap hm = new LinkedHashMap();
		for (Object e : ((Map) o).entrySet()) hm.put(((Map.Entry) e).getKey(), vectors(((Map.Entry) e).getValue()));
		return hm;
	}

	private static Class<?> typeClass(String type) throws ClassNotFoundException
	{
		// "String[]" strips the brackets, resolves String, and takes the class of an empty array
		// of it. This also repeats for "int[][]"-style names over class names.
		if (type.endsWith("[]")) return java.lang.reflect.Array.newInstance(typeClass(type.substring(0, type.length() - 2)), 0).getClass();
		// Short names are tried in these packages in turn, so "Vector" resolves to
		// java.util.Vector before a fully qualified name is needed.
		for (String pkg : new String[] {"com.belbetec.PamsDataTypes.Types.", "java.util.", "java.lang."}) {
			try {
				return Class.forName(pkg + type);
			} catch (ClassNotFoundException e) {
			}
		}
		// Last resort: the name as given, which throws ClassNotFoundException when nothing
		// matches.
		return Class.forName(type);
	}

	/** Calls the entry method (getData, or the class's only entry method, unless one is named). */
	public static Object run(Connection con, Class<?> jobClass, String method, HashMap hm) throws Exception
	{
		// A secAdd is built for every call of a "+" chain, each time reading the year through the
		// connection.
		secAdd sa = buildSecAdd(con);
		// Only jobs whose class file holds one of these key names get the secAdd under all four
		// keys. A value the command line gave under such a key is kept.
		if (namesSession(jobClass)) for (String key : SESSION_KEYS) hm.putIfAbsent(key, sa);
		if ("new".equals(method)) return instance(jobClass, con, hm, sa);
		List<Method> entries = findEntries(jobClass, method == null ? "getData" : method);
		// Without getData, an unnamed method falls back to all public methods that take a HashMap.
		// There must then be exactly one, or the error lists their names.
		if (entries.isEmpty() && method == null) entries = findEntries(jobClass, null);
		if (entries.size() != 1 && method == null)
			throw new IllegalArgumentException("name the method of " + jobClass.getName() + ": " + names(findEntries(jobClass, null)));
		if (entries.isEmpty())
			throw new IllegalArgumentException("no entry method " + method + " in " + jobClass.getName());
		Method m = entries.get(0);
		// an instance method runs on an object of the class that an earlier call put in the HashMap, else on a new one
		Object target = Modifier.isStatic(m.getModifiers()) ? null
				: hm.values().stream().filter(jobClass::isInstance).findFirst().orElse(null);
		// A new object is built only when no earlier result in the HashMap is an instance of the
		// class, so "Job new j:result + Job compute" runs compute on that object.
		if (target == null && !Modifier.isStatic(m.getModifiers())) target = instance(jobClass, con, hm, sa);
		// The invoke throws InvocationTargetException when the job fails, which main unwraps.
		return m.invoke(target, arguments(m, con, hm, sa));
	}

	private static final String[] SESSION_KEYS = {"secAdd", "secadd", "sa", "SA"};

	/**
	 * Whether the job's class names one of the keys under which the client put the secAdd into the
	 * HashMap (a name of its class file); a job that reads every value of the HashMap as text names none.
	 */
	private static boolean namesSession(Class<?> c) throws Exception
	{
		// Reads the class's own .class file from the classpath, next to the class, as bytes mapped
		// one-to-one to chars by ISO-8859-1.
		try (InputStream in = c.getResourceAsStream(c.getSimpleName() + ".class")) {
			String code = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
			// The class-file format stores a constant string after a two-byte length, so "\0"
			// followed by the length char (4 for "sa"? no, 2) finds "sa" as a whole constant, not
			// inside a longer name.
			return Arrays.stream(SESSION_KEYS).anyMatch(k -> code.contains("\0" + (char) k.length() + k));
		}
	}

	private static Class<?> findClass(String name) throws ClassNotFoundException
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A bare name such as "atnd.atByPeriodLogic" is looked up again under the TalveLio
			// package.
			return Class.forName("TalveLio." + name);
		}
	}

	private static boolean hasMain(Class<?> c)
	{
		try {
			// An instance method named main with String[] counts as absent.
			return Modifier.isStatic(c.getMethod("main", String[].class).getModifiers());
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** Public methods that take the HashMap of parameters, by name (any name where null). */
	private static List<Method> findEntries(Class<?> c, String name)
	{
		List<Method> found = new ArrayList<>();
		for (Method m : c.getMethods()) {
			// Methods inherited from Object never count; with a name, only that exact name is
			// kept.
			if (m.getDeclaringClass() == Object.class || (name != null && !m.getName().equals(name))) continue;
			// A named method is taken whatever its parameters; an unnamed search keeps only
			// methods that take a HashMap.
			if (name != null || Arrays.asList(m.getParameterTypes()).contains(HashMap.class)) found.add(m);
		}
		// with overloads: one that takes the HashMap, then one that returns a PamsData, then the one
		// that takes the most of what the start hands in
		found.sort((a, b) -> rank(b) - rank(a));
		// Among overloads of a named method, only the best-ranked one is returned; an unnamed
		// search returns all, ranked.
		return name != null && found.size() > 1 ? found.subList(0, 1) : found;
	}

	private static int rank(Method m)
	{
		// The 1000 and 100 weights keep the HashMap and PamsData tests ahead of any realistic
		// parameter count.
		return (Arrays.asList(m.getParameterTypes()).contains(HashMap.class) ? 1000 : 0)
				+ (PamsData.class.isAssignableFrom(m.getReturnType()) ? 100 : 0) + m.getParameterCount();
	}

	private static String names(List<Method> ms)
	{
		StringBuilder sb = new StringBuilder();
		for (Method m : ms) sb.append(sb.length() == 0 ? "" : ", ").append(m.getName());
		return sb.toString();
	}

	/**
	 * An object made with the constructor whose parameters the start fills (by type, or by a name the HashMap holds),
	 * the one that fills the most from the HashMap (itself or its values), else the one of fewest parameters: a
	 * constructor of the Connection alone may be a program's run (scBlocksUtilityYearConversionLogic).
	 */
	private static Object instance(Class<?> c, Connection con, HashMap hm, secAdd sa) throws Exception
	{
		Constructor<?>[] cs = c.getConstructors();
		// Counts parameters that nothing can fill: not a type from BY_TYPE, not the HashMap or Map
		// itself, and no HashMap key of the parameter's name. The names only match when the build
		// keeps parameter names.
		ToIntFunction<Constructor<?>> unfilled = k -> (int) Arrays.stream(k.getParameters()).filter(p -> !BY_TYPE.contains(p.getType())
				&& p.getType() != HashMap.class && p.getType() != Map.class && !hm.containsKey(p.getName())).count();
		// Counts parameters that are filled from the HashMap rather than by type.
		ToIntFunction<Constructor<?>> fromMap = k -> (int) Arrays.stream(k.getParameters()).filter(p -> !BY_TYPE.contains(p.getType())).count();
		// Fewest unfilled first, then the most filled from the HashMap, then fewest parameters.
		// Constructors (Connection, HashMap) and (Connection) both leave 0 unfilled, but the first
		// wins on parameter count. A class with no public constructor fails with an index error.
		Arrays.sort(cs, Comparator.comparingInt(unfilled).thenComparingInt(k -> -fromMap.applyAsInt(k)).thenComparingInt(Constructor::getParameterCount));
		return cs[0].newInstance(arguments(cs[0], con, hm, sa));
	}

	/** The types that arguments fills without the HashMap. */
	private static final List<Class<?>> BY_TYPE = Arrays.asList(Connection.class, PCLDataLink.class, secAdd.class, ResourceManager.class,
			JRSwapFile.class, HttpServletRequest.class, HttpServletResponse.class, ServletOutputStream.class);

	/**
	 * The Connection, a PCLDataLink, the HashMap, the secAdd, a ResourceManager and a JRSwapFile by type;
	 * any other parameter by its name from the HashMap (the build keeps parameter names), an OutputStream
	 * else the one there, a stream as the bytes of key:file.
	 */
	private static Object[] arguments(Executable e, Connection con, HashMap hm, secAdd sa)
	{
		Parameter[] ps = e.getParameters();
		Object[] values = new Object[ps.length];
		for (int i = 0; i < ps.length; i++) {
			Class<?> t = ps[i].getType();
			Object v = hm.get(ps[i].getName());
			// The type checks run in order and the first match wins, so a HashMap-typed parameter
			// always gets the whole HashMap, never a value under its name. An OutputStream
			// parameter falls back to the first OutputStream among the HashMap's values, which is
			// null when there is none. A null value gives false, 0 or "" for boolean, int and
			// String, while other types get the HashMap value or null. A text "5" for an int
			// parameter is parsed, and a non-number throws NumberFormatException.
			if (t == Connection.class) values[i] = con;
			else if (t == PCLDataLink.class) values[i] = new PCLDataLink(con);
			else if (t == HashMap.class || t == Map.class) values[i] = hm;
			else if (t == secAdd.class) values[i] = sa;
			else if (t == ResourceManager.class) values[i] = new ResourceManager();
			else if (t == JRSwapFile.class) values[i] = new JRSwapFile(System.getProperty("java.io.tmpdir"), 4096, 100);
			else if (t == OutputStream.class && !(v instanceof OutputStream))
				values[i] = hm.values().stream().filter(o -> o instanceof OutputStream).findFirst().orElse(null);
			else if (InputStream.class.isAssignableFrom(t) && v instanceof byte[]) values[i] = new ByteArrayInputStream((byte[]) v);
			else if (t == HttpServletRequest.class || t == HttpServletResponse.class) values[i] = webContainer(t, hm);
			else if (t == ServletOutputStream.class) {
				// Uses the same first OutputStream of the HashMap as a plain OutputStream
				// parameter would.
				OutputStream os = (OutputStream) hm.values().stream().filter(o -> o instanceof OutputStream).findFirst().orElse(null);
				values[i] = new ServletOutputStream() {
					public boolean isReady() { return true; }
					public void setWriteListener(WriteListener l) { }
					// Every byte written by the job is passed on one at a time to that stream; it
					// is closed by runAll.
					public void write(int b) throws java.io.IOException { os.write(b); }
				};
			}
			else if (t == boolean.class || t == Boolean.class) values[i] = v != null && Boolean.valueOf(v.toString());
			else if (t == int.class || t == Integer.class) values[i] = v == null ? 0 : Integer.valueOf(v.toString());
			else if (t == String.class) values[i] = v == null ? "" : v.toString();
			else values[i] = v;
		}
		return values;
	}

	/**
	 * A plain stand-in for the web container's request and response: the request's session gives the
	 * HashMap's values as its attributes; the response takes its headers and keeps nothing.
	 */
	private static Object webContainer(Class<?> t, HashMap hm)
	{
		// The request's getSession returns another proxy over the same HashMap, whose getAttribute
		// reads hm.get(name). Every other method of the request, response or session returns null.
		return Proxy.newProxyInstance(JobStart.class.getClassLoader(), new Class<?>[] {t}, (proxy, m, a) ->
				"getSession".equals(m.getName()) ? webContainer(HttpSession.class, hm)
				: "getAttribute".equals(m.getName()) ? hm.get(a[0]) : null);
	}

	/**
	 * A PamsData as its header and rows, nested PamsData and arrays indented; a Vector of rows as rows; a record of the
	 * project's own types without a toString of its own as its fields; anything else as text.
	 */
	public static void print(Object o, PrintStream out, String indent) throws Exception
	{
		// Arrays print like a Vector of their elements.
		if (o instanceof Object[]) o = new Vector(Arrays.asList((Object[]) o));
		if (isRecord(o)) {
			// Prints every non-static field up the superclass chain, subclass fields first.
			// PamsData fields go on their own indented lines below the field name.
			for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) continue;
					f.setAccessible(true);
					Object v = f.get(o);
					out.println(indent + f.getName() + ":" + (v instanceof PamsData ? "" : " " + v));
					if (v instanceof PamsData) print(v, out, indent + "    ");
				}
			return;
		}
		if (o instanceof Vector) {
			for (Object row : (Vector) o) {
				// Rows that are Vectors print as one tab-separated line each; any other element is
				// printed on its own, at the same indent.
				if (row instanceof Vector) out.println(indent + join((Vector) row));
				else print(row, out, indent);
			}
		} else if (o instanceof PamsData) {
			PamsData pd = (PamsData) o;
			// The header and each row print as tab-joined lines; a null header or null rows are
			// skipped without error.
			if (pd.get_HEADER() != null) out.println(indent + join(pd.get_HEADER()));
			if (pd.get_ROWS() == null) return;
			for (Object row : pd.get_ROWS()) {
				if (!(row instanceof Vector)) {
					print(row, out, indent + "    ");
					continue;
				}
				Vector cells = (Vector) row;
				Vector plain = new Vector();
				List<Object> nested = new ArrayList<>();
				for (Object cell : cells) {
					// Cells that are PamsData, arrays or records are taken out of the row line and
					// printed after it, four spaces deeper.
					if (cell instanceof PamsData || cell instanceof Object[] || isRecord(cell)) nested.add(cell);
					else plain.add(cell);
				}
				out.println(indent + join(plain));
				for (Object n : nested) print(n, out, indent + "    ");
			}
		} else if (o instanceof Map) {
			for (Object e : ((Map) o).entrySet()) {
				Map.Entry en = (Map.Entry) e;
				// Each key prints on its own line, and its value goes under it, four spaces
				// deeper.
				out.println(indent + en.getKey() + ":");
				print(en.getValue(), out, indent + "    ");
			}
		} else if (o != null) {
			out.println(indent + o);
		}
	}

	/** An object of the project's own types (TalveLio, com.belbetec) without a toString of its own, other than a PamsData. */
	private static boolean isRecord(Object o) throws Exception
	{
		// getMethod("toString") always finds a method, so this compares only where it is declared;
		// a class overriding toString prints as text instead.
		return o != null && !(o instanceof PamsData) && o.getClass().getName().matches("(TalveLio|com\\.belbetec)\\..*")
				&& o.getClass().getMethod("toString").getDeclaringClass() == Object.class;
	}

	private static String join(Vector v)
	{
		StringBuilder sb = new StringBuilder();
		// Null elements print as "null" through StringBuilder.append.
		for (int i = 0; i < v.size(); i++) sb.append(i == 0 ? "" : "\t").append(v.get(i));
		return sb.toString();
	}
}
