/*
 * Stand-in for the app's own back end, which is not in the project: the "api/..." calls of
 * FindingApi and ShowHttpApi, the update check's AppVersion.xml, the front web pages and the images
 * they name. A small working replacement on the JDK's HTTP server, listening on 127.0.0.1, with its
 * state in memory, loaded from stubs/server/seed.json (system property standin.seed overrides the path).
 * The app reaches it through the proxy settings http.proxyHost/http.proxyPort, so requests arrive with
 * absolute URIs: they are answered by path only, whatever the host.
 * Start: java -cp <fastjson-1.2.83.jar>:<classes> stubserver.StandInServer [port]
 * (or -Dstandin.port=PORT; default 8099). Tests: StandInServer.start(0), then port() and the accessors.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves the app's HTTP calls from in-memory JSON state on the JDK's HTTP server, bound to the
 * loopback address. handle passes paths without "/api/" to get, which serves uploaded files, an
 * update XML, HTML pages, a product JSON and solid-colour PNGs. Other paths are parsed from the
 * query and a multipart, form or JSON body into a Req for call. call runs under the instance lock
 * and replies {code, body}: 100 done, 103 nothing found or page past the end, 104 refused, and
 * HTTP 404 for an unknown call. reset reloads the seed, and every new id comes from the db's
 * nextId counter.
 */
public class StandInServer implements HttpHandler {

	private static final String[] ADDRESS_FIELDS = {"receiverName", "receiverPhone", "provinceId", "provinceName",
			"cityId", "cityName", "areaId", "areaName", "address", "zipcode"};
	private static final Random RANDOM = new Random();

	private final HttpServer http;
	private final String seed;
	/** All state: a copy of the seed plus what the calls did. Kinds are the seed's top-level keys. */
	private JSONObject db;
	/** Uploaded files by the path they are served at ("/uploads/..."). */
	private final Map<String, byte[]> uploads = new LinkedHashMap<>();

	private StandInServer(int port, String seed) throws IOException {
		this.seed = seed;
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one) with the seed at standin.seed or stubs/server/seed.json. */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port, System.getProperty("standin.seed", "stubs/server/seed.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8099);
		StandInServer s = start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + " (seed " + s.seed
				+ "); point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Drops all changes and uploads and reloads the seed. */
	public synchronized void reset() {
		try {
			db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("stand-in seed not found: " + seed, e);
		}
		uploads.clear();
	}

	// ---- state for tests (snapshots of the lists; the rows are the live records) ----

	public synchronized List<JSONObject> rows(String kind) { return new ArrayList<>(arr(kind).toJavaList(JSONObject.class)); }
	public List<JSONObject> users() { return rows("users"); }
	public List<JSONObject> addresses() { return rows("addresses"); }
	public List<JSONObject> likes() { return rows("likes"); }
	public List<JSONObject> favorites() { return rows("favorites"); }
	public List<JSONObject> follows() { return rows("follows"); }
	public List<JSONObject> orders() { return rows("orders"); }
	public List<JSONObject> comments() { return rows("comments"); }
	public List<JSONObject> stories() { return rows("stories"); }
	public List<JSONObject> opinions() { return rows("opinions"); }
	/** Codes sent by phone number: {token, expireTime (seconds), expiresAt (epoch ms)}. */
	public synchronized Map<String, Object> codes() { return new LinkedHashMap<>(map("codes")); }
	/** Chat tokens by userId. */
	public synchronized Map<String, Object> tokens() { return new LinkedHashMap<>(map("tokens")); }
	/** Last location sent by userId. */
	public synchronized Map<String, Object> locations() { return new LinkedHashMap<>(map("locations")); }
	/** Uploaded files by the path they are served at ("/uploads/<id>-<name>"). */
	public synchronized Map<String, byte[]> uploads() { return new LinkedHashMap<>(uploads); }
	public synchronized JSONObject user(String userId) { return find("users", u -> u.getString("userId").equals(userId)); }
	public synchronized JSONObject userByPhone(String phone) { return find("users", u -> phone.equals(u.getString("mobilePhone"))); }

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int api = path.indexOf("/api/");
			if (api < 0) {
				get(ex, path);
				return;
			}
			Req r = read(ex);
			JSONObject reply;
			synchronized (this) {
				reply = call(path.substring(api + 1), r);
			}
			if (reply == null) {
				send(ex, 404, "application/json;charset=UTF-8", "{\"code\":104,\"body\":\"no such call\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject call(String api, Req r) {
		String uid = r.s("userId");
		JSONObject me = uid == null ? null : find("users", u -> uid.equals(u.getString("userId")));
		switch (api) {
		// -- sign-in and profile
		case "api/userReg/sendToken": {
			String phone = r.s("mobilePhone");
			if (blank(phone)) return refused("mobilePhone missing");
			long seconds = db.getLongValue("tokenExpireSeconds");
			JSONObject code = new JSONObject();
			code.put("token", String.format("%06d", RANDOM.nextInt(1000000)));
			code.put("expireTime", seconds);
			code.put("expiresAt", Instant.now().toEpochMilli() + seconds * 1000);
			map("codes").put(phone, code);
			return ok(pick(code, "token", "expireTime"));
		}
		case "api/user/login": {
			String name = r.s("userLoginName");
			if (blank(name)) return refused("userLoginName missing");
			if (r.s("token") != null && !codeFits(name, r.s("token"))) return refused("code wrong or expired");
			JSONObject u = find("users", x -> name.equals(x.getString("userLoginName")) || name.equals(x.getString("mobilePhone")));
			if (u == null) {
				if (!name.matches("\\d{5,15}")) return none();
				u = new JSONObject();
				u.put("userId", nextId());
				u.put("userNick", "");
				u.put("userLoginName", name);
				u.put("mobilePhone", name);
				u.put("avatar", "");
				u.put("sex", "1");
				u.put("slogon", "");
				arr("users").add(u);
			}
			return ok(userView(u));
		}
		case "api/userReg/updateUserInfo": {
			if (me == null) return none();
			String login = r.s("userLoginName") != null ? r.s("userLoginName") : r.s("mobilePhone");
			if (login != null && (blank(login) || find("users", x -> x != me
					&& (login.equals(x.getString("userLoginName")) || login.equals(x.getString("mobilePhone")))) != null)) {
				return refused("number missing or used by another account");
			}
			if (login != null && !codeFits(login, r.s("token"))) return refused("code wrong or expired");
			if (r.s("sex") != null && !r.s("sex").matches("[01]")) return refused("sex is 0 or 1");
			for (String k : new String[] {"userNick", "slogon", "sex", "mobilePhone", "userLoginName"}) {
				if (r.s(k) != null) me.put(k, r.s(k));
			}
			return ok(userView(me));
		}
		case "api/user/updateUserImage": {
			if (me == null) return none();
			if (r.files.isEmpty()) return refused("file missing");
			Part f = r.files.get(0);
			String url = store(r, f.fileName != null ? f.fileName : r.s("fileName"), f.data);
			me.put("avatar", url);
			return ok(url);
		}
		case "api/user/getUserRongCloudToken": {
			if (me == null) return none();
			String token = map("tokens").getString(uid);
			if (token == null || "1".equals(r.s("reflashFlag"))) {
				token = "rc-" + uid + "-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
				map("tokens").put(uid, token);
			}
			return ok(token);
		}
		case "api/user/getUserInfo": {
			if (me == null) return none();
			JSONObject b = pick(me, "userId", "userNick", "slogon", "avatar");
			b.put("userWatchNum", String.valueOf(where("follows", "userId", uid).size()));
			b.put("userFansNum", String.valueOf(where("follows", "watchUserId", uid).size()));
			b.put("userLikeNum", String.valueOf(where("favorites", "userId", uid).size()));
			return ok(b);
		}
		case "api/user/addLocation": {
			if (me == null) return none();
			JSONObject loc = pick(r.p, "userId", "longitude", "latitude", "province", "city", "district", "address");
			loc.put("createTime", now());
			map("locations").put(uid, loc);
			return ok(null);
		}
		case "api/user/feedRecord": {
			if (me == null) return none();
			map("feedRecords").put(uid, db.getLongValue("nextId"));
			return ok(null);
		}
		case "api/opinion/addOpinion": {
			if (me == null) return none();
			if (blank(r.s("opinionContent"))) return refused("opinionContent missing");
			JSONObject o = pick(r.p, "userId", "opinionContent");
			o.put("createTime", now());
			arr("opinions").add(o);
			return ok(null);
		}
		// -- hot pictures, magazine, advert, stickers
		case "api/hot/getHotList":
			return page(arr("hots").stream().map(o -> pick((JSONObject) o, "recordId", "hotName", "hotImg", "hotUrl"))
					.collect(Collectors.toList()), r);
		case "api/hot/getCollectionList": {
			if (me == null) return none();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject f : newestFirst(where("favorites", "userId", uid))) {
				JSONObject hot = find("hots", h -> h.getString("recordId").equals(f.getString("sourceId")));
				if (hot != null) {
					JSONObject row = pick(hot, "hotName", "hotContent", "createTime", "hotImg", "hotUrl", "videoUrl");
					row.put("id", hot.getString("recordId"));
					rows.add(row);
				}
			}
			return page(rows, r);
		}
		case "api/choice/getChoiceList":
			return db.getJSONObject("magazine") == null ? none() : ok(db.getJSONObject("magazine"));
		case "api/advert/launchImg":
			return db.getJSONObject("advert") == null ? none() : ok(db.getJSONObject("advert"));
		case "api/camera/getCameraImgs":
			return ok(arr("stickers"));
		// -- likes and favourites (toggles, read back by the is... calls)
		case "api/story/likeStory":
			return toggle("likes", me, "storyId", r.s("storyId"));
		case "api/story/isLikeStory":
			return me == null ? none() : ok(has("likes", uid, "storyId", r.s("storyId")) ? 1 : 0);
		case "api/collection/userIsCollection":
			return toggle("favorites", me, "sourceId", r.s("sourceId"));
		case "api/collection/getUserIsCollection":
			return me == null ? none() : ok(has("favorites", uid, "sourceId", r.s("sourceId")) ? 1 : 0);
		// -- stories
		case "api/story/addCollectionStoryExt": {
			if (me == null) return none();
			JSONArray urls = new JSONArray();
			for (Part f : r.files) {
				if (f.name.startsWith("storyImgs")) urls.add(store(r, f.fileName, f.data));
			}
			if (urls.isEmpty()) return refused("storyImgs missing");
			JSONObject s = new JSONObject();
			s.put("storyCollectionId", nextId());
			s.put("userId", uid);
			s.put("content", r.s("content"));
			s.put("topicId", r.s("topicId"));
			s.put("images", urls);
			s.put("collectionImg", urls.get(0));
			s.put("createTime", now());
			arr("stories").add(s);
			JSONObject b = new JSONObject();
			b.put("id", s.getString("storyCollectionId"));
			b.put("image", urls.get(0));
			return ok(b);
		}
		case "api/story/getByUserId":
			return page(newestFirst(where("stories", "userId", uid)).stream()
					.map(s -> pick(s, "storyCollectionId", "collectionImg")).collect(Collectors.toList()), r);
		case "api/story/isExistNewStory": {
			if (me == null) return none();
			long seen = map("feedRecords").getLongValue(uid);
			Set<String> watched = where("follows", "userId", uid).stream().map(f -> f.getString("watchUserId")).collect(Collectors.toSet());
			boolean any = arr("stories").stream().map(o -> (JSONObject) o).anyMatch(s -> watched.contains(s.getString("userId"))
					&& Long.parseLong(s.getString("storyCollectionId")) >= seen);
			return ok(any ? 1 : 0);
		}
		// -- fans and follows
		case "api/fans/getFansList":
		case "api/fans/getWatchList": {
			if (me == null) return none();
			boolean fans = api.endsWith("getFansList");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject f : newestFirst(where("follows", fans ? "watchUserId" : "userId", uid))) {
				JSONObject other = find("users", u -> u.getString("userId").equals(f.getString(fans ? "userId" : "watchUserId")));
				if (other == null) continue;
				JSONObject row = pick(other, "userId", "userNick", "avatar", "slogon");
				row.put("recordId", f.getString("recordId"));
				row.put("isfans", fans ? watches(uid, other.getString("userId")) : watches(other.getString("userId"), uid));
				rows.add(row);
			}
			// The fans screens read an empty array as no one (more), so no rows is still 100.
			JSONObject p = page(rows, r);
			p.put("code", 100);
			return p;
		}
		case "api/fans/userWatch":
		case "api/fans/userIsWatch":
		case "api/fans/userCancelWatch": {
			String wid = r.s("watchUserId");
			if (me == null || wid == null || find("users", u -> wid.equals(u.getString("userId"))) == null) return none();
			JSONObject f = find("follows", x -> uid.equals(x.getString("userId")) && wid.equals(x.getString("watchUserId")));
			if (api.endsWith("userIsWatch")) {
				JSONObject b = new JSONObject();
				b.put("isWatch", f != null ? "1" : "0");
				return ok(b);
			}
			if (api.endsWith("userCancelWatch")) {
				if (f == null) return none();
				arr("follows").remove(f);
				return ok(null);
			}
			if (uid.equals(wid) || f != null) return refused("already watching");
			f = new JSONObject();
			f.put("recordId", nextId());
			f.put("userId", uid);
			f.put("watchUserId", wid);
			arr("follows").add(f);
			return ok(null);
		}
		case "api/query/getQueryUserList": {
			String q = r.s("userNick") == null ? "" : r.s("userNick").trim().toLowerCase();
			if (q.isEmpty()) return refused("userNick missing");
			JSONArray rows = new JSONArray();
			for (Object o : arr("users")) {
				JSONObject u = (JSONObject) o;
				String nick = u.getString("userNick");
				if (!u.getString("userId").equals(uid) && nick != null && nick.toLowerCase().contains(q)) {
					JSONObject row = pick(u, "userId", "userNick", "avatar", "slogon");
					row.put("isfans", uid == null ? "0" : watches(uid, u.getString("userId")));
					rows.add(row);
				}
			}
			return ok(rows);
		}
		// -- orders
		case "api/order/getList": {
			String status = r.s("status");
			return page(where("orders", "userId", uid).stream()
					.filter(o -> status == null || status.equalsIgnoreCase(o.getString("status"))).collect(Collectors.toList()), r);
		}
		case "api/order/confirmReceipt": {
			JSONObject o = order(uid, r.s("orderId"));
			if (o == null) return none();
			if (!"delivery".equalsIgnoreCase(o.getString("status"))) return refused("order is " + o.getString("status"));
			o.put("status", "finish");
			return ok(null);
		}
		case "api/goods/addComment": {
			JSONObject o = order(uid, r.s("orderId"));
			if (o == null) return none();
			if (!"finish".equalsIgnoreCase(o.getString("status")) || "1".equals(o.getString("isComment"))) {
				return refused("order not finished or already commented");
			}
			for (String k : new String[] {"descScore", "serviceScore", "qualityScore"}) {
				if (r.s(k) == null || !r.s(k).matches("[1-5]")) return refused(k + " must be 1 to 5");
			}
			if (blank(r.s("comment"))) return refused("comment missing");
			JSONObject c = pick(r.p, "userId", "orderId", "goodsId", "descScore", "serviceScore", "qualityScore", "comment");
			c.put("createTime", now());
			arr("comments").add(c);
			o.put("isComment", "1");
			return ok("Thank you for your comment");
		}
		// -- addresses (exactly one default while the user has any)
		case "api/receiverAdd/getByUserId":
			return page(where("addresses", "userId", uid), r);
		case "api/receiverAdd/add": {
			if (me == null) return none();
			if (blank(r.s("receiverName")) || blank(r.s("receiverPhone")) || blank(r.s("address"))) {
				return refused("receiverName, receiverPhone and address are needed");
			}
			JSONObject a = pick(r.p, ADDRESS_FIELDS);
			a.put("addId", nextId());
			a.put("userId", uid);
			a.put("isDefault", "0");
			boolean first = where("addresses", "userId", uid).isEmpty();
			arr("addresses").add(a);
			if (first || "1".equals(r.s("isDefault"))) makeDefault(a);
			return ok(a.getString("addId"));
		}
		case "api/receiverAdd/update":
		case "api/receiverAdd/setDefault":
		case "api/receiverAdd/delete": {
			String id = r.s("id");
			JSONObject a = find("addresses", x -> x.getString("addId").equals(id) && x.getString("userId").equals(uid));
			if (a == null) return none();
			if (api.endsWith("update")) {
				for (String k : ADDRESS_FIELDS) {
					if (r.s(k) != null) a.put(k, r.s(k));
				}
				if ("1".equals(r.s("isDefault"))) makeDefault(a);
			} else if (api.endsWith("setDefault")) {
				makeDefault(a);
			} else {
				arr("addresses").remove(a);
				List<JSONObject> left = where("addresses", "userId", uid);
				if ("1".equals(a.getString("isDefault")) && !left.isEmpty()) makeDefault(left.get(0));
			}
			return ok(null);
		}
		case "api/ip/getIp":
			return ok(r.ip);
		default:
			return null;
		}
	}

	/** GETs: uploads, the update check, the front's web pages and JSON, and placeholder images. */
	private void get(HttpExchange ex, String path) throws IOException {
		byte[] data;
		JSONObject version;
		JSONArray shows;
		synchronized (this) {
			data = uploads.get(path);
			version = db.getJSONObject("appVersion");
			shows = arr("cameraShows");
		}
		String lower = path.toLowerCase();
		if (data != null) {
			send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", data);
		} else if (lower.endsWith("/appversion.xml") && version != null) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n");
			for (String k : new String[] {"versionCode", "versionName", "downloadUrl", "updateLog"}) {
				xml.append("  <").append(k).append('>').append(esc(version.getString(k))).append("</").append(k).append(">\n");
			}
			send(ex, 200, "text/xml;charset=UTF-8", xml.append("</update>\n").toString().getBytes(StandardCharsets.UTF_8));
		} else if (version != null && path.equals(URI.create(version.getString("downloadUrl")).getPath())) {
			send(ex, 200, "application/vnd.android.package-archive", "stand-in download, not an app".getBytes(StandardCharsets.UTF_8));
		} else if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith("/")) {
			String q = ex.getRequestURI().getRawQuery();
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path) + "</title>"
					+ "<script>function pauseVedio(){} function isAdv(){} function into(n){} function share_userId(id){}</script>"
					+ "</head><body><h1>" + esc(path) + "</h1><p>" + esc(q == null ? "" : q) + "</p></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else if (lower.endsWith("/product-info.json")) {
			send(ex, 200, "application/json;charset=UTF-8", shows.toJSONString().getBytes(StandardCharsets.UTF_8));
		} else if (lower.matches(".*\\.(jpe?g|png|gif|webp)")) {
			send(ex, 200, "image/png", placeholder(path, form(ex.getRequestURI().getRawQuery())));
		} else {
			send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A plain image in a colour taken from the path, sized by the query's w and h (as the app asks "?w=60&h=60"). */
	private static byte[] placeholder(String path, JSONObject q) throws IOException {
		int w = Math.max(1, Math.min(1024, q.getIntValue("w") > 0 ? q.getIntValue("w") : 300));
		int h = Math.max(1, Math.min(1024, q.getIntValue("h") > 0 ? q.getIntValue("h") : 400));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.85f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- request bodies: JSON (whatever the content type, "text/xml" included), forms, multipart ----

	private static final class Part {
		String name, fileName;
		byte[] data;
	}

	private static final class Req {
		JSONObject p = new JSONObject();
		List<Part> files = new ArrayList<>();
		String host, ip;

		String s(String k) { return p.getString(k); }

		int i(String k, int def) {
			try {
				return Integer.parseInt(p.getString(k).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		r.host = uri.getRawAuthority() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
		if (r.host == null) r.host = "127.0.0.1:" + port();
		r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
		r.p.putAll(form(uri.getRawQuery()));
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) multipart(body, m.group(1), r);
		} else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			r.p.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
		} else {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("\ufeff")) text = text.substring(1);
			if (!text.isEmpty()) r.p.putAll(JSON.parseObject(text));
		}
		return r;
	}

	private static JSONObject form(String raw) {
		JSONObject p = new JSONObject();
		if (raw == null) return p;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (file.find()) {
					Part f = new Part();
					f.name = name.group(1);
					f.fileName = file.group(1);
					f.data = data;
					r.files.add(f);
				} else {
					r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---- helpers ----

	private static JSONObject reply(int code, Object body) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		if (body != null) o.put("body", body);
		return o;
	}

	private static JSONObject ok(Object body) { return reply(100, body); }
	private static JSONObject none() { return reply(103, null); }
	private static JSONObject refused(String why) { return reply(104, why); }

	/** One page of rows by pageNo (from 1) and pageSize; 103 when the page is empty (past the end). */
	private static JSONObject page(List<JSONObject> rows, Req r) {
		int no = r.i("pageNo", 1), size = r.i("pageSize", 10);
		int from = (no - 1) * size;
		if (no < 1 || size < 1 || from >= rows.size()) return reply(103, new JSONArray());
		return ok(new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)))));
	}

	private JSONArray arr(String kind) {
		if (db.getJSONArray(kind) == null) db.put(kind, new JSONArray());
		return db.getJSONArray(kind);
	}

	private JSONObject map(String kind) {
		if (db.getJSONObject(kind) == null) db.put(kind, new JSONObject());
		return db.getJSONObject(kind);
	}

	private JSONObject find(String kind, Predicate<JSONObject> test) {
		for (Object o : arr(kind)) {
			if (test.test((JSONObject) o)) return (JSONObject) o;
		}
		return null;
	}

	private List<JSONObject> where(String kind, String key, String value) {
		return arr(kind).stream().map(o -> (JSONObject) o).filter(o -> value != null && value.equals(o.getString(key)))
				.collect(Collectors.toList());
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	private JSONObject order(String uid, String orderId) {
		return find("orders", o -> o.getString("orderId").equals(orderId) && o.getString("userId").equals(uid));
	}

	private boolean has(String kind, String uid, String key, String value) {
		return find(kind, x -> x.getString("userId").equals(uid) && x.getString(key).equals(value)) != null;
	}

	/** Adds or removes the user's record of value; the body is the new state, 1 or 0. */
	private JSONObject toggle(String kind, JSONObject me, String key, String value) {
		if (me == null) return none();
		if (blank(value)) return refused(key + " missing");
		String uid = me.getString("userId");
		JSONObject rec = find(kind, x -> x.getString("userId").equals(uid) && x.getString(key).equals(value));
		if (rec != null) {
			arr(kind).remove(rec);
			return ok(0);
		}
		rec = new JSONObject();
		rec.put("userId", uid);
		rec.put(key, value);
		arr(kind).add(rec);
		return ok(1);
	}

	private String watches(String uid, String other) {
		return find("follows", f -> f.getString("userId").equals(uid) && f.getString("watchUserId").equals(other)) != null ? "1" : "0";
	}

	private void makeDefault(JSONObject address) {
		for (JSONObject a : where("addresses", "userId", address.getString("userId"))) a.put("isDefault", "0");
		address.put("isDefault", "1");
	}

	/** Keeps the file and returns the URL it is served at, on the host the request was sent to. */
	private String store(Req r, String name, byte[] data) {
		String path = "/uploads/" + nextId() + "-" + String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(path, data);
		return "http://" + r.host + path;
	}

	private String nextId() {
		long id = db.getLongValue("nextId");
		db.put("nextId", id + 1);
		return String.valueOf(id);
	}

	private static JSONObject userView(JSONObject u) {
		return pick(u, "userId", "userNick", "userLoginName", "avatar", "sex", "slogon");
	}

	private static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, src.get(k) == null ? "" : src.get(k));
		return o;
	}

	/** Whether code is the one sendToken last sent to phone, and still within its time. */
	private boolean codeFits(String phone, String code) {
		JSONObject sent = map("codes").getJSONObject(phone);
		return sent != null && sent.getString("token").equals(code) && Instant.now().toEpochMilli() < sent.getLongValue("expiresAt");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
