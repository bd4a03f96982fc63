/*
 * Replacement for the app's server: the JSON-RPC service at <endpoint>/services/mobile/ and the
 * covers, banners and article zips it hosts, working on the catalogue in stubs/server/.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The app's server on 127.0.0.1: answers the twelve JSON-RPC methods from the catalogue file and
 * from what earlier calls stored (readers, sessions, orders, subscriptions, stats, devices), and
 * serves GET requests from the files folder, zipping an article's folder on request. Each start
 * builds a fresh state from the data folder; nothing is static.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18089;
    public static final int OK = 1;
    public static final int FAILURE = 100;
    public static final int EMAIL_TAKEN = 101;
    public static final int WRONG_CREDENTIALS = 102;
    public static final int ALREADY_DONE = 103;
    public static final int EXPIRED_TOKEN = 104;

    private static final String API = "/services/mobile";
    private static final Pattern ZIP = Pattern.compile("(.*/)docelowa/(\\d+)\\.zip");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;
    private final File files;
    private final ObjectNode catalogue;
    private final Map<String, ObjectNode> readers = new HashMap<>();
    private final Map<String, ObjectNode> sessions = new HashMap<>();
    private final List<ObjectNode> orders = new ArrayList<>();
    private final List<ObjectNode> subscriptions = new ArrayList<>();
    private final List<JsonNode> stats = new ArrayList<>();
    private final List<ObjectNode> devices = new ArrayList<>();
    private int lastReaderId;

    private StubServer(int port, @NotNull File dataDir) throws IOException {
        files = new File(dataDir, "files").getCanonicalFile();
        catalogue = (ObjectNode) mapper.readTree(new File(dataDir, "catalogue.json"));
        for (JsonNode reader : catalogue.path("czytelnicy")) {
            ObjectNode copy = ((ObjectNode) reader).deepCopy();
            copy.put("email", reader.path("email").asText().toLowerCase());
            readers.put(copy.path("email").asText(), copy);
            lastReaderId = Math.max(lastReaderId, reader.path("id").asInt());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server with a fresh state read from dataDir (catalogue.json and files/).
     */
    @NotNull
    public static StubServer start(int port, @NotNull File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Runs until killed: optional args are the port and the data folder (default stubs/server).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server");
        start(port, dataDir);
        System.out.println("Stub server on http://localhost:" + port + " with data from " + dataDir.getAbsolutePath());
    }

    /**
     * The live catalogue, for tests that change it (dates, sizes) between calls.
     */
    @NotNull
    public synchronized ObjectNode getCatalogue() {
        return catalogue;
    }

    /**
     * Sets the app_rev_android that init answers.
     */
    public synchronized void setAppRevision(int revision) {
        catalogue.put("app_rev_android", revision);
    }

    public synchronized void addReader(@NotNull String email, @NotNull String password) {
        newReader(email, password);
    }

    /**
     * The skus ordered by the reader with this email, or by guests when email is null.
     */
    @NotNull
    public synchronized List<String> getOrders(@Nullable String email) {
        List<String> skus = new ArrayList<>();
        for (ObjectNode order : orders) {
            if (order.path("email").asText().equals(email == null ? "" : email.toLowerCase())) {
                skus.add(order.path("sku").asText());
            }
        }
        return skus;
    }

    @NotNull
    public synchronized List<ObjectNode> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /**
     * Each posted stats object as parsed from its JSON text.
     */
    @NotNull
    public synchronized List<JsonNode> getStats() {
        return new ArrayList<>(stats);
    }

    /**
     * Device registrations: token, id_tytulu, id_rejestracji, os, wersja_os.
     */
    @NotNull
    public synchronized List<ObjectNode> getDevices() {
        return new ArrayList<>(devices);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if ("POST".equals(exchange.getRequestMethod()) && (path.equals(API) || path.equals(API + "/"))) {
                JsonNode request = mapper.readTree(exchange.getRequestBody());
                ObjectNode reply = mapper.createObjectNode();
                reply.put("jsonrpc", "2.0");
                // A request without an id, which JSON-RPC 2.0 treats as a notification that needs
                // no reply, is still answered here, with id null.
                reply.set("id", request.has("id") ? request.get("id") : NullNode.getInstance());
                try {
                    JsonNode result;
                    synchronized (this) {
                        result = call(request.path("method").asText(), request.path("params"));
                    }
                    if (result == null) {
                        reply.putObject("error").put("code", -32601).put("message", "Nieznana metoda: " + request.path("method").asText());
                    } else {
                        reply.set("result", result);
                    }
                } catch (RuntimeException e) {
                    reply.putObject("error").put("code", -32603).put("message", String.valueOf(e));
                }
                send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(reply));
            } else if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = file(path);
                if (body == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", ("Brak pliku: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), body);
                }
            } else {
                send(exchange, 405, "text/plain; charset=utf-8", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".zip")) {
            return "application/zip";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /**
     * A file under files/, or for <article sciezka>docelowa/<id>.zip a zip of that catalogued
     * article's folder; null when there is none.
     */
    @Nullable
    private byte[] file(String path) throws IOException {
        Matcher zip = ZIP.matcher(path);
        File file = new File(files, zip.matches() ? zip.group(1) : path).getCanonicalFile();
        if (!file.toPath().startsWith(files.toPath())) {
            return null;
        }
        if (zip.matches()) {
            JsonNode article;
            synchronized (this) {
                article = article(Integer.parseInt(zip.group(2)));
            }
            if (article == null || !zip.group(1).equals(article.path("sciezka").asText())
                    || !new File(file, "index.html").isFile()) {
                return null;
            }
            return zip(file.toPath());
        }
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(dir)) {
            paths = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path path : paths) {
                zip.putNextEntry(new ZipEntry(dir.relativize(path).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Nullable
    private JsonNode call(String method, JsonNode params) {
        switch (method) {
            case "czytelnicy.rejestracja":
                return register(text(params.path(0)), decode(params.path(1)));
            case "czytelnicy.logowanie":
                return login(text(params.path(0)), decode(params.path(1)));
            case "czytelnicy.wyloguj":
                return logout(text(params.path(0)));
            case "czytelnicy.zmianaHasla":
                return changePassword(text(params.path(0)), decode(params.path(1)), decode(params.path(2)));
            case "czytelnicy.przypomnijHaslo":
                return resetPassword(text(params.path(0)));
            case "czytelnicy.init":
                return init(params.path(0).asInt(), text(params.path(1)));
            case "wydania_czytelnika.lista":
                return issues(params.path(0).asInt(), null);
            case "wydania_czytelnika.listaCzytelnika":
                ObjectNode reader = sessions.get(text(params.path(0)));
                return reader == null ? expired() : issues(params.path(1).asInt(), reader);
            case "zamowienia.dodaj":
                return order(text(params.path(0)), text(params.path(1)), params.path(2).asDouble(), text(params.path(3)));
            case "subskrypcje.dodaj":
                return subscribe(text(params.path(0)), text(params.path(1)), text(params.path(2)),
                        params.path(3).asDouble(), text(params.path(4)));
            case "statystyki.dodaj":
                return stats(text(params.path(0)), text(params.path(1)));
            case "urzadzenia.dodaj":
                return device(text(params.path(0)), params.path(1).asInt(), text(params.path(2)),
                        text(params.path(3)), text(params.path(4)));
            default:
                return null;
        }
    }

    private JsonNode register(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return status(FAILURE, "Podaj adres e-mail i hasło.");
        }
        if (readers.containsKey(email.toLowerCase())) {
            return status(EMAIL_TAKEN, "Konto z adresem " + email + " już istnieje.");
        }
        ObjectNode reply = status(OK, "Konto zostało utworzone.");
        reply.set("result", session(newReader(email, password)));
        return reply;
    }

    private JsonNode login(String email, String password) {
        ObjectNode reader = email == null ? null : readers.get(email.toLowerCase());
        if (reader == null || !reader.path("haslo").asText().equals(password)) {
            return status(WRONG_CREDENTIALS, "Nieprawidłowy adres e-mail lub hasło.");
        }
        ObjectNode reply = status(OK, "Zalogowano.");
        reply.set("result", session(reader));
        return reply;
    }

    private JsonNode logout(String token) {
        if (sessions.remove(token) == null) {
            return expired();
        }
        return status(OK, "Wylogowano.").put("result", true);
    }

    private JsonNode changePassword(String token, String oldPassword, String newPassword) {
        ObjectNode reader = sessions.get(token);
        if (reader == null) {
            return expired();
        }
        if (!reader.path("haslo").asText().equals(oldPassword)) {
            return status(WRONG_CREDENTIALS, "Obecne hasło jest nieprawidłowe.").put("result", false);
        }
        reader.put("haslo", newPassword);
        return status(OK, "Hasło zostało zmienione.").put("result", true);
    }

    private JsonNode resetPassword(String email) {
        if (email == null || !readers.containsKey(email.toLowerCase())) {
            return status(FAILURE, "Nie znaleziono konta z adresem " + email + ".");
        }
        return status(OK, "Instrukcja zmiany hasła została wysłana na adres " + email + ".");
    }

    private JsonNode init(int title, String token) {
        ObjectNode reader = null;
        if (token != null && !token.isEmpty()) {
            reader = sessions.get(token);
            if (reader == null) {
                return expired();
            }
        }
        ObjectNode result = mapper.createObjectNode();
        ArrayNode banners = result.putArray("banery");
        for (JsonNode banner : catalogue.path("banery")) {
            if (banner.path("id_tytulu").asInt() == title) {
                banners.add(banner);
            }
        }
        ArrayNode offers = result.putObject("oferta").putArray("android");
        for (JsonNode offer : catalogue.path("oferta").path("android")) {
            if (offer.path("id_tytulu").asInt() == title) {
                offers.add(offer);
            }
        }
        result.put("app_rev_android", catalogue.path("app_rev_android").asInt());
        JsonNode subscription = NullNode.getInstance();
        String now = LocalDateTime.now().format(DATE);
        for (ObjectNode s : subscriptions) {
            if (reader != null && s.path("email").asText().equals(reader.path("email").asText())
                    && s.path("do").asText().compareTo(now) > 0) {
                subscription = s;
            }
        }
        result.set("subskrypcja", subscription);
        ObjectNode reply = status(OK, "OK");
        reply.set("result", result);
        return reply;
    }

    private JsonNode issues(int title, @Nullable ObjectNode reader) {
        ObjectNode reply = status(OK, "OK");
        ArrayNode list = reply.putArray("result");
        for (JsonNode issue : issues(title)) {
            ObjectNode copy = ((ObjectNode) issue).deepCopy();
            copy.put("czy_kupione", reader != null && owns(reader.path("email").asText(), issue, title));
            list.add(copy);
        }
        return reply;
    }

    private JsonNode order(String token, String sku, double price, String currency) {
        String email = email(token);
        if (email == null) {
            return expired();
        }
        JsonNode issue = null;
        for (JsonNode i : issues(catalogue.path("id_tytulu").asInt())) {
            if (i.path("sku").asText().equals(sku)) {
                issue = i;
            }
        }
        if (issue == null) {
            return status(FAILURE, "Nieznany produkt: " + sku);
        }
        if (getOrders(email.isEmpty() ? null : email).contains(sku)) {
            return status(ALREADY_DONE, "To wydanie zostało już zamówione.").put("result", issue.path("id").asLong());
        }
        ObjectNode order = mapper.createObjectNode();
        order.put("email", email).put("sku", sku).put("cena", price).put("waluta", currency);
        orders.add(order);
        return status(OK, "Zamówienie zostało zrealizowane.").put("result", issue.path("id").asLong());
    }

    private JsonNode subscribe(String token, String sku, String purchase, double price, String currency) {
        String email = email(token);
        if (email == null) {
            return expired();
        }
        JsonNode offer = null;
        for (JsonNode o : catalogue.path("oferta").path("android")) {
            if (o.path("sku").asText().equals(sku)) {
                offer = o;
            }
        }
        if (offer == null) {
            return status(FAILURE, "Nieznana oferta: " + sku);
        }
        String now = LocalDateTime.now().format(DATE);
        for (ObjectNode s : subscriptions) {
            if (s.path("email").asText().equals(email) && s.path("sku").asText().equals(sku)
                    && s.path("do").asText().compareTo(now) > 0) {
                return status(ALREADY_DONE, "Ta prenumerata jest już aktywna.");
            }
        }
        JsonNode json = parse(purchase);
        long time = json == null ? System.currentTimeMillis() : json.path("purchaseTime").asLong(System.currentTimeMillis());
        LocalDateTime from = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
        ObjectNode subscription = mapper.createObjectNode();
        subscription.put("email", email).put("sku", sku).put("rodzaj", offer.path("rodzaj").asInt())
                .put("od", from.format(DATE))
                .put("do", (offer.path("rodzaj").asInt() == 1 ? from.plusMonths(1) : from.plusYears(1)).format(DATE))
                .put("cena", price).put("waluta", currency).put("zakup", purchase);
        subscriptions.add(subscription);
        ObjectNode reply = status(OK, "Prenumerata została aktywowana.");
        reply.set("result", subscription);
        return reply;
    }

    private JsonNode stats(String text, String token) {
        if (email(token) == null) {
            return expired();
        }
        JsonNode node = parse(text);
        if (node == null || !node.isObject()) {
            return status(FAILURE, "Nieprawidłowe statystyki.");
        }
        stats.add(node);
        return status(OK, "OK").put("result", stats.size());
    }

    private JsonNode device(String token, int title, String registrationId, String os, String osVersion) {
        if (email(token) == null) {
            return expired();
        }
        for (ObjectNode d : devices) {
            if (d.path("token").asText().equals(token) && d.path("id_rejestracji").asText().equals(registrationId)) {
                return status(ALREADY_DONE, "Urządzenie jest już zarejestrowane.");
            }
        }
        ObjectNode device = mapper.createObjectNode();
        device.put("token", token).put("id_tytulu", title).put("id_rejestracji", registrationId)
                .put("os", os).put("wersja_os", osVersion);
        devices.add(device);
        return status(OK, "Urządzenie zostało zarejestrowane.").put("result", devices.size());
    }

    /**
     * Free (price 0), bought by an order of its sku, or by a subscription that covers it: issues
     * published from its start to its end, plus the newest one published before its start.
     */
    private boolean owns(String email, JsonNode issue, int title) {
        if (issue.path("cena").asDouble() == 0 || getOrders(email).contains(issue.path("sku").asText())) {
            return true;
        }
        String published = issue.path("moment_publikacji").asText();
        for (ObjectNode s : subscriptions) {
            if (!s.path("email").asText().equals(email)) {
                continue;
            }
            String from = s.path("od").asText();
            String newestBefore = "";
            for (JsonNode i : issues(title)) {
                String date = i.path("moment_publikacji").asText();
                if (date.compareTo(from) < 0 && date.compareTo(newestBefore) > 0) {
                    newestBefore = date;
                }
            }
            if (published.equals(newestBefore)
                    || (published.compareTo(from) >= 0 && published.compareTo(s.path("do").asText()) <= 0)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonNode> issues(int title) {
        List<JsonNode> list = new ArrayList<>();
        if (catalogue.path("id_tytulu").asInt() == title) {
            for (JsonNode issue : catalogue.path("wydania")) {
                list.add(issue);
            }
        }
        return list;
    }

    @Nullable
    private JsonNode article(int id) {
        for (JsonNode issue : catalogue.path("wydania")) {
            for (JsonNode category : issue.path("kategorie")) {
                for (JsonNode article : category.path("artykuly")) {
                    if (article.path("id").asInt() == id) {
                        return article;
                    }
                }
            }
        }
        return null;
    }

    private ObjectNode newReader(String email, String password) {
        ObjectNode reader = mapper.createObjectNode();
        reader.put("id", ++lastReaderId).put("email", email.toLowerCase()).put("haslo", password)
                .put("imie", "").put("nazwisko", "");
        readers.put(email.toLowerCase(), reader);
        return reader;
    }

    /**
     * Opens a session: the user object {id, token, imie, nazwisko}.
     */
    private ObjectNode session(ObjectNode reader) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, reader);
        ObjectNode user = mapper.createObjectNode();
        user.put("id", reader.path("id").asInt()).put("token", token)
                .put("imie", reader.path("imie").asText()).put("nazwisko", reader.path("nazwisko").asText());
        return user;
    }

    /**
     * The email of the token's reader, "" for a guest (no token), null for an unknown token.
     */
    @Nullable
    private String email(@Nullable String token) {
        if (token == null || token.isEmpty()) {
            return "";
        }
        ObjectNode reader = sessions.get(token);
        return reader == null ? null : reader.path("email").asText();
    }

    private ObjectNode expired() {
        return status(EXPIRED_TOKEN, "Sesja wygasła. Zaloguj się ponownie.");
    }

    private ObjectNode status(int code, String message) {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("code", code).put("message", message);
        return reply;
    }

    @Nullable
    private JsonNode parse(@Nullable String text) {
        try {
            return text == null ? null : mapper.readTree(text);
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    private static String text(JsonNode node) {
        return node.isNull() || node.isMissingNode() ? null : node.asText();
    }

    @Nullable
    private static String decode(JsonNode node) {
        String text = text(node);
        return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
