/*
 * Stand-in for the app's sync back end, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that answers what the app asks, computed from its own store.
 * The protocol is the one the client code speaks (com.zalvezo.sync.SyncManager and XMLSyncParser,
 * LoginActivity, DeviceRegistrar, SendPositionsService). Accounts and seed records come from
 * the data file (syncdata.txt); tables and fields from the app's schema, MTAidooCreateTables.
 *
 *   /mtug/actions/synchro9.SyncGen     mtinit2, SyncApp, SyncTable, SyncField, one event per table, mtmap, mtend
 *   /mtug/actions/synchro9.DeviceInfo  push registrations
 *   /GSMProxy.php                      GPS positions
 *   /mtug/actions/GetServerTime        its clock, Brussels time
 *   /mtug/actions/getUserList          its accounts of a company (cid)
 *
 * Readings chosen where the client leaves the protocol open:
 * - Fields: F1 is _id, then every column of the table but SRS, _id and LuDt, in schema order, then one
 *   last placeholder field "RecEnd" (type 2) that carries nothing. Types: INTEGER 7 (long), REAL 5,
 *   BLOB 6, anything else 2; types 1, 3 and 4 are not used. A column a row lacks goes down with its
 *   schema default.
 * - Foreign keys are the columns with a REFERENCES clause (F7 "*" within the table, "actions" or
 *   "orders" to those). The store keeps its own (global) ids and translates keys both ways through
 *   the device's map (acknowledged uploads and mtmap uploads); one it cannot translate becomes -1,
 *   except within the table, which goes down as -(global id)-1 for the client to resolve through
 *   ServerId. ServerId always carries the global id.
 * - So that later tables can be translated, an mtmap event follows every table that others
 *   reference, and one closes the list. The light sync (F11 1) is the tables the data file names.
 * - DT is the store's change counter: a table event sends what changed after it, except changes the
 *   same device made. SRS 1 for rows the device lacks, 2 for those it has, 3 for deleted ones it has.
 * - One store per account, filled from the seed ($UAID and $TODAY replaced); one device per mtinit2
 *   with TP=t and no known DEID, whose id is also the app's DEID (SyncApp F5).
 * - A table reply also names TP (as asked), UAID and an empty KEY, which the client skips.
 * - Licences: none in the data file; a test grants one (grantLicence: seats, expiry date). A seat is a
 *   device id, taken by the mtinit2 that makes the device and kept by it.
 * - Error codes: 106 bad login or password, 104 past the licence's expiry date, 101 no licence or
 *   all its seats taken by other devices, 102 unknown device (TP=r), 107 no session, 105 unknown
 *   event, 199 anything else. 103, 108-111 never arise here. SecDevId is not checked.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zalvezo.aidoo.db.MTAidooCreateTables;

public class SyncServer {

	private static final Charset L1 = StandardCharsets.ISO_8859_1;
	private static final Pattern REC = Pattern.compile("<REC>(.*?)</REC>", Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<(SRS|F\\d+)>(.*?)</\\1>", Pattern.DOTALL);
	private static final Pattern DEFAULT = Pattern.compile("DEFAULT\\s+('[^']*'|\\S+)");
	private static final Pattern REFERENCES = Pattern.compile("REFERENCES\\s+(\\w+)");
	private static final Pattern APP_NAME = Pattern.compile("appName%3D\"([^\"]*)\"");

	/** A column: sync type, default value, referenced table or null. */
	private static class Col {
		String name, def, ref;
		int type;
	}

	private static class Rec {
		long id, version;
		String by;
		boolean deleted;
		Map<String, Object> v = new HashMap<String, Object>();
	}

	private static class Account {
		String login, pwd, uaid, cid, first, last;
		Map<String, TreeMap<Long, Rec>> tables = new HashMap<String, TreeMap<Long, Rec>>();
		Set<String> registrations = new LinkedHashSet<String>();
		int seats;
		LocalDate expiry;
		Set<String> seated = new HashSet<String>();

		TreeMap<Long, Rec> table(String t) {
			if (!tables.containsKey(t))
				tables.put(t, new TreeMap<Long, Rec>());
			return tables.get(t);
		}
	}

	private static class Device {
		String id, appName = "";
		Account acc;
		/** "table/global" -> local id and "table#local" -> global id */
		Map<String, Long> ids = new HashMap<String, Long>();
	}

	private final Map<String, List<Col>> schema = new LinkedHashMap<String, List<Col>>();
	private final Set<String> referenced = new HashSet<String>();
	private final Set<String> light = new HashSet<String>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final Map<String, Device> sessions = new HashMap<String, Device>();
	private final List<Map<String, String>> positions = new ArrayList<Map<String, String>>();
	private long version, nextId, sessionCount;
	private HttpServer http;

	public SyncServer(Path dataFile) throws IOException {
		for (String create : MTAidooCreateTables.CREATE_TABLES_AIDOO_DB) {
			String table = create.substring(create.indexOf("EXISTS") + 6, create.indexOf('(')).trim();
			List<Col> cols = new ArrayList<Col>();
			for (String part : create.substring(create.indexOf('(') + 1, create.lastIndexOf(')')).split(",")) {
				String[] w = part.trim().split("\\s+");
				if (w[0].isEmpty() || w[0].equals("SRS") || w[0].equals("_id") || w[0].equals("LuDt"))
					continue;
				Col c = new Col();
				c.name = w[0];
				String type = w.length > 1 ? w[1].toUpperCase() : "";
				c.type = type.equals("INTEGER") ? 7 : type.equals("REAL") ? 5 : type.equals("BLOB") ? 6 : 2;
				Matcher m = DEFAULT.matcher(part);
				c.def = m.find() ? m.group(1).replace("'", "") : "";
				m = REFERENCES.matcher(part);
				if (m.find()) {
					c.ref = m.group(1);
					referenced.add(c.ref);
				}
				cols.add(c);
			}
			schema.put(table, cols);
		}

		List<String[]> seed = new ArrayList<String[]>();
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			} else if (w[0].equals("account")) {
				String[] a = line.trim().split("\\s+");
				Account acc = new Account();
				acc.login = a[1];
				acc.pwd = a[2];
				acc.uaid = a[3];
				acc.cid = a[4];
				acc.first = a[5];
				acc.last = a[6];
				accounts.put(acc.login, acc);
			} else if (w[0].equals("light")) {
				for (String t : line.trim().split("\\s+"))
					light.add(t);
			} else {
				seed.add(w);
				nextId = Math.max(nextId, Long.parseLong(w[1]) + 1);
			}
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Account acc : accounts.values()) {
			for (String[] w : seed) {
				Rec r = new Rec();
				r.id = Long.parseLong(w[1]);
				r.version = ++version;
				for (String kv : w.length > 2 ? w[2].split("\\|") : new String[0]) {
					int i = kv.indexOf('=');
					r.v.put(kv.substring(0, i), kv.substring(i + 1).replace("$UAID", acc.uaid).replace("$TODAY", today));
				}
				acc.table(w[0]).put(r.id, r);
			}
		}
	}

	/** Serves 127.0.0.1 on the port (0: a free one). */
	public SyncServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/mtug/actions/synchro9.SyncGen", ex -> reply(ex, syncGen(ex)));
		http.createContext("/mtug/actions/synchro9.DeviceInfo", ex -> reply(ex, deviceInfo(form(new String(read(ex.getRequestBody()), L1), "UTF-8"))));
		http.createContext("/GSMProxy.php", ex -> reply(ex, position(form(ex.getRequestURI().getRawQuery(), "ISO-8859-1"))));
		http.createContext("/mtug/actions/GetServerTime", ex -> reply(ex, serverTime()));
		http.createContext("/mtug/actions/getUserList", ex -> reply(ex, userList(form(ex.getRequestURI().getRawQuery(), "UTF-8").get("cid"))));
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new SyncServer(Paths.get(args[1])).start(Integer.parseInt(args[0]));
		System.out.println("Sync server stand-in on 127.0.0.1:" + args[0]);
	}

	/** The account's live rows of a table: column values plus "ServerId", the store's id. */
	public synchronized List<Map<String, Object>> records(String login, String table) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Rec r : accounts.get(login).table(table).values()) {
			if (!r.deleted) {
				Map<String, Object> m = new HashMap<String, Object>(r.v);
				m.put("ServerId", r.id);
				list.add(m);
			}
		}
		return list;
	}

	/** A row added on the server side; it reaches the account's devices at their next sync. */
	public synchronized long add(String login, String table, Map<String, Object> values) {
		Rec r = new Rec();
		r.id = nextId++;
		r.version = ++version;
		r.v.putAll(values);
		accounts.get(login).table(table).put(r.id, r);
		return r.id;
	}

	/** A change made on the server side to a row (values null: deleted); devices get it at their next sync. */
	public synchronized void change(String login, String table, long id, Map<String, Object> values) {
		Rec r = accounts.get(login).table(table).get(id);
		if (values == null)
			r.deleted = true;
		else
			r.v.putAll(values);
		r.version = ++version;
		r.by = null;
	}

	/** The account's licence: that many device ids may sync, through the expiry date. */
	public synchronized void grantLicence(String login, int seats, LocalDate expiry) {
		accounts.get(login).seats = seats;
		accounts.get(login).expiry = expiry;
	}

	public synchronized List<Map<String, String>> positions() {
		return new ArrayList<Map<String, String>>(positions);
	}

	public synchronized Set<String> registrations(String login) {
		return new HashSet<String>(accounts.get(login).registrations);
	}

	private synchronized String syncGen(HttpExchange ex) throws IOException {
		String body = new String(read(ex.getRequestBody()), L1);
		int mt = body.indexOf("&MT=");
		String xml = mt < 0 ? "" : body.substring(mt + 4);
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : (mt < 0 ? body : body.substring(0, mt)).replaceFirst("^\\?", "").split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(kv.substring(0, i), kv.substring(i + 1));
		}
		String tn = String.valueOf(p.get("TN"));
		String path = ex.getRequestURI().getRawPath();
		int j = path.indexOf(";jsessionid=");
		String jsid = j < 0 ? "" : path.substring(j + ";jsessionid=".length());
		Device d = sessions.get(jsid);
		try {
			if (tn.equals("mtinit2"))
				return init(p, xml);
			if (d == null)
				return error("Session lost", 107);
			if (tn.equals("mtend")) {
				sessions.remove(jsid);
				return "OK " + p.get("syncOk");
			}
			if (tn.equals("SyncApp"))
				return "<MTSYNC><SyncApp><REC><F5>" + d.id + "</F5><F10>" + esc(d.appName, true) + "</F10><F11>1.3.0.1</F11></REC></SyncApp></MTSYNC>";
			if (tn.equals("SyncTable"))
				return syncTable();
			if (tn.equals("SyncField"))
				return syncField();
			if (tn.equals("mtmap"))
				return mtmap(d, xml);
			if (schema.containsKey(tn))
				return table(d, tn, Long.parseLong(p.get("DT")), p.get("TP"), xml);
			return error("No sync script for " + tn, 105);
		} catch (RuntimeException e) {
			return error(e.toString(), 199);
		}
	}

	private String init(Map<String, String> p, String xml) {
		Account a = accounts.get(p.get("uid"));
		if (a == null || !a.pwd.equals(p.get("pwd")))
			return error("Bad login or password", 106);
		if (a.expiry != null && LocalDate.now().isAfter(a.expiry))
			return error("Account expired", 104);
		Device d = devices.get(p.get("DEID"));
		if (d == null || d.acc != a) {
			if (!"t".equals(p.get("TP")))
				return error("Device not activated", 102);
			if (a.seated.size() >= a.seats)
				return error("No more licence", 101);
			d = new Device();
			d.id = String.valueOf(devices.size() + 1);
			d.acc = a;
			devices.put(d.id, d);
			a.seated.add(d.id);
		}
		Matcher m = APP_NAME.matcher(xml);
		while (m.find())
			d.appName = m.group(1);
		String jsid = "S" + ++sessionCount;
		sessions.put(jsid, d);
		return "<MTSYNC><JSID>" + jsid + "</JSID><UAID>" + a.uaid + "</UAID><CID>" + a.cid + "</CID><NEWDEID>" + d.id
				+ "</NEWDEID><NewSecId>SEC" + d.id + "</NewSecId><VERSION>4.0.0.1</VERSION>"
				+ "<MTstatus><ERROR><VAL>OK</VAL><CODE>0</CODE></ERROR></MTstatus></MTSYNC>";
	}

	private String syncTable() {
		StringBuilder out = new StringBuilder("<MTSYNC><SyncTable>");
		int position = 0;
		for (String t : schema.keySet()) {
			int type = light.contains(t) ? 1 : 0;
			out.append(syncTableRec(++position, t, t, type));
			if (referenced.contains(t))
				out.append(syncTableRec(++position, "MTmap", "mtmap", type));
		}
		return out.append(syncTableRec(++position, "MTmap", "mtmap", 1)).append("</SyncTable></MTSYNC>").toString();
	}

	private static String syncTableRec(int position, String table, String event, int type) {
		return "<REC><F3>" + position + "</F3><F4>" + table + "</F4><F5>" + event + "</F5><F11>" + type + "</F11></REC>";
	}

	private String syncField() {
		Map<String, List<Col>> all = new LinkedHashMap<String, List<Col>>(schema);
		List<Col> map = new ArrayList<Col>();
		for (String f : new String[] { "GlobalId", "LocalId", "EventName" }) {
			Col c = new Col();
			c.name = f;
			c.type = f.equals("EventName") ? 2 : 7;
			map.add(c);
		}
		all.put("MTmap", map);
		StringBuilder out = new StringBuilder("<MTSYNC><SyncField>");
		for (Map.Entry<String, List<Col>> e : all.entrySet()) {
			String t = e.getKey();
			List<Col> cols = e.getValue();
			out.append(syncFieldRec(t, "_id", 1, 7, ""));
			for (int i = 0; i < cols.size(); i++) {
				Col c = cols.get(i);
				String flag = c.ref == null ? "" : c.ref.equals(t) ? "*" : c.ref.equals("actions") || c.ref.equals("orders") ? c.ref : "";
				out.append(syncFieldRec(t, c.name, i + 2, c.type, flag));
			}
			out.append(syncFieldRec(t, "RecEnd", cols.size() + 2, 2, ""));
		}
		return out.append("</SyncField></MTSYNC>").toString();
	}

	private static String syncFieldRec(String table, String field, int tag, int type, String flag) {
		return "<REC><F2>" + table + "</F2><F3>" + field + "</F3><F4>F" + tag + "</F4><F5>" + type + "</F5><F7>" + flag + "</F7></REC>";
	}

	/** Keeps the uploaded rows, acknowledges them, and sends back what changed since the cursor. */
	private String table(Device d, String t, long since, String tp, String xml) {
		List<Col> cols = schema.get(t);
		boolean blobs = false;
		for (Col c : cols)
			blobs |= c.type == 6;
		TreeMap<Long, Rec> store = d.acc.table(t);
		StringBuilder recs = new StringBuilder();
		int n = 0;
		for (Map<String, String> in : uploaded(xml)) {
			String local = in.get("F1");
			Long g = d.ids.get(t + "#" + local);
			Rec r = g == null ? null : store.get(g);
			if (in.get("SRS").equals("3")) {
				if (r != null) {
					r.deleted = true;
					touch(r, d);
				}
				recs.append("<REC><SRS>3</SRS><F1>").append(local).append("</F1></REC>");
			} else {
				if (r == null) {
					r = new Rec();
					r.id = nextId++;
					store.put(r.id, r);
					map(d, t, Long.parseLong(local), r.id);
				}
				for (int i = 0; i < cols.size(); i++) {
					String raw = in.get("F" + (i + 2));
					if (raw != null)
						r.v.put(cols.get(i).name, upValue(d, cols.get(i), raw));
				}
				touch(r, d);
				recs.append("<REC><SRS>4</SRS><SVID>").append(r.id).append("</SVID><F1>").append(local).append("</F1></REC>");
			}
			n++;
		}
		for (Rec r : store.values()) {
			Long local = d.ids.get(t + "/" + r.id);
			if (r.version <= since || d.id.equals(r.by) || (r.deleted && local == null))
				continue;
			n++;
			if (r.deleted) {
				recs.append("<REC><SRS>3</SRS><F1>").append(local).append("</F1></REC>");
				continue;
			}
			recs.append("<REC><SRS>").append(local == null ? 1 : 2).append("</SRS><F1>").append(local == null ? r.id : local).append("</F1>");
			for (int i = 0; i < cols.size(); i++) {
				Col c = cols.get(i);
				Object val = r.v.containsKey(c.name) ? r.v.get(c.name) : c.def;
				String tag = "F" + (i + 2);
				if (c.name.equalsIgnoreCase("ServerId"))
					val = r.id;
				else if (c.ref != null)
					val = downRef(d, c, t, val);
				recs.append('<').append(tag).append('>');
				if (c.type == 6)
					recs.append("<![CDATA[").append(Base64.getUrlEncoder().encodeToString(val instanceof byte[] ? (byte[]) val : new byte[0])).append("]]>");
				else
					recs.append(esc(String.valueOf(val), !blobs));
				recs.append("</").append(tag).append('>');
			}
			recs.append("<F").append(cols.size() + 2).append("></F").append(cols.size() + 2).append("></REC>");
		}
		return "<MTSYNC><DT>" + version + "</DT><TP>" + tp + "</TP><UAID>" + d.acc.uaid + "</UAID><KEY></KEY><numRec>" + n + "</numRec><" + t + ">" + recs
				+ "</" + t + "></MTSYNC>";
	}

	/** Learns the device's local ids from its map rows, and has it delete them (SRS 3). */
	private String mtmap(Device d, String xml) {
		StringBuilder recs = new StringBuilder();
		int n = 0;
		for (Map<String, String> in : uploaded(xml)) {
			String event = decode(in.get("F4"), "ISO-8859-1");
			long local = Long.parseLong(in.get("F3"));
			if (in.get("SRS").equals("3")) {
				Long g = d.ids.remove(event + "#" + local);
				if (g != null)
					d.ids.remove(event + "/" + g);
			} else {
				map(d, event, local, Long.parseLong(in.get("F2")));
			}
			recs.append("<REC><SRS>3</SRS><F1>").append(in.get("F1")).append("</F1></REC>");
			n++;
		}
		return "<MTSYNC><DT>" + version + "</DT><numRec>" + n + "</numRec><mtmap>" + recs + "</mtmap></MTSYNC>";
	}

	private static List<Map<String, String>> uploaded(String xml) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Matcher rec = REC.matcher(xml);
		while (rec.find()) {
			Map<String, String> in = new HashMap<String, String>();
			Matcher tag = TAG.matcher(rec.group(1));
			while (tag.find())
				in.put(tag.group(1), tag.group(2));
			list.add(in);
		}
		return list;
	}

	private Object upValue(Device d, Col c, String raw) {
		if (c.type == 6)
			return Base64.getMimeDecoder().decode(raw.replace("<![CDATA[", "").replace("]]>", ""));
		String value = c.type == 2 ? decode(raw, "ISO-8859-1") : raw;
		if (c.ref != null && number(value) > 0) {
			Long g = d.ids.get(c.ref + "#" + number(value));
			return g == null ? "-1" : String.valueOf(g);
		}
		return value;
	}

	private Object downRef(Device d, Col c, String table, Object val) {
		long g = number(String.valueOf(val));
		if (g <= 0)
			return val;
		Long local = d.ids.get(c.ref + "/" + g);
		return local != null ? local : c.ref.equals(table) ? -g - 1 : -1;
	}

	private void map(Device d, String table, long local, long global) {
		d.ids.put(table + "#" + local, global);
		d.ids.put(table + "/" + global, local);
	}

	private void touch(Rec r, Device d) {
		r.version = ++version;
		r.by = d.id;
	}

	private synchronized String deviceInfo(Map<String, String> p) {
		Account a = accounts.get(p.get("user"));
		if (a == null || !a.pwd.equals(p.get("pass")))
			return "ERROR 106";
		if ("register".equals(p.get("action")))
			a.registrations.add(p.get("registrationId"));
		else
			a.registrations.remove(p.get("registrationId"));
		return "OK";
	}

	private synchronized String position(Map<String, String> p) {
		positions.add(p);
		return "OK";
	}

	private static String serverTime() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Europe/Brussels"));
		return f.format(new Date());
	}

	private synchronized String userList(String cid) {
		StringBuilder out = new StringBuilder("[");
		for (Account a : accounts.values()) {
			if (a.cid.equals(cid))
				out.append(out.length() > 1 ? "," : "").append("{\"mtuid\":\"").append(a.login).append("\",\"firstname\":\"").append(a.first)
						.append("\",\"lastname\":\"").append(a.last).append("\"}");
		}
		return out.append("]").toString();
	}

	private static String error(String text, int code) {
		return "<MTSYNC><MTstatus><ERROR><VAL>" + esc(text, true) + "</VAL><CODE>" + code + "</CODE></ERROR></MTstatus></MTSYNC>";
	}

	/** XML text in ISO-8859-1; blob-table replies are read raw, so they get no entities. */
	private static String esc(String s, boolean xml) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (xml && (c == '&' || c == '<' || c == '>' || c > 255))
				out.append("&#").append((int) c).append(';');
			else
				out.append(c > 255 ? '?' : c);
		}
		return out.toString();
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(String s, String charset) {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(decode(kv.substring(0, i), charset), decode(kv.substring(i + 1), charset));
		}
		return p;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(L1);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
