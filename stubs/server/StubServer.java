// Stand-in server for local runs and tests: a small working replacement for the app's web API and
// for the Google web services the app calls (place autocomplete, place details, reverse geocode).
// Plain Java 17, JDK only. State lives in memory, seeded from stubs/server/data.json at each start.
//   Start:      java stubs/server/StubServer.java [port]        (from the repo root; 127.0.0.1:18080)
//   In-process: stubserver.StubServer.start(port) / stubserver.StubServer.stop()
// App calls need the header "Authorization: stand-in-token"; replies are {"success":..,"data":..}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {
  static final java.nio.charset.Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
  static final Set<String> GROUPS = Set.of("features", "appliances", "neighborhoods");
  static final Set<String> SKIP = Set.of("lang", "page", "sort_id", "nelat", "nelng", "swlat", "swlng", "points", "public", "listing_id", "id");
  static HttpServer server;
  static ExecutorService pool;
  static Obj D;
  static List<Obj> users, listings;
  static final Map<String, byte[]> media = new HashMap<>();
  static final Map<String, String> mediaType = new HashMap<>();
  public static final Map<String, String> resetCodes = new HashMap<>();  // email -> code, read by tests
  public static final Set<String> down = new HashSet<>();  // endpoints answered with a proxy's HTML error page, set by tests
  static final Map<String, Set<String>> favs = new HashMap<>();
  static final Map<String, List<Obj>> searches = new HashMap<>();
  static int seq;

  public static void main(String[] a) {
    int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
    start(port);
    System.out.println("Stand-in server listening on http://127.0.0.1:" + port + "/  (token: " + D.get("token") + ")");
  }

  public static synchronized void start(int port) {
    stop();
    System.setProperty("java.awt.headless", "true");
    try {
      load();
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/", StubServer::handle);
      pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
      server.setExecutor(pool);
      server.start();
    } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public static synchronized void stop() {
    if (server != null) { server.stop(0); pool.shutdownNow(); server = null; }
  }

  // ---- state

  @SuppressWarnings("unchecked")
  static void load() throws IOException {
    Path f = null;
    for (String c : new String[]{System.getProperty("stubserver.data", ""), "stubs/server/data.json", "data.json"})
      if (!c.isEmpty() && Files.exists(Paths.get(c))) { f = Paths.get(c); break; }
    if (f == null) throw new FileNotFoundException("stubs/server/data.json (run from the repo root)");
    D = (Obj) new P(Files.readString(f, U8)).v();
    users = (List<Obj>) D.get("users");
    listings = (List<Obj>) D.get("listings");
    media.clear(); mediaType.clear(); resetCodes.clear(); down.clear(); favs.clear(); searches.clear(); seq = 0;
    for (Obj u : users)
      if (u.containsKey("colour")) put("agent-" + u.get("id") + ".png", png(160, 160, (String) u.get("colour"), false), "image/png");
    Obj gz = map(D.get("gazetteer"));
    for (Obj l : listings) {
      List<Object> imgs = new ArrayList<>();
      List<Object> photos = list(l.remove("photos"));
      for (int i = 0; i < photos.size(); i++) {
        String n = "l" + l.get("id") + "-" + i + ".png";
        put(n, png(320, 240, (String) photos.get(i), true), "image/png");
        imgs.add(o("url", "media/" + n, "type", "image"));
      }
      if (Boolean.TRUE.equals(l.remove("video"))) {
        String n = "l" + l.get("id") + "-tour.mp4";
        put(n, Files.readAllBytes(f.resolveSibling("tour.mp4")), "video/mp4");  // 1 s of one colour, 64x64 H.264
        imgs.add(o("url", "media/" + n, "type", "video"));
      }
      l.put("images", imgs);
      Obj pl = place((String) l.get("place"));
      if (pl != null) {
        l.putIfAbsent("street", pl.get("route"));
        l.putIfAbsent("street_no", pl.get("street_number"));
        l.putIfAbsent("zipcode", pl.get("postal_code"));
        l.putIfAbsent("city", gz.get("locality"));
        l.putIfAbsent("state", gz.get("state"));
        l.putIfAbsent("country", gz.get("country"));
        l.putIfAbsent("address", o("en", addr(pl, "en"), "ar", addr(pl, "ar")));
      }
    }
  }

  static void put(String name, byte[] b, String type) { media.put(name, b); mediaType.put(name, type); }

  static byte[] png(int w, int h, String hex, boolean house) {
    BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = im.createGraphics();
    g.setColor(Color.decode(hex)); g.fillRect(0, 0, w, h);
    g.setColor(Color.WHITE);
    if (house) g.fillPolygon(new int[]{w / 2, w * 3 / 4, w * 3 / 4, w / 4, w / 4}, new int[]{h / 4, h / 2, h * 3 / 4, h * 3 / 4, h / 2}, 5);
    else g.fillOval(w / 4, h / 4, w / 2, h / 2);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
    return out.toByteArray();
  }

  // ---- http

  static class Req {
    String path, lang, base, method;
    Map<String, String> p = new LinkedHashMap<>();
    Map<String, Part> files = new LinkedHashMap<>();
    String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
  }
  record Part(byte[] data, String type, String filename) {}
  /** A JSON object. */
  @SuppressWarnings("serial") static class Obj extends LinkedHashMap<String, Object> {}

  static void handle(HttpExchange x) {
    try (x) {
      Req r = new Req();
      r.method = x.getRequestMethod();
      r.path = x.getRequestURI().getRawPath();
      String q = x.getRequestURI().getRawQuery();
      if (q != null) form(q.replace('?', '&'), r.p);   // "agents?public=1?lang=en" has two '?'
      byte[] body = x.getRequestBody().readAllBytes();
      String ct = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "");
      if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
      else if (body.length > 0) form(new String(body, U8), r.p);
      String al = x.getRequestHeaders().getFirst("Accept-Language");
      String lg = !r.s("lang").isEmpty() ? r.s("lang") : al != null ? al : r.s("language");
      r.lang = lg.toLowerCase().startsWith("ar") ? "ar" : "en";
      String host = x.getRequestHeaders().getFirst("Host");
      r.base = "http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host) + "/";
      if (Boolean.getBoolean("stubserver.log")) System.out.println(r.method + " " + x.getRequestURI() + " " + r.p.keySet());
      if (r.path.startsWith("/media/") || r.path.startsWith("/wp-content/")) { file(x, r.path); return; }
      if (down.contains(r.path.substring(1))) { send(x, 502, "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(U8), "text/html"); return; }
      Object reply; int code = 200;
      synchronized (StubServer.class) {
        if (r.path.startsWith("/maps/api/")) reply = google(r);
        else if (!Objects.equals(x.getRequestHeaders().getFirst("Authorization"), D.get("token"))) {
          reply = fail(r, "bad_token"); code = 401;
        } else {
          reply = api(r.path.substring(1), r);
          if (reply == null) { reply = fail(r, "unknown_endpoint"); code = 404; }
        }
      }
      StringBuilder sb = new StringBuilder();
      w(sb, reply, r.lang);
      send(x, code, sb.toString().getBytes(U8), "application/json; charset=utf-8");
    } catch (Exception e) {
      e.printStackTrace();
      try { send(x, 500, ("{\"success\":false,\"data\":{\"message\":\"" + e + "\"}}").getBytes(U8), "application/json"); } catch (Exception ignored) {}
    }
  }

  static void send(HttpExchange x, int code, byte[] b, String type) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    if (b.length > 0) x.getResponseBody().write(b);
  }

  static void file(HttpExchange x, String path) throws IOException {
    String key = path.startsWith("/media/") ? path.substring(7) : path.substring(1);
    byte[] b; String t;
    synchronized (StubServer.class) { b = media.get(key); t = mediaType.get(key); }
    if (b == null) send(x, 404, "not found".getBytes(U8), "text/plain");
    else send(x, 200, b, t);
  }

  static void form(String s, Map<String, String> p) {
    for (String kv : s.split("&")) {
      if (kv.isEmpty()) continue;
      int i = kv.indexOf('=');
      p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
    }
  }

  static String dec(String s) { try { return URLDecoder.decode(s, U8); } catch (Exception e) { return s; } }

  static void multipart(byte[] b, String boundary, Req r) {
    byte[] sep = ("\r\n--" + boundary).getBytes(L1);
    int i = find(b, ("--" + boundary).getBytes(L1), 0);
    while (i >= 0) {
      int s = i + sep.length - 2;
      if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-')) break;
      int he = find(b, "\r\n\r\n".getBytes(L1), s);
      int end = find(b, sep, he + 4);
      if (he < 0 || end < 0) break;
      String head = new String(b, s + 2, he - s - 2, U8);
      byte[] data = Arrays.copyOfRange(b, he + 4, end);
      String name = hv(head, "name"), fn = hv(head, "filename");
      String type = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
      if (type.equals(head)) type = "application/octet-stream";
      if (fn != null) r.files.put(name, new Part(data, type.trim(), fn));
      else if (name != null) r.p.put(name, new String(data, U8));
      i = end + 2;
    }
  }

  static String hv(String head, String k) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + k + "=\"([^\"]*)\"").matcher(head);
    return m.find() ? m.group(1) : null;
  }

  static int find(byte[] b, byte[] n, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= b.length - n.length; i++) {
      for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
      return i;
    }
    return -1;
  }

  // ---- app API

  static Object api(String ep, Req r) {
    String lang = r.lang;
    switch (ep) {
      case "agents": return agents(r);
      case "login": {
        Obj u = userByEmail(r.s("email"));
        if (u == null || !u.get("password").equals(r.s("password"))) return fail(r, "bad_login");
        return ok(o("message", m(r, "welcome") + tr(u.get("name"), lang), "user_id", Integer.parseInt(str(u.get("id"))),
            "is_admin", Boolean.TRUE.equals(u.get("is_admin")), "name", u.get("name"), "phone", u.get("phone"), "email", u.get("email"),
            "image", profileUrl(u, r)));
      }
      case "register2": {
        String name = r.s("name"), email = r.s("email"), pw = r.s("password");
        if (name.isEmpty() || !email.contains("@") || r.s("phone").isEmpty() || pw.isEmpty()) return fail(r, "fill_register");
        if (!pw.equals(r.s("re-password"))) return fail(r, "password_mismatch");
        if (userByEmail(email) != null) return fail(r, "email_taken");
        String id = nextId(users);
        users.add(o("id", id, "name", name, "email", email, "password", pw, "phone", r.s("phone"), "is_admin", false));
        return ok(o("message", m(r, "account_created"), "user_id", Integer.parseInt(id)));
      }
      case "reset-password": {
        Obj u = userByEmail(r.s("email"));
        if (u == null || (!r.s("phone").isEmpty() && !r.s("phone").equals(u.get("phone")))) return fail(r, "no_account");
        String code = String.format(Locale.ENGLISH, "%06d", new Random().nextInt(1000000));
        resetCodes.put(str(u.get("email")).toLowerCase(), code);
        System.out.println("RESET CODE for " + u.get("email") + ": " + code);
        return msg(r, "code_sent");
      }
      case "change-password": {
        String email = r.s("email").toLowerCase(), code = resetCodes.get(email);
        Obj u = userByEmail(email);
        if (u == null || code == null || !code.equals(r.s("code"))) return fail(r, "bad_code");
        if (r.s("password").isEmpty() || !r.s("password").equals(r.s("re-password"))) return fail(r, "password_mismatch");
        u.put("password", r.s("password"));
        resetCodes.remove(email);
        return msg(r, "password_changed");
      }
      case "edit-profile": {
        Obj u = byId(users, r.s("user_id"));
        if (u == null) return fail(r, "sign_in");
        Obj other = userByEmail(r.s("email"));
        if (other != null && other != u) return fail(r, "email_taken");
        for (String k : new String[]{"name", "email", "phone"}) if (!r.s(k).isEmpty()) u.put(k, r.s(k));
        Part img = r.files.get("image");
        if (img != null) put("wp-content/uploads/WPL/users/" + u.get("id") + "/profile.jpg", img.data(), img.type());
        return ok(o("message", m(r, "profile_updated"), "image", profileUrl(u, r)));
      }
      case "read-agreement": return ok(o("setting_key", "agreement", "setting_value", D.get("agreement")));
      case "set-agreement": {
        Obj l = byId(listings, r.s("pid"));
        String m = l == null ? m(r, "no_listing") : m(r, "agreement_saved");
        if (l != null) l.put("agreed", "1");
        return o("success", l != null, "message", m, "data", o("message", m));
      }
      case "listings": case "list-properties": return search(r, ep.equals("listings"));
      case "detailed": {
        Obj l = byId(listings, r.s("listing_id"));
        if (l == null) return fail(r, "no_listing");
        l.put("visits", String.valueOf((long) num(l.get("visits"), 0) + 1));
        return ok(detail(l, r));
      }
      case "add-favorite": case "remove-favorite": {
        Obj u = byId(users, r.s("user_id")), l = byId(listings, r.s("listing_id"));
        if (u == null) return fail(r, "sign_in");
        if (l == null) return fail(r, "no_listing");
        Set<String> s = favs.computeIfAbsent(str(u.get("id")), k -> new LinkedHashSet<>());
        boolean add = ep.equals("add-favorite");
        if (add ? !s.add(str(l.get("id"))) : !s.remove(str(l.get("id"))))
          return fail(r, add ? "already_favourite" : "not_favourite");
        return msg(r, add ? "added_favourite" : "removed_favourite");
      }
      case "favorite-list": {
        List<Object> out = new ArrayList<>();
        for (String id : favs.getOrDefault(r.s("user_id"), Set.of())) { Obj l = byId(listings, id); if (l != null) out.add(brief(l, r)); }
        return ok(o("properties", out, "info", o("next_page", 2, "total_page", 1, "total", out.size())));
      }
      case "listing_types": {
        List<Object> out = new ArrayList<>();
        for (Object t : list(D.get("listing_types"))) out.add(o("id", map(t).get("id"), "name", map(t).get("name"), "parent", map(t).get("parent")));
        return ok(o("types", out));
      }
      case "list-currency": return ok(D.get("currencies"));
      case "list-area-unit": return ok(D.get("area_units"));
      case "sort-options": {
        List<Object> out = new ArrayList<>();
        for (Object t : list(D.get("sort_options"))) out.add(o("id", map(t).get("id"), "name", map(t).get("name")));
        return ok(o("options", out));
      }
      case "map-settings": return ok(D.get("map_settings"));
      case "get-about": return ok(D.get("company"));
      case "filter": return ok(o("items", filterItems()));
      case "add-search": {
        Obj u = byId(users, r.s("user_id"));
        if (u == null) return fail(r, "sign_in");
        if (r.s("name").isEmpty()) return fail(r, "name_search");
        List<Obj> s = searches.computeIfAbsent(r.s("user_id"), k -> new ArrayList<>());
        s.removeIf(m -> m.get("name").equals(r.s("name")));
        s.add(o("name", r.s("name"), "latitude", r.s("latitude"), "longitude", r.s("longitude"), "zoom", r.s("zoom")));
        return msg(r, "search_saved");
      }
      case "search-list": {
        if (byId(users, r.s("user_id")) == null) return fail(r, "sign_in");
        return ok(searches.getOrDefault(r.s("user_id"), List.of()));
      }
      case "remove-save-search": {
        List<Obj> s = searches.getOrDefault(r.s("user_id"), new ArrayList<>());
        if (!s.removeIf(m -> m.get("name").equals(r.s("name")))) return fail(r, "no_saved_search");
        return msg(r, "saved_search_removed");
      }
      case "send-mail": {
        if (r.s("agent_email").isEmpty() || r.s("text").isEmpty() || r.s("user").isEmpty() || !r.s("email").contains("@"))
          return fail(r, "fill_mail");
        System.out.println("MAIL to " + r.s("agent_email") + " from " + r.s("user") + " <" + r.s("email") + ", " + r.s("phone") + ">: " + r.s("text"));
        return msg(r, "message_sent");
      }
      case "add-listing": case "edit-listing": return saveListing(r, ep.equals("add-listing"));
      case "delete-listings": {
        List<String> ids = new ArrayList<>();
        for (String id : r.s("listing_id").split(",")) {
          Obj l = byId(listings, id.trim());
          if (l == null) return fail(r, "no_listing");
          if (!mayEdit(r, l)) return fail(r, "delete_own");
          ids.add(id.trim());
        }
        listings.removeIf(l -> ids.contains(str(l.get("id"))));
        for (Set<String> s : favs.values()) s.removeAll(ids);
        return msg(r, "listing_deleted");
      }
      case "add-listing/files": {
        Obj l = byId(listings, r.s("listing_id"));
        if (l == null) return fail(r, "no_listing");
        List<Object> urls = new ArrayList<>();
        for (Map.Entry<String, Part> e : r.files.entrySet()) {
          Part pt = e.getValue();
          String ext = pt.filename().contains(".") ? pt.filename().substring(pt.filename().lastIndexOf('.')).toLowerCase() : "";
          boolean video = pt.type().startsWith("video") || ext.matches("\\.(mp4|3gp|mov|mkv|webm)");
          String n = "u/" + l.get("id") + "-" + (++seq) + ext;
          put(n, pt.data(), pt.type().contains("/") ? pt.type() : video ? "video/mp4" : "image/jpeg");
          list(l.get("images")).add(o("url", "media/" + n, "type", video ? "video" : "image"));
          urls.add(r.base + "media/" + n);
        }
        return ok(o("message", m(r, "files_uploaded"), "files", urls));
      }
      case "add-listing/remove-file": {
        Obj l = byId(listings, r.s("listing_id"));
        if (l == null) return fail(r, "no_listing");
        if (!mayEdit(r, l)) return fail(r, "edit_own");
        String url = r.s("url"), rel = url.contains("media/") ? url.substring(url.indexOf("media/")) : url;
        if (!list(l.get("images")).removeIf(m -> map(m).get("url").equals(rel))) return fail(r, "no_file");
        if (rel.startsWith("media/u/")) { media.remove(rel.substring(6)); mediaType.remove(rel.substring(6)); }
        return msg(r, "file_removed");
      }
    }
    return null;
  }

  static Object agents(Req r) {
    List<Obj> ag = new ArrayList<>();
    for (Obj u : users) if (Boolean.TRUE.equals(u.get("agent"))) ag.add(u);
    if (ag.isEmpty()) return fail(r, "no_agents");
    Map<String, Integer> count = new HashMap<>();
    for (Obj u : ag) count.put(str(u.get("id")), Integer.parseInt(str(agentInfo(u, r).get("properties"))));
    if (r.s("sort_id").equals("1")) Collections.reverse(ag);                                  // newest agents first
    if (r.s("sort_id").equals("5")) ag.sort((a, b) -> count.get(str(b.get("id"))) - count.get(str(a.get("id"))));  // most listings
    List<Object> out = new ArrayList<>();
    Obj info = page(ag, r, "agents_page_size");
    for (Object u : list(info.remove("items"))) out.add(agentInfo(map(u), r));
    return ok(o("agents", out, "info", info));
  }

  /** One page of a list (?page=, from 1) as {next_page, total_page, total, items}. */
  static Obj page(List<Obj> all, Req r, String sizeKey) {
    int size = (int) num(D.get(sizeKey), 5), pg = Math.max(1, (int) num(r.s("page"), 1)), n = all.size();
    return o("next_page", pg + 1, "total_page", (n + size - 1) / size, "total", n,
        "items", new ArrayList<Object>(all.subList(Math.min((pg - 1) * size, n), Math.min(pg * size, n))));
  }

  static Obj agentInfo(Obj u, Req r) {
    int n = 0;
    String lt = r.s("listing_type");
    for (Obj l : listings)
      if (str(l.get("user_id")).equals(str(u.get("id"))) && (any(lt) || lt.equals(l.get("listing_type")))) n++;
    return o("agent", u.get("name"), "company", u.getOrDefault("company", ""), "tel", u.get("phone"), "email", u.get("email"),
        "image", profileUrl(u, r), "id", Integer.parseInt(str(u.get("id"))), "isLast", false, "properties", String.valueOf(n));
  }

  static String profileUrl(Obj u, Req r) {
    String p = "wp-content/uploads/WPL/users/" + u.get("id") + "/profile.jpg";
    if (media.containsKey(p)) return r.base + p;
    return media.containsKey("agent-" + u.get("id") + ".png") ? r.base + "media/agent-" + u.get("id") + ".png" : r.base + p;  // 404 until uploaded
  }

  static List<Object> filterItems() {
    List<Object> items = new ArrayList<>();
    for (Object it : list(D.get("filter"))) {
      Obj m = new Obj();
      m.putAll(map(it));
      String from = (String) m.remove("from"), type = (String) m.get("type");
      if (from != null) {
        List<Object> res = new ArrayList<>();
        if (type.equals("DropDown")) res.add(o("id", "-1", "parent", "0", "type", o("en", "Any", "ar", "الكل")));
        for (Object op : list(D.get(from))) {
          Obj x = map(op);
          res.add(type.equals("DropDown") ? o("id", x.get("id"), "parent", x.getOrDefault("parent", "0"), "type", x.get("name")) : o("id", x.get("id"), "type", x.get("name")));
        }
        m.put(type.equals("Checkbox") ? "result" : "results", res);
      }
      items.add(m);
    }
    return items;
  }

  // ---- search

  static Object search(Req r, boolean map) {
    List<Obj> hits = new ArrayList<>();
    for (Obj l : listings) if (matches(l, r)) hits.add(l);
    Obj so = null;
    for (Object s : list(D.get("sort_options"))) if (map(s).get("id").equals(r.s("sort_id").isEmpty() ? "1" : r.s("sort_id"))) so = map(s);
    if (so != null) {
      String f = (String) so.get("field");
      Comparator<Obj> c = (a, b) -> {
        double x = num(a.get(f), Double.NaN), y = num(b.get(f), Double.NaN);
        return Double.isNaN(x) || Double.isNaN(y) ? str(a.get(f)).compareTo(str(b.get(f))) : Double.compare(x, y);
      };
      hits.sort("desc".equals(so.get("order")) ? c.reversed() : c);
    }
    List<Object> out = new ArrayList<>();
    if (map) {
      for (Obj l : hits) out.add(brief(l, r));
      return ok(o("properties", out, "info", o("next_page", 2, "total_page", 1, "total", hits.size())));
    }
    Obj info = page(hits, r, "listings_page_size");
    for (Object l : list(info.remove("items"))) out.add(brief(map(l), r));
    Obj res = ok(o("properties", out, "info", info));
    if (hits.isEmpty()) { res.put("success", false); map(res.get("data")).put("message", m(r, "no_listings")); }
    return res;
  }

  static boolean matches(Obj l, Req r) {
    double lat = num(l.get("latitude"), 0), lng = num(l.get("longitude"), 0);
    double ne = num(r.s("nelat"), 90), sw = num(r.s("swlat"), -90), e = num(r.s("nelng"), 180), w = num(r.s("swlng"), -180);
    if (lat > ne || lat < sw) return false;
    if (w <= e ? (lng < w || lng > e) : (lng < w && lng > e)) return false;
    if (!r.s("points").isEmpty()) {
      List<double[]> poly = new ArrayList<>();
      for (Object pt : list(new P(r.s("points")).v())) {
        String[] ab = str(pt).trim().split("[\\s,]+");
        poly.add(new double[]{Double.parseDouble(ab[0]), Double.parseDouble(ab[1])});
      }
      if (poly.size() >= 3 && !inside(lat, lng, poly)) return false;
    }
    for (Map.Entry<String, String> en : r.p.entrySet()) {
      String k = en.getKey(), v = en.getValue().trim();
      if (any(v) || SKIP.contains(k)) continue;
      if (k.equals("keyword")) {
        String hay = (tr(l.get("title"), "en") + tr(l.get("title"), "ar") + tr(l.get("description"), "en") + tr(l.get("description"), "ar")
            + tr(l.get("address"), "en") + tr(l.get("address"), "ar")).toLowerCase();
        if (!hay.contains(v.toLowerCase())) return false;
      } else if (GROUPS.contains(k)) {
        List<Object> have = list(l.get(k));
        for (String tok : v.split(",")) {
          tok = tok.trim();
          if (tok.isEmpty()) continue;
          boolean found = false;
          for (Object op : list(D.get(k))) {
            Obj x = map(op);
            if ((x.get("id").equals(tok) || tr(x.get("name"), "en").equalsIgnoreCase(tok) || tr(x.get("name"), "ar").equals(tok)) && have.contains(x.get("id"))) found = true;
          }
          if (!found) return false;
        }
      } else if (l.containsKey(k)) {
        Object have = l.get(k);
        double a = num(have, Double.NaN), b = num(v, Double.NaN);
        if (!(Double.isNaN(a) || Double.isNaN(b) ? tr(have, "en").equalsIgnoreCase(v) || tr(have, "ar").equals(v) : a == b)) return false;
      } else if (dropDownKeys().contains(k)) {
        return false;                                   // e.g. price_period asked, the listing has none
      } else if (k.matches("(min|max)_?.+")) {
        String attr = k.replaceFirst("(min|max)_?", "");
        double a = num(l.get(attr), Double.NaN), b = num(v, Double.NaN);
        if (Double.isNaN(a) || Double.isNaN(b)) continue;
        if (k.startsWith("min") ? a < b : (b > 0 && a > b)) return false;   // a max of 0 means "no limit"
      }
    }
    return true;
  }

  static Set<String> dropDownKeys() {
    Set<String> keys = new HashSet<>();
    for (Object it : list(D.get("filter"))) if ("DropDown".equals(map(it).get("type"))) keys.add(str(map(it).get("key")));
    return keys;
  }

  static boolean inside(double y, double x, List<double[]> p) {
    boolean in = false;
    for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
      double yi = p.get(i)[0], xi = p.get(i)[1], yj = p.get(j)[0], xj = p.get(j)[1];
      if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
    }
    return in;
  }

  static boolean any(String v) { return v.isEmpty() || v.equals("-1"); }

  // ---- listing replies

  static Obj brief(Obj l, Req r) {
    List<Object> imgs = new ArrayList<>();
    for (Object m : list(l.get("images"))) if ("image".equals(map(m).get("type"))) imgs.add(r.base + map(m).get("url"));
    return o("id", l.get("id"), "user_id", l.get("user_id"), "bathrooms", str(l.get("bathrooms")), "bedrooms", str(l.get("bedrooms")),
        "price", price(l, r.lang), "property_title", title(l, r.lang), "isLast", false, "images", imgs,
        "image", imgs.isEmpty() ? "" : imgs.get(0), "latitude", str(l.get("latitude")), "longitude", str(l.get("longitude")),
        "listing_type", l.get("listing_type"), "property_type", l.get("property_type"));
  }

  static Obj detail(Obj l, Req r) {
    String lang = r.lang;
    Obj lt = opt("listing_types", l.get("listing_type")), pt = opt("property_types", l.get("property_type"));
    Obj pp = opt("price_periods", l.get("price_period")), unit = opt("area_units", l.get("lot_unit_id"));
    String u = tr(unit.get("name"), lang).replace("²", "&sup2;");
    List<Object> imgs = new ArrayList<>();
    for (Object m : list(l.get("images"))) imgs.add(o("url", r.base + map(m).get("url"), "type", map(m).get("type")));
    Obj d = o("id", l.get("id"), "user_id", l.get("user_id"), "type", pt.get("name"),
        "listing_type", lt.get("name"), "listing_type_parent_id", str(lt.get("parent")),
        "property_type", pt.get("name"), "property_title", title(l, lang),
        "price", price(l, lang), "price_numeric", str(l.get("price")), "price_unit", str(l.get("price_unit")), "price_unit_extra", str(l.get("price_unit")),
        "price_period_title", tr(pp.get("name"), lang),
        "bedrooms", str(l.get("bedrooms")), "bathrooms", str(l.get("bathrooms")),
        "lot_size", str(l.get("lot_area")) + " " + u, "lot_size_numeric", str(l.get("lot_area")), "lot_unit", tr(unit.get("name"), lang),
        "sqft", l.get("sqft") == null || str(l.get("sqft")).isEmpty() ? "0" : l.get("sqft") + " " + u, "sqft_unit", tr(unit.get("name"), lang),
        "year_built", str(l.getOrDefault("year_built", "0")), "description", tr(l.get("description"), lang),
        "description2", "<p>" + tr(l.get("description"), lang).replace("&", "&amp;").replace("<", "&lt;") + "</p>",
        "location_text", tr(l.get("address"), lang), "address", l.get("address"), "street", l.get("street"), "street_no", l.get("street_no"),
        "city", l.get("city"), "state", l.get("state"), "country", l.get("country"), "zipcode", l.get("zipcode"),
        "latitude", str(l.get("latitude")), "longitude", str(l.get("longitude")),
        "images", imgs, "images_count", String.valueOf(imgs.size()),
        "share_link", r.base + "listing/" + l.get("id"), "add_date", str(l.get("add_date")), "visits", str(l.get("visits")));
    for (String g : GROUPS) {
      List<Object> out = new ArrayList<>();
      for (Object id : list(l.get(g))) {
        Obj x = opt(g, id);
        if (!x.isEmpty()) out.add(g.equals("features") ? o("name", x.get("name"), "id", id) : o("id", id, "title", x.get("name")));
      }
      d.put(g, out);
    }
    Obj owner = byId(users, str(l.get("user_id")));
    d.put("agent_info", owner == null ? o("agent", "", "id", 0) : agentInfo(owner, r));
    return d;
  }

  static String title(Obj l, String lang) {
    if (l.get("title") != null && !tr(l.get("title"), lang).isEmpty()) return tr(l.get("title"), lang);
    Obj lt = opt("listing_types", l.get("listing_type")), pt = opt("property_types", l.get("property_type"));
    return (tr(pt.get("name"), lang) + " " + tr(lt.get("name"), lang)).trim();
  }

  static String price(Obj l, String lang) {
    double p = num(l.get("price"), Double.NaN);
    String s = Double.isNaN(p) ? str(l.get("price")) : String.format(Locale.ENGLISH, "%,d", (long) p);
    return (s + " " + str(l.get("price_unit"))).trim();
  }

  static Object saveListing(Req r, boolean add) {
    Obj l;
    if (add) {
      if (byId(users, r.s("user_id")) == null) return fail(r, "sign_in");
      if (opt("listing_types", r.s("listing_type")).isEmpty() || opt("property_types", r.s("property_type")).isEmpty())
        return fail(r, "choose_types");
      l = o("id", nextId(listings), "user_id", r.s("user_id"), "add_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
          "visits", "0", "images", new ArrayList<>(), "features", new ArrayList<>(), "appliances", new ArrayList<>(), "neighborhoods", new ArrayList<>());
    } else {
      l = byId(listings, r.s("listing_id"));
      if (l == null) return fail(r, "no_listing");
      if (!mayEdit(r, l)) return fail(r, "edit_own");
    }
    if (!r.s("price").isEmpty() && Double.isNaN(num(r.s("price"), Double.NaN))) return fail(r, "bad_price");
    for (Map.Entry<String, String> e : r.p.entrySet()) {
      String k = e.getKey(), v = e.getValue().trim();
      if (k.equals("listing_id") || k.equals("user_id") || k.equals("lang") || k.equals("id")) continue;
      if (GROUPS.contains(k)) {
        List<Object> ids = new ArrayList<>();
        for (String t : v.split(",")) if (!t.isBlank() && !ids.contains(t.trim())) ids.add(t.trim());
        l.put(k, ids);
      } else l.put(k.equals("county") ? "country" : k, k.equals("price") ? v.replace(",", "") : v);
    }
    if (add) listings.add(l);
    return ok(o("message", add ? m(r, "listing_added") : m(r, "listing_updated"), "listing_id", str(l.get("id"))));
  }

  static boolean mayEdit(Req r, Obj l) {
    Obj u = byId(users, r.s("user_id"));
    return u != null && (Boolean.TRUE.equals(u.get("is_admin")) || str(u.get("id")).equals(str(l.get("user_id"))));
  }

  // ---- Google web services

  static Object google(Req r) {
    // This stub never reads the key parameter, while Google's web services answer a request with
    // no valid key with status REQUEST_DENIED. The language comes from lang, Accept-Language or
    // language, and only English or Arabic text comes back, where Google serves many languages.
    List<Object> places = list(map(D.get("gazetteer")).get("places"));
    if (r.path.endsWith("/place/autocomplete/json")) {
      String in = r.s("input").toLowerCase();
      List<Object> preds = new ArrayList<>();
      for (Object o : places) {
        Obj pl = map(o);
        boolean hit = false;
        for (String lg : new String[]{"en", "ar"}) {   // the input starts the name or route, or one of their words
          String text = " " + (tr(pl.get("name"), lg) + " " + tr(pl.get("route"), lg)).toLowerCase();
          hit |= !in.isEmpty() && text.contains(" " + in);
        }
        // Each prediction here has only description and place_id. Google's Place Autocomplete also
        // sends fields such as terms, types and structured_formatting, and returns at most five
        // predictions, while this stub returns every matching place.
        if (hit) preds.add(o("description", tr(pl.get("name"), r.lang) + (r.lang.equals("ar") ? "، " : ", ") + city(r.lang), "place_id", pl.get("place_id")));
      }
      // An empty input matches nothing here and gives ZERO_RESULTS. Google rejects a request with
      // no input as INVALID_REQUEST.
      return o("predictions", preds, "status", preds.isEmpty() ? "ZERO_RESULTS" : "OK");
    }
    if (r.path.endsWith("/place/details/json")) {
      Obj pl = place(r.s("placeid").isEmpty() ? r.s("place_id") : r.s("placeid"));
      // With no place id at all, this stub answers NOT_FOUND, where Google reports a missing
      // required parameter as INVALID_REQUEST.
      if (pl == null) return o("status", "NOT_FOUND");
      return o("result", gResult(pl, r.lang), "status", "OK");
    }
    if (r.path.endsWith("/geocode/json")) {
      String[] ll = r.s("latlng").split(",");
      double lat, lng;
      try { lat = Double.parseDouble(ll[0].trim()); lng = Double.parseDouble(ll[1].trim()); }
      catch (Exception e) { return o("results", List.of(), "status", "INVALID_REQUEST"); }
      Obj best = null;
      double bd = 1e9;
      for (Object o : places) {
        double dy = num(map(o).get("lat"), 0) - lat, dx = (num(map(o).get("lng"), 0) - lng) * Math.cos(Math.toRadians(lat)), dd = dy * dy + dx * dx;
        if (dd < bd) { bd = dd; best = map(o); }
      }
      // Google's reverse geocoding usually returns several results for one point, from the street
      // address up to the country. This stub returns at most the single nearest gazetteer place.
      // It returns nothing when that place lies more than about one degree away, with the
      // longitude gap scaled by the cosine of the latitude.
      if (best == null || Math.sqrt(bd) > 1.0) return o("results", List.of(), "status", "ZERO_RESULTS");
      return o("results", List.of(gResult(best, r.lang)), "status", "OK");
    }
    return o("status", "INVALID_REQUEST", "error_message", "unknown service");
  }

  static Obj gResult(Obj pl, String lang) {
    Obj gz = map(D.get("gazetteer"));
    List<Object> comps = List.of(
        comp(pl.get("street_number"), pl.get("street_number"), lang, "street_number"),
        comp(pl.get("route"), pl.get("route"), lang, "route"),
        comp(pl.get("name"), pl.get("name"), lang, "sublocality_level_1", "sublocality", "political"),
        comp(gz.get("locality"), gz.get("locality"), lang, "locality", "political"),
        comp(gz.get("state"), gz.get("state"), lang, "administrative_area_level_1", "political"),
        comp(gz.get("country"), gz.get("country_code"), lang, "country", "political"),
        comp(pl.get("postal_code"), pl.get("postal_code"), lang, "postal_code"));
    // The result always has location_type APPROXIMATE and types street_address, and its geometry
    // has no viewport. Google sets these per result, with location_type one of ROOFTOP,
    // RANGE_INTERPOLATED, GEOMETRIC_CENTER or APPROXIMATE.
    return o("place_id", pl.get("place_id"), "name", tr(pl.get("name"), lang), "formatted_address", addr(pl, lang), "address_components", comps,
        "geometry", o("location", o("lat", pl.get("lat"), "lng", pl.get("lng")), "location_type", "APPROXIMATE"), "types", List.of("street_address"));
  }

  static Obj comp(Object lng, Object shrt, String lang, String... types) {
    return o("long_name", tr(lng, lang), "short_name", tr(shrt, lang), "types", List.of(types));
  }

  static String addr(Obj pl, String lang) {
    Obj gz = map(D.get("gazetteer"));
    String c = lang.equals("ar") ? "، " : ", ";
    return pl.get("street_number") + " " + tr(pl.get("route"), lang) + c + tr(pl.get("name"), lang) + c + tr(gz.get("locality"), lang)
        + " " + pl.get("postal_code") + c + tr(gz.get("country"), lang);
  }

  static String city(String lang) {
    Obj gz = map(D.get("gazetteer"));
    return tr(gz.get("locality"), lang) + (lang.equals("ar") ? "، " : ", ") + tr(gz.get("country"), lang);
  }

  static Obj place(String id) {
    for (Object o : list(map(D.get("gazetteer")).get("places"))) if (map(o).get("place_id").equals(id)) return map(o);
    return null;
  }

  // ---- helpers

  static String m(Req r, String key) { return tr(map(D.get("messages")).get(key), r.lang); }
  static Obj ok(Object data) { return o("success", true, "data", data); }
  static Obj fail(Req r, String key) { return o("success", false, "data", o("message", m(r, key))); }
  static Obj msg(Req r, String key) { return ok(o("message", m(r, key))); }

  static Obj o(Object... kv) {
    Obj m = new Obj();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Obj map(Object o) { return (Obj) o; }
  @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }
  static String str(Object o) { return o == null ? "" : o.toString(); }

  static double num(Object o, double dflt) {
    try { return Double.parseDouble(str(o).replace(",", "").trim()); } catch (Exception e) { return dflt; }
  }

  static String tr(Object o, String lang) {
    if (o instanceof Map<?, ?> m) return str(m.containsKey(lang) ? m.get(lang) : m.get("en"));
    return str(o);
  }

  static Obj byId(List<Obj> l, String id) {
    for (Obj m : l) if (str(m.get("id")).equals(id)) return m;
    return null;
  }

  /** The entry of a data list (listing_types, area_units, ...) with this id, or an empty object. */
  static Obj opt(String listName, Object id) {
    for (Object o : list(D.get(listName))) if (str(map(o).get("id")).equals(str(id))) return map(o);
    return new Obj();
  }

  static Obj userByEmail(String email) {
    for (Obj u : users) if (str(u.get("email")).equalsIgnoreCase(email.trim())) return u;
    return null;
  }

  static String nextId(List<Obj> l) {
    long max = 0;
    for (Obj m : l) max = Math.max(max, (long) num(m.get("id"), 0));
    return String.valueOf(max + 1);
  }

  // ---- tiny JSON

  /** Writes JSON; a map holding exactly the keys "en" and "ar" is written as the text of the request's language. */
  static void w(StringBuilder s, Object o, String lang) {
    if (o == null) s.append("null");
    else if (o instanceof Map<?, ?> m) {
      if (m.size() == 2 && m.containsKey("en") && m.containsKey("ar")) { w(s, m.get(lang), lang); return; }
      s.append('{');
      String sep = "";
      for (Map.Entry<?, ?> e : m.entrySet()) { s.append(sep); q(s, str(e.getKey())); s.append(':'); w(s, e.getValue(), lang); sep = ","; }
      s.append('}');
    } else if (o instanceof Collection<?> c) {
      s.append('[');
      String sep = "";
      for (Object e : c) { s.append(sep); w(s, e, lang); sep = ","; }
      s.append(']');
    } else if (o instanceof Number || o instanceof Boolean) s.append(o);
    else q(s, o.toString());
  }

  static void q(StringBuilder s, String t) {
    s.append('"');
    for (char c : t.toCharArray()) {
      if (c == '"' || c == '\\') s.append('\\').append(c);
      else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
      else s.append(c);
    }
    s.append('"');
  }

  /** Parses JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
  static class P {
    final String s; int i;
    P(String s) { this.s = s; }
    void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    Object v() {
      ws();
      char c = s.charAt(i);
      if (c == '{') {
        Obj m = new Obj();
        i++; ws();
        if (s.charAt(i) == '}') { i++; return m; }
        do { ws(); String k = (String) v(); ws(); i++; m.put(k, v()); ws(); } while (s.charAt(i++) == ',');
        return m;
      }
      if (c == '[') {
        List<Object> l = new ArrayList<>();
        i++; ws();
        if (s.charAt(i) == ']') { i++; return l; }
        do { l.add(v()); ws(); } while (s.charAt(i++) == ',');
        return l;
      }
      if (c == '"') {
        StringBuilder b = new StringBuilder();
        i++;
        while ((c = s.charAt(i++)) != '"') {
          if (c != '\\') { b.append(c); continue; }
          c = s.charAt(i++);
          switch (c) {
            case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
            case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
            case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
            default -> b.append(c);
          }
        }
        return b.toString();
      }
      for (String lit : new String[]{"true", "false", "null"})
        if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
      int st = i;
      while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
      String n = s.substring(st, i);
      if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + st);
      return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : Double.parseDouble(n);
    }
  }
}
