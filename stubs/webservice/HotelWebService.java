/*
 * Stand-in for the hotel's web service (the server behind R.string.webserviceUrl, e.g.
 * http://127.0.0.1:8765/ws/synch) for local runs and tests. JDK only.
 *
 * Run from the repo root:  java stubs/webservice/HotelWebService.java [port=8765] [dataDir=stubs/webservice/data] [recordsDir=target/webservice-records]
 * In a test: HttpServer s = webservice.HotelWebService.start(0, dataDir, recordsDir); s.getAddress().getPort(); s.stop(0);
 *
 * POST /ws/synch, told apart by the root element of the XML body (Basic auth is accepted as it comes):
 *   <synchReq client="42" lang="de"><content id="ID" version="3"/>...</synchReq>
 *       -> <synchResp> with each requested <dataDir>/contents/ID.xml (one <content> element) whose
 *          commons:version is newer than the version sent (all when none is sent). ${base} in the
 *          text becomes this server's base URL as the client addressed it (e.g. http://10.0.2.2:8765).
 *          The files are read on every request, so edited contents sync as changed.
 *   <registerReq client="0" firstName=".." lastName=".." email=".." .../>
 *       -> <registerResp client="N" status="BASIC|FULL"/>; a new guest (client 0, unknown e-mail) gets the next id
 *          and is stored in <recordsDir>/guests.txt (id TAB email TAB request), a known one gets its own id.
 *   <pushRegReq client="42" regId=".." lang="de"/> -> 200
 * GET /files/<name>                  -> <dataDir>/files/<name> (images and PDFs)
 * GET /ws/interests?.., GET /ws/event?.., POST /ws/order (form), POST /ws/ideas (multipart) -> 200
 * Every request under /ws is appended to <recordsDir>/<kind>.txt (kind = synch, register, pushreg, interests,
 * event, order, ideas) as "### <time> <method> <uri>" followed by one "name=value" line per parameter or part
 * (the XML body for synch/register/pushreg); GET /ws/records/<kind> returns that file.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HotelWebService {

	private static final Pattern VERSION = Pattern.compile("<content\\b[^>]*?\\bcommons:version\\s*=\\s*[\"'](\\d+)");
	private static final Pattern SAFE_NAME = Pattern.compile("[\\w.\\-]+");

	private final File dataDir;
	private final File recordsDir;

	private HotelWebService(File dataDir, File recordsDir) {
		this.dataDir = dataDir;
		this.recordsDir = recordsDir;
	}

	/** Starts on 127.0.0.1:port (0 = a free port); getAddress().getPort() tells it, stop(0) ends it. */
	public static HttpServer start(int port, File dataDir, File recordsDir) throws IOException {
		HotelWebService ws = new HotelWebService(dataDir, recordsDir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ws::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File data = new File(args.length > 1 ? args[1] : "stubs/webservice/data");
		File records = new File(args.length > 2 ? args[2] : "target/webservice-records");
		HttpServer s = start(port, data, records);
		System.out.println("Hotel web service stand-in: http://127.0.0.1:" + s.getAddress().getPort()
				+ "/ws/synch  data " + data.getAbsolutePath() + "  records " + records.getAbsolutePath());
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		byte[] out = new byte[0];
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			if (path.startsWith("/files/") && SAFE_NAME.matcher(path.substring(7)).matches() && new File(dataDir, "files/" + path.substring(7)).isFile()) {
				File f = new File(dataDir, "files/" + path.substring(7));
				out = Files.readAllBytes(f.toPath());
				type = f.getName().endsWith(".pdf") ? "application/pdf" : f.getName().endsWith(".png") ? "image/png"
						: f.getName().matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
			} else if (path.startsWith("/ws/records/") && SAFE_NAME.matcher(path.substring(12)).matches()) {
				File f = new File(recordsDir, path.substring(12) + ".txt");
				out = f.isFile() ? Files.readAllBytes(f.toPath()) : out;
			} else if (path.equals("/ws/synch") && ex.getRequestMethod().equals("POST")) {
				Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
				String xml = new String(body, StandardCharsets.UTF_8);
				switch (req.getTagName()) {
				case "synchReq":
					record("synch", ex, xml);
					type = "text/xml; charset=UTF-8";
					out = synchResp(req, base).getBytes(StandardCharsets.UTF_8);
					break;
				case "registerReq":
					type = "text/xml; charset=UTF-8";
					out = register(req, ex, xml).getBytes(StandardCharsets.UTF_8);
					break;
				case "pushRegReq":
					record("pushreg", ex, xml);
					break;
				default:
					status = 400;
				}
			} else if (path.equals("/ws/interests") || path.equals("/ws/event")) {
				record(path.substring(4), ex, params(ex.getRequestURI().getRawQuery()));
			} else if (path.equals("/ws/order")) {
				record("order", ex, params(new String(body, StandardCharsets.UTF_8)));
			} else if (path.equals("/ws/ideas")) {
				record("ideas", ex, multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
			} else {
				status = 404;
			}
		} catch (Exception e) {
			status = 400;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String synchResp(Element req, String base) throws IOException {
		String lang = req.getAttribute("lang").isEmpty() ? "de" : req.getAttribute("lang");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<synchResp xmlns:commons=\"http://www.m-pulso.com/RGC/Commons\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" commons:protVersion=\"1.0\" lang=\"" + lang + "\">\n");
		NodeList contents = req.getElementsByTagName("content");
		for (int i = 0; i < contents.getLength(); i++) {
			Element c = (Element) contents.item(i);
			File f = new File(dataDir, "contents/" + c.getAttribute("id") + ".xml");
			if (!SAFE_NAME.matcher(c.getAttribute("id")).matches() || !f.isFile()) {
				continue;
			}
			String xml = Files.readString(f.toPath()).replaceFirst("^\\uFEFF?\\s*<\\?xml[^>]*\\?>", "").replace("${base}", base);
			Matcher m = VERSION.matcher(xml);
			String have = c.getAttribute("version");
			if (!have.isEmpty() && m.find() && Integer.parseInt(m.group(1)) <= Integer.parseInt(have)) {
				continue;
			}
			sb.append(xml.trim()).append('\n');
		}
		return sb.append("</synchResp>\n").toString();
	}

	private synchronized String register(Element req, HttpExchange ex, String xml) throws IOException {
		int client = req.getAttribute("client").isEmpty() ? 0 : Integer.parseInt(req.getAttribute("client"));
		String email = req.getAttribute("email");
		File guests = new File(recordsDir, "guests.txt");
		List<String> known = guests.isFile() ? Files.readAllLines(guests.toPath()) : List.of();
		for (String g : known) {
			String[] p = g.split("\t", 3);
			if (client == 0 && !email.isEmpty() && p[1].equalsIgnoreCase(email)) {
				client = Integer.parseInt(p[0]);
			}
		}
		if (client == 0) {
			client = known.size() + 1;
			append(guests, client + "\t" + email + "\t" + xml.replaceAll("\\s+", " ") + "\n");
		}
		record("register", ex, xml);
		boolean full = !email.isEmpty() && !req.getAttribute("firstName").isEmpty() && !req.getAttribute("lastName").isEmpty();
		return "<registerResp client=\"" + client + "\" status=\"" + (full ? "FULL" : "BASIC") + "\"/>";
	}

	private static String params(String query) {
		StringBuilder sb = new StringBuilder();
		for (String p : query == null ? new String[0] : query.split("&")) {
			if (!p.isEmpty()) {
				sb.append(URLDecoder.decode(p, StandardCharsets.UTF_8)).append('\n');
			}
		}
		return sb.toString();
	}

	/** Text parts as name=value (in the charset the part names, else UTF-8), file parts as name=<file "x.jpg", n bytes>. */
	private static String multipart(String contentType, byte[] body) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!b.find()) {
			return new String(body, StandardCharsets.UTF_8) + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int sep = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
			if (!name.find()) {
				continue;
			}
			String value = part.substring(sep + 4, Math.max(sep + 4, part.length() - 2));
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, sep));
			Matcher charset = Pattern.compile("charset=([\\w.:\\-]+)").matcher(part.substring(0, sep));
			sb.append(name.group(1)).append('=').append(file.find() ? "<file \"" + file.group(1) + "\", " + value.length() + " bytes>"
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8)).append('\n');
		}
		return sb.toString();
	}

	private synchronized void record(String kind, HttpExchange ex, String text) throws IOException {
		append(new File(recordsDir, kind + ".txt"), "### " + new Date() + " " + ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + text
				+ (text.endsWith("\n") ? "" : "\n"));
		System.out.println("[" + kind + "] " + ex.getRequestMethod() + " " + ex.getRequestURI());
	}

	private static void append(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
