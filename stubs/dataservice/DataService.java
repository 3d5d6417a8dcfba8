// Replacement for the vendor's data service, which cannot be had here. A small SOAP-style server
// on loopback that does the real work of ../shared/SERVICE.md: it keeps accounts, equipment bags,
// rounds and device download counts in memory while it runs, reads its course and club catalogues
// from courses.xml and clubs.xml beside this file, and computes every reply from the request and
// that data. Start it with: java -cp target/classes dataservice.DataService [port]
package dataservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs a loopback HTTP server that answers the app's SOAP-style calls from in-memory accounts,
 * Rounds and two XML catalogues read once at start-up. handle parses each request envelope and
 * takes the first element of its Body as the operation. It passes that element's local name to
 * dispatch while holding the server's lock, so the maps and Rounds see one request at a time
 * although requests run on a thread pool. Each operation checks an MD5 checksum whose payload is a
 * request field, the user's password or the user's AuthKey, then builds its result as XML text
 * that reply wraps. A Failure becomes a fault with its own status, any other exception a fault
 * with 500, and GET requests under /thumbnails/ return an image file instead of an envelope.
 */
public class DataService {
    public static final int DEFAULT_PORT = 8642;
    /**
     * Both keys enter every checksum upper-cased, so their case makes no difference to the digest.
     */
    static final String API_KEY = "YOUR_API_KEY";
    static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * The TeeID that Rounds.add treats as a tee the user made: such a round gets a fresh TeeID and
     * its tee element is kept in the user's tees.
     */
    static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Page length for both equipment and round searches; page counts round up, so 26 results make
     * (26 + 24) / 25 = 2 pages.
     */
    static final int PAGE_SIZE = 25;

    /** A failure the app must see as one: an HTTP error status. */
    static class Failure extends Exception {
        /**
         * Sent as the HTTP status of the fault reply by handle.
         */
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One club in a user's bag: eqIndex is the bag's own number for it, equipmentId points into
     * clubs.xml, and subType and distance hold what the app last sent.
     */
    static class Club {
        int eqIndex, distance;
        String equipmentId, subType;
    }

    static class User {
        /**
         * id and authKey are independent random UUIDs made at registration; lastEqIndex is the
         * highest EqIndex given out so far, and tees holds tee elements of rounds sent with
         * ZERO_ID, keyed by their new ids.
         */
        String id, name, password, email, firstName, lastName, gender, system, authKey;
        final List<Club> bag = new ArrayList<Club>();
        int lastEqIndex;
        final Map<String, Element> tees = new LinkedHashMap<String, Element>();
    }

    private final HttpServer server;
    private final File dataDir;
    /**
     * Root elements of courses.xml and clubs.xml, parsed once in the constructor; no code here
     * changes them afterwards.
     */
    private final Element courses, clubs;
    /**
     * Keyed by user id in registration order; userByName and the email check in register scan it
     * from the start.
     */
    final Map<String, User> users = new LinkedHashMap<String, User>();
    /**
     * Course-map downloads per DeviceID, counted by courseMap once the map is found and read back
     * by DeviceNumberOfRequests, which gives 0 for a device never seen.
     */
    final Map<String, Integer> deviceDownloads = new HashMap<String, Integer>();
    final Rounds rounds = new Rounds();

    private DataService(int port, File dataDir) throws Exception {
        // Both catalogues are read before the port is bound, so a missing or malformed file throws
        // and no server is left running.
        this.dataDir = dataDir;
        courses = parse(Files.readAllBytes(new File(dataDir, "courses.xml").toPath()));
        clubs = parse(Files.readAllBytes(new File(dataDir, "clubs.xml").toPath()));
        // A backlog of 0 lets the JDK pick its default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Requests are handled in parallel, but dispatch runs under the instance lock, so only
        // parsing, writing and thumbnails overlap.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with empty accounts on loopback; data files are read from dataDir. */
    public static DataService start(int port, File dataDir) throws Exception {
        return new DataService(port, dataDir);
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges in progress to finish.
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        // The first argument, when given, must be a whole number or parseInt throws before
        // anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        // Relative default: the catalogues are found only when started from the directory above
        // stubs, unless dataservice.data names another directory.
        start(port, new File(System.getProperty("dataservice.data", "stubs/dataservice")));
        System.out.println("Data service listening on http://127.0.0.1:" + port + "/");
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "text/xml; charset=utf-8";
        try {
            // Only GET paths under /thumbnails/ are served as images; every other request,
            // whatever its method, is parsed as a SOAP envelope.
            if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().startsWith("/thumbnails/")) {
                body = thumbnail(exchange.getRequestURI().getPath().substring("/thumbnails/".length()));
                // Set only after thumbnail returns, so a failed thumbnail request still gets an
                // XML fault with the XML content type.
                type = "image/png";
            } else {
                // A missing Body makes firstElement throw, and an empty one makes local throw;
                // both end as a 500 fault.
                Element envelope = parse(exchange.getRequestBody().readAllBytes());
                Element operation = firstElement(child(envelope, "Body"));
                String reply;
                // The lock covers the whole read-change-reply of an operation, since users,
                // deviceDownloads and Rounds use unsynchronized collections.
                synchronized (this) {
                    reply = dispatch(local(operation), operation);
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            body = fault(f.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = fault(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String dispatch(String name, Element op) throws Exception {
        // Each case unwraps its arguments from the operation element and names the reply after the
        // operation, so a result element is always the operation name plus Result.
        switch (name) {
        case "DeviceNumberOfRequests":
            // No checksum is read for this call; the count is whatever courseMap has merged for
            // that DeviceID.
            return reply(name, String.valueOf(deviceDownloads.getOrDefault(text(op, "DeviceID"), 0)));
        case "MobileUserRegister":
            return reply(name, register(op));
        case "MobileUserLogin":
            return reply(name, login(op));
        case "MobileUserAuthenticate":
            return reply(name, authenticate(op));
        case "MobileGeoCourseSearch":
            return reply(name, geoSearch(op));
        case "MobileCourseNameSearch":
            return reply(name, nameSearch(op));
        case "RetrieveGolfCourseMap":
            return reply(name, courseMap(op));
        case "RetrieveGolfCourseTeeData":
            return reply(name, teeData(op));
        case "MobileUserUpdateEquipmentInformation":
            return reply(name, updateEquipment(op));
        case "MobileEquipmentSearch":
            return reply(name, equipmentSearch(op));
        case "MobileRetrieveUserApproachStatistics":
            // The checksum payload here is the CourseID; the UserID only selects rounds, so an id
            // with no stroke-play rounds on that course gives an empty result.
            verify(op, text(op, "CourseID"), 403);
            return reply(name, rounds.approachStatistics(text(op, "UserID"), text(op, "CourseID")));
        case "MobileUserUpdateRoundInformation": {
            Element info = child(op, "UpdateInformation");
            // The round's user is the PersonID, and the call must be signed with that user's
            // AuthKey.
            User user = userByKey(op, text(info, "PersonID"));
            // handicapOf is evaluated before add runs, so the Stableford points of the new round
            // use the index from the rounds already stored.
            return reply(name, "<RoundID>" + rounds.add(user, info, handicapOf(user)) + "</RoundID>");
        }
        case "MobileGolfRoundSearch":
            // A PageNumber that is not a whole number throws and becomes a 500 fault.
            return reply(name, rounds.search(userByKey(op, text(op, "UserID")).id, Integer.parseInt(text(op, "PageNumber"))));
        case "MobileRetrieveGolfRound":
            return reply(name, rounds.retrieve(userByKey(op, text(op, "UserID")), text(op, "RoundID")));
        case "MobileRetrieveHandicap": {
            User user = userByKey(op, text(op, "UserID"));
            // HandicapDate is the upper bound Rounds compares dates against as text.
            return reply(name, rounds.handicapRecord(user, text(op, "HandicapDate")));
        }
        default:
            throw new Failure(500, "unknown operation " + name);
        }
    }

    static String reply(String operation, String result) {
        // The result is inserted as it stands, so each handler escapes its own text through leaf,
        // outer and esc.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + operation + "Response xmlns=\"http://datasvc.example/DataServices/\"><" + operation + "Result>" + result + "</" + operation
                + "Result></" + operation + "Response></soap:Body></soap:Envelope>";
    }

    private static String fault(String message) {
        // The message is escaped because it can carry request text such as an unknown operation
        // name.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                + esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    // ------------------------------------------------------------------ checksum and users

    /** The app's checksum: Base64(MD5(UP(API key) + UP(device) + time stamp + UP(payload) + UP(secret))). */
    static String checksum(String deviceId, String timeStamp, String payload) throws Exception {
        // For device ab12, time stamp T and payload Jo the digest input is the upper-cased API
        // key, AB12, T, JO and the upper-cased secret key; only the time stamp keeps its case.
        String snippet = API_KEY.toUpperCase(Locale.ROOT) + deviceId.toUpperCase(Locale.ROOT) + timeStamp
                + payload.toUpperCase(Locale.ROOT) + SECRET_KEY.toUpperCase(Locale.ROOT);
        byte[] digest = MessageDigest.getInstance("MD5").digest(snippet.getBytes(StandardCharsets.UTF_8));
        // MD5 gives 16 bytes, which Base64 turns into 24 characters ending in two padding signs.
        return Base64.getEncoder().encodeToString(digest);
    }

    private static void verify(Element op, String payload, int failStatus) throws Exception {
        // Fails with failStatus when authDetails is missing, when there is nothing to sign (a null
        // payload), or when the sent MD5Checksum differs from the one computed here.
        Element auth = child(op, "authDetails");
        if (auth == null || payload == null
                || !checksum(text(auth, "DeviceID"), text(auth, "TimeStamp"), payload).equals(text(auth, "MD5Checksum")))
            throw new Failure(failStatus, "checksum does not match");
    }

    /** The user whose AuthKey signed this call. */
    private User userByKey(Element op, String userId) throws Exception {
        // An unknown id passes a null payload to verify, so it fails with 403 exactly like a wrong
        // checksum.
        User user = users.get(userId);
        verify(op, user == null ? null : user.authKey, 403);
        return user;
    }

    private User userByName(String name) {
        // Names compare case-insensitively; register refuses a name taken in any case, so at most
        // one user can match.
        for (User user : users.values())
            if (user.name.equalsIgnoreCase(name))
                return user;
        return null;
    }

    double handicapOf(User user) {
        // Recomputed from every stored round on each call; nothing is cached.
        return rounds.handicapIndex(user);
    }

    private String userInformation(User user) {
        StringBuilder xml = new StringBuilder();
        // leaf drops empty values, so fields registered empty are left out of the reply rather
        // than sent empty.
        xml.append(leaf("AuthKey", user.authKey)).append(leaf("UserID", user.id)).append(leaf("UserName", user.name))
                .append(leaf("Email", user.email)).append(leaf("FirstName", user.firstName)).append(leaf("LastName", user.lastName))
                .append(leaf("GenderTypeCode", user.gender)).append(leaf("HandicapSystemCode", user.system))
                .append(leaf("Handicap", String.valueOf(handicapOf(user)))).append(bagXml(user));
        return xml.toString();
    }

    private String register(Element op) throws Exception {
        // Signed over the UserName with the fixed keys; replies 10 for a taken name, 20 for a
        // taken email, and 100 with the new user's information on success.
        Element login = child(op, "UserLoginInfo");
        Element info = child(login, "UserInfo");
        verify(op, text(info, "UserName"), 403);
        // The name is checked first, so a request whose name and email are both taken gets 10.
        if (userByName(text(info, "UserName")) != null)
            return leaf("ReturnCode", "10");
        for (User other : users.values())
            if (other.email.equalsIgnoreCase(text(info, "Email")))
                return leaf("ReturnCode", "20");
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.authKey = UUID.randomUUID().toString();
        // Kept as sent; login later uses it only as the checksum payload.
        user.password = text(login, "Password");
        user.name = text(info, "UserName");
        user.email = text(info, "Email");
        user.firstName = text(info, "FirstName");
        user.lastName = text(info, "LastName");
        user.gender = text(info, "GenderTypeCode");
        user.system = text(info, "HandicapSystemCode");
        users.put(user.id, user);
        return leaf("ReturnCode", "100") + userInformation(user);
    }

    private String login(Element op) throws Exception {
        // The request's own fields are not compared with the password; the password only enters as
        // the payload of the checksum.
        User user = userByName(text(op, "UserName"));
        // Thrown before verify, since there is no password to check against.
        if (user == null)
            throw new Failure(403, "unknown user");
        verify(op, user.password, 403);
        // The key made at registration stays, so a login on another phone keeps the first signed in
        return userInformation(user);
    }

    private String authenticate(Element op) throws Exception {
        // Both a wrong key and a checksum not signed with that key give 404.
        User user = users.get(text(op, "UserID"));
        if (user == null || !user.authKey.equals(text(op, "AuthKey")))
            throw new Failure(404, "invalid key");
        verify(op, user.authKey, 404);
        return userInformation(user);
    }

    // ------------------------------------------------------------------ courses

    private List<Element> courseList() {
        // Course elements directly under the root, in file order.
        return children(courses, "Course");
    }

    private Element courseBy(String field, String value) {
        // Exact string match on a field of MobileCourseResult; the first course in file order
        // wins, and none gives null.
        for (Element course : courseList())
            if (text(child(course, "MobileCourseResult"), field).equals(value))
                return course;
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6371 km; one degree of latitude at the same
        // longitude gives a = sin²(0.00873) ≈ 7.6e-5 and about 111195 m.
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String geoSearch(Element op) throws Exception {
        verify(op, "", 403);
        double lat = Double.parseDouble(text(op, "Latitude")), lng = Double.parseDouble(text(op, "Longitude"));
        // Only M means miles; any other Scale, including a missing one, gives kilometres.
        boolean miles = text(op, "Scale").equalsIgnoreCase("M");
        // Every course is returned, nearest first; there is no radius limit.
        List<Element> found = new ArrayList<Element>(courseList());
        Map<Element, Double> metres = new HashMap<Element, Double>();
        for (Element course : found) {
            Element result = child(course, "MobileCourseResult");
            metres.put(course, distance(lat, lng, Double.parseDouble(text(result, "Latitude")), Double.parseDouble(text(result, "Longitude"))));
        }
        // List.sort is stable, so courses at equal distance keep their file order.
        found.sort(Comparator.comparing(metres::get));
        StringBuilder xml = new StringBuilder();
        for (Element course : found) {
            // For 2414 m the reply shows 2414 / 1609.344 ≈ 1.5 mi or 2414 / 1000 ≈ 2.4 km;
            // Locale.ROOT keeps the decimal point a dot.
            double value = metres.get(course) / (miles ? 1609.344 : 1000.0);
            String shown = String.format(Locale.ROOT, "%.1f %s", value, miles ? "mi" : "km");
            xml.append("<MobileCourseResult>").append(inner(child(course, "MobileCourseResult"))).append(leaf("Distance", shown))
                    .append("</MobileCourseResult>");
        }
        return xml.toString();
    }

    private String nameSearch(Element op) throws Exception {
        String name = text(op, "CourseName");
        verify(op, name, 403);
        List<Element> found = new ArrayList<Element>();
        // Case-insensitive substring match on CourseName.
        for (Element course : courseList())
            if (text(child(course, "MobileCourseResult"), "CourseName").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
                found.add(course);
        // Sorted with String.compareTo, so upper-case names come before lower-case ones.
        found.sort(Comparator.comparing(c -> text(child(c, "MobileCourseResult"), "CourseName")));
        StringBuilder xml = new StringBuilder();
        for (Element course : found)
            xml.append(outer(child(course, "MobileCourseResult")));
        return xml.toString();
    }

    private String courseMap(Element op) throws Exception {
        String mapId = text(op, "MapID");
        verify(op, mapId, 403);
        Element course = courseBy("MapID", mapId);
        // Thrown before the download count, so unknown maps are never counted.
        if (course == null)
            throw new Failure(404, "unknown map " + mapId);
        String device = text(child(op, "authDetails"), "DeviceID");
        // merge starts an unseen device at 1 and adds 1 to a known one.
        deviceDownloads.merge(device, 1, Integer::sum);
        // Altitude is always false, and the unit comes from the course's CourseInfo.
        return inner(child(course, "MobileCourseResult")) + leaf("Altitude", "false")
                + leaf("MeasurementUnit", text(child(course, "CourseInfo"), "MeasurementUnit")) + outer(child(course, "Holes"));
    }

    private String teeData(Element op) throws Exception {
        String courseId = text(op, "CourseID");
        verify(op, courseId, 403);
        Element course = courseBy("CourseID", courseId);
        if (course == null)
            throw new Failure(404, "unknown course " + courseId);
        // The CourseID is echoed as sent, ahead of the course's CourseInfo and TeeList copied from
        // the catalogue.
        return leaf("CourseID", courseId) + outer(child(course, "CourseInfo")) + outer(child(course, "TeeList"));
    }

    // ------------------------------------------------------------------ equipment

    private Element clubById(String equipmentId) {
        // The first Club with that exact EquipmentID, or null when the catalogue has none.
        for (Element club : children(clubs, "Club"))
            if (text(club, "EquipmentID").equals(equipmentId))
                return club;
        return null;
    }

    private String bagXml(User user) {
        StringBuilder xml = new StringBuilder("<UserEquipment>");
        for (Club item : user.bag) {
            // A club missing from the catalogue gives null, and text of a null parent is empty, so
            // its name fields are left out and HasPortrait is false.
            Element club = clubById(item.equipmentId);
            xml.append("<UserEquipmentItem>").append(leaf("EqIndex", String.valueOf(item.eqIndex))).append(leaf("EquipmentID", item.equipmentId))
                    .append(leaf("EquipmentName", text(club, "DisplayName"))).append(leaf("BusinessName", text(club, "BusinessName")))
                    .append(leaf("EquipmentTypeName", text(club, "EquipmentTypeName"))).append("<EquipmentSubType>").append(esc(item.subType)).append("</EquipmentSubType>")
                    .append(leaf("Distance", String.valueOf(item.distance))).append(leaf("Deleted", "false"))
                    .append(leaf("HasPortrait", String.valueOf(child(club, "Image") != null))).append("</UserEquipmentItem>");
        }
        return xml.append("</UserEquipment>").toString();
    }

    private String updateEquipment(Element op) throws Exception {
        Element info = child(op, "UpdateInformation");
        // Items are applied one by one; a failing item leaves the earlier ones of the same call
        // applied.
        User user = userByKey(op, text(info, "UserID"));
        for (Element item : children(child(info, "EquipmentItem"), "UserEquipmentItem")) {
            int eqIndex = Integer.parseInt(text(item, "EqIndex"));
            boolean deleted = text(item, "Deleted").equalsIgnoreCase("true");
            Club club = null;
            // EqIndex 0 never matches, so an item with index 0 always adds a new club unless it is
            // deleted.
            for (Club held : user.bag)
                if (held.eqIndex == eqIndex && eqIndex != 0)
                    club = held;
            if (deleted) {
                // remove of null does nothing, so deleting an index not in the bag is ignored.
                user.bag.remove(club);
                continue;
            }
            if (club == null) {
                // An unknown EquipmentID fails with 500 before anything of that item is added.
                if (clubById(text(item, "EquipmentID")) == null)
                    throw new Failure(500, "unknown club " + text(item, "EquipmentID"));
                club = new Club();
                // New clubs are numbered on from the highest index given out; with lastEqIndex 3
                // the next is 4, and numbers of deleted clubs are not reused.
                club.eqIndex = ++user.lastEqIndex;
                club.equipmentId = text(item, "EquipmentID");
                user.bag.add(club);
            }
            // Both apply to matched and new clubs alike, so an item naming an existing index
            // updates it in place.
            club.subType = text(item, "EquipmentSubType");
            club.distance = Integer.parseInt(text(item, "Distance"));
        }
        // The whole bag is returned, not only the items that changed.
        return bagXml(user);
    }

    private String equipmentSearch(Element op) throws Exception {
        User user = userByKey(op, text(op, "UserID"));
        Element parameters = child(op, "SearchParameters");
        String name = text(parameters, "EquipmentName").toLowerCase(Locale.ROOT);
        // An empty BusinessID or EquipmentTypeCode matches every club.
        String business = text(parameters, "BusinessID"), type = text(parameters, "EquipmentTypeCode");
        List<Element> found = new ArrayList<Element>();
        for (Element club : children(clubs, "Club"))
            if (text(club, "DisplayName").toLowerCase(Locale.ROOT).contains(name) && (business.isEmpty() || text(club, "BusinessID").equals(business))
                    && (type.isEmpty() || text(club, "EquipmentTypeCode").equals(type)))
                found.add(club);
        // Descending by DisplayName; pages are then taken from the end of the list.
        found.sort(Comparator.comparing((Element c) -> text(c, "DisplayName")).reversed());
        int page = Math.max(1, Integer.parseInt(text(op, "PageNumber")));
        // PageCount is 0 when nothing matches, and leaf still writes it since "0" is not empty.
        StringBuilder xml = new StringBuilder(leaf("RecordCount", String.valueOf(found.size())))
                .append(leaf("PageCount", String.valueOf((found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        // The app shows a page in reverse, so it is sent last name first
        int from = Math.max(0, found.size() - page * PAGE_SIZE), to = found.size() - (page - 1) * PAGE_SIZE;
        for (Element club : found.subList(from, Math.max(from, to)))
            xml.append("<EquipmentSearchResult>").append(leaf("EquipmentID", text(club, "EquipmentID")))
                    .append(leaf("DisplayName", text(club, "DisplayName"))).append(leaf("BusinessName", text(club, "BusinessName")))
                    .append(leaf("EquipmentTypeName", text(club, "EquipmentTypeName"))).append(leaf("EquipmentTypeCode", text(club, "EquipmentTypeCode")))
                    .append(leaf("HasPortrait", String.valueOf(child(club, "Image") != null))).append("</EquipmentSearchResult>");
        return xml.toString();
    }

    // ------------------------------------------------------------------ thumbnails

    private byte[] thumbnail(String id) throws Exception {
        Element image = null;
        // The id is tried as a CourseID and then as an EquipmentID, so a club image wins when both
        // match.
        Element course = courseBy("CourseID", id);
        if (course != null)
            image = child(course, "Image");
        Element club = clubById(id);
        if (club != null)
            image = child(club, "Image");
        if (image == null)
            throw new Failure(404, "no image for " + id);
        // The Image text is a file name relative to dataDir.
        return Files.readAllBytes(new File(dataDir, image.getTextContent()).toPath());
    }

    // ------------------------------------------------------------------ XML helpers

    static Element parse(byte[] xml) throws Exception {
        // The default factory is not namespace-aware, so node names keep their prefixes, such as
        // soap:Body, which local strips.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return document.getDocumentElement();
    }

    static String local(Node node) {
        String name = node.getNodeName();
        // Everything after the first colon; without a colon indexOf gives -1 and the whole name is
        // kept, so both soap:Body and Body give Body.
        return name.substring(name.indexOf(':') + 1);
    }

    static Element firstElement(Element parent) {
        // Skips text and whitespace nodes between elements; null when there is no child element.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    /** The direct children of that local name (null: all); none for a missing parent. */
    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        // A null parent gives an empty list, which lets child and text be chained through missing
        // elements without null checks.
        if (parent != null)
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && (name == null || local(n).equals(name)))
                    list.add((Element) n);
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        // The first matching child in document order; null for none or for a null parent.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The text of a direct child as sent (checksums are over it, untrimmed), "" when it is missing. */
    static String text(Element parent, String name) {
        Element child = child(parent, name);
        // getTextContent joins the text of all descendants, not only the child's own text nodes.
        return child == null ? "" : child.getTextContent();
    }

    static String esc(String text) {
        // Ampersand goes first so the entities added after it are not escaped twice; quotes are
        // left as they are, which is enough for element text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An element with text; an empty value leaves the element out, since the app cannot read empty numbers. */
    static String leaf(String name, String value) {
        return value == null || value.isEmpty() ? "" : "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    /** The element as XML without namespaces or whitespace between elements. */
    static String outer(Element element) {
        // Attributes are dropped as well as prefixes, since only the local name and the inner
        // content are written.
        return "<" + local(element) + ">" + inner(element) + "</" + local(element) + ">";
    }

    static String inner(Element element) {
        StringBuilder xml = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                xml.append(outer((Element) n));
            else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().trim().isEmpty())
                xml.append(esc(n.getNodeValue().trim()));
        }
        return xml.toString();
    }
}
