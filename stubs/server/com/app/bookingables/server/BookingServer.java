/*
 * A stand-in for the app's booking server, written from its callers (ApiClient, PaymentActivity's
 * hash request, TermsConditionsActivity). Test source. Routes, buses, seat layouts, cities and the
 * known user come from bookingables-data.json beside it; sign-ups and bookings live in memory from
 * start() to stop().
 */
package com.app.bookingables.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;

public class BookingServer {

    private static final String[] USER_FIELDS = {"fname", "lname", "email", "contact", "gender", "city",
            "address1", "address2"};
    private static final String TERMS = "<html><head><title>Terms and conditions</title></head><body>"
            + "<h1>Terms and conditions</h1><p>A ticket is valid only for the bus, date and seats printed on it."
            + "</p><p>Held tickets are paid at boarding.</p></body></html>";
    private static final String[] DECKS = {"LOWER", "UPPER"};
    private static final Object LOCK = new Object();

    private static HttpServer server;
    private static JsonObject data;
    private static Map<String, JsonObject> users;
    /** "bus|day|seatNo" of each booked seat -> whether a woman booked it. */
    private static Map<String, Boolean> booked;
    /** Ticket number -> the booked ticket as the app sent it. */
    private static Map<String, JsonObject> tickets;
    private static int lastTicket;

    /**
     * Serves on the host and port of the setting BOOKINGABLES_SERVER (default http://127.0.0.1:8080)
     * with fresh state: only the data file's users, no bookings. Does nothing when already serving.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String setting = System.getenv("BOOKINGABLES_SERVER");
        URI uri = URI.create(setting == null || setting.isEmpty() ? "http://127.0.0.1:8080" : setting);
        InputStream in = BookingServer.class.getResourceAsStream("/bookingables-data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        users = new HashMap<>();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(str(user.getAsJsonObject(), "email").toLowerCase(), user.getAsJsonObject());
        }
        booked = new HashMap<>();
        tickets = new HashMap<>();
        lastTicket = 1000;
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        server.createContext("/", BookingServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String type = "application/json; charset=utf-8";
        int code = 200;
        String answer;
        try {
            synchronized (LOCK) {
                if (path.equals("/tnc.html")) {
                    type = "text/html; charset=utf-8";
                    answer = TERMS;
                } else if (path.equals("/App.108")) {
                    answer = service(new JsonParser().parse(body).getAsJsonObject()).toString();
                } else if (path.equals("/App.111")) {
                    answer = signUp(new JsonParser().parse(body).getAsJsonObject()).toString();
                } else if (path.equals("/PaymentActivity.104")) {
                    answer = "{\"payment_hash\":\"" + sha512(body) + "\"}";
                } else {
                    code = 404;
                    answer = result(false, "No such page: " + path, null, null).toString();
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = result(false, e.toString(), null, null).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject service(JsonObject body) {
        String service = str(body, "service");
        JsonObject request = body.getAsJsonObject("request");
        JsonObject query = request == null ? null : request.getAsJsonObject("data");
        switch (service) {
            case "login": {
                JsonObject user = users.get(str(request, "email").toLowerCase());
                if (user == null || !str(user, "password").equals(str(request, "password"))) {
                    return result(false, "Wrong e-mail or password.", null, null);
                }
                return userResult(user, "Logged in.");
            }
            case "App.204":
                return result(true, "Cities.", "data", data.getAsJsonArray("cities").deepCopy());
            case "App.203": {
                JsonArray places = new JsonArray();
                for (JsonElement route : data.getAsJsonArray("routes")) {
                    for (String end : new String[]{"from", "to"}) {
                        JsonObject place = new JsonObject();
                        place.addProperty("name", str(route.getAsJsonObject(), end));
                        if (!places.contains(place)) {
                            places.add(place);
                        }
                    }
                }
                return result(true, "Routes.", "data", places);
            }
            case "App.202": {
                JsonArray buses = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("routes")) {
                    JsonObject route = element.getAsJsonObject();
                    if (str(route, "from").equalsIgnoreCase(str(query, "from"))
                            && str(route, "to").equalsIgnoreCase(str(query, "to"))) {
                        JsonObject routeInfo = route.deepCopy();
                        routeInfo.remove("buses");
                        for (JsonElement bus : route.getAsJsonArray("buses")) {
                            JsonObject info = bus.getAsJsonObject().deepCopy();
                            info.remove("layout");
                            info.add("route", routeInfo);
                            info.addProperty("seatsAvailable", freeSeats(bus.getAsJsonObject(), query.get("date")));
                            buses.add(info);
                        }
                    }
                }
                return result(true, buses.size() + " buses.", "data", buses);
            }
            case "App.201": {
                JsonObject bus = findBus(str(query, "bus"));
                if (bus == null) {
                    return result(false, "No bus " + str(query, "bus") + ".", null, null);
                }
                String prefix = prefix(bus, query.get("date"));
                JsonObject layout = new JsonObject();
                for (String deck : DECKS) {
                    JsonArray seats = new JsonArray();
                    for (JsonElement element : bus.getAsJsonObject("layout").getAsJsonArray(deck)) {
                        JsonObject seat = element.getAsJsonObject().deepCopy();
                        Boolean byWoman = booked.get(prefix + str(seat, "seatNo"));
                        seat.addProperty("isbooked", byWoman != null);
                        seat.addProperty("sex", byWoman != null && byWoman);
                        seats.add(seat);
                    }
                    layout.add(deck, seats);
                }
                return result(true, "Seat layout.", "busSeatLayout", layout);
            }
            case "bookSeat":
                return bookSeat(query);
            default:
                return result(false, "Unknown service " + service + ".", null, null);
        }
    }

    private static JsonObject bookSeat(JsonObject ticket) {
        JsonObject bus = findBus(str(ticket, "bus"));
        if (bus == null) {
            return result(false, "No bus " + str(ticket, "bus") + ".", null, null);
        }
        String prefix = prefix(bus, ticket.get("date"));
        JsonArray seats = ticket.getAsJsonArray("seat");
        for (JsonElement seat : seats) {
            String seatNo = str(seat.getAsJsonObject(), "seatNo");
            String problem = seats(bus).stream().noneMatch(s -> str(s, "seatNo").equals(seatNo))
                    ? "Seat " + seatNo + " does not exist."
                    : booked.containsKey(prefix + seatNo) ? "Seat " + seatNo + " is already booked." : null;
            if (problem != null) {
                return result(false, problem, "resc", new JsonPrimitive(1));
            }
        }
        for (JsonElement seat : seats) {
            JsonElement sex = seat.getAsJsonObject().get("sex");
            booked.put(prefix + str(seat.getAsJsonObject(), "seatNo"), sex != null && sex.getAsBoolean());
        }
        JsonObject echoed = ticket.deepCopy();
        echoed.addProperty("ticketNo", String.valueOf(++lastTicket));
        tickets.put(String.valueOf(lastTicket), echoed);
        JsonObject answer = result(true, "Booked " + seats.size() + " seats.", "data", echoed);
        answer.addProperty("service", "bookSeat");
        return answer;
    }

    /** The ticket booked under that number, or null. */
    public static JsonObject ticket(String ticketNo) {
        synchronized (LOCK) {
            return tickets.get(ticketNo);
        }
    }

    private static JsonObject signUp(JsonObject request) {
        String email = str(request, "email").toLowerCase();
        if (email.isEmpty() || users.containsKey(email)) {
            String problem = email.isEmpty() ? "An e-mail is needed." : email + " is already registered.";
            return result(false, problem, null, null);
        }
        users.put(email, request);
        return userResult(request, "Registered.");
    }

    private static JsonObject userResult(JsonObject user, String message) {
        JsonObject fields = new JsonObject();
        for (String field : USER_FIELDS) {
            if (user.has(field)) {
                fields.add(field, user.get(field));
            }
        }
        fields.addProperty("token", UUID.randomUUID().toString());
        return result(true, message, "data", fields);
    }

    /** The bookable seats (seatType 1) of both decks. */
    private static List<JsonObject> seats(JsonObject bus) {
        List<JsonObject> seats = new ArrayList<>();
        for (String deck : DECKS) {
            for (JsonElement seat : bus.getAsJsonObject("layout").getAsJsonArray(deck)) {
                if (seat.getAsJsonObject().get("seatType").getAsInt() == 1) {
                    seats.add(seat.getAsJsonObject());
                }
            }
        }
        return seats;
    }

    private static int freeSeats(JsonObject bus, JsonElement date) {
        String prefix = prefix(bus, date);
        return (int) seats(bus).stream().filter(seat -> !booked.containsKey(prefix + str(seat, "seatNo"))).count();
    }

    private static JsonObject findBus(String id) {
        for (JsonElement route : data.getAsJsonArray("routes")) {
            for (JsonElement bus : route.getAsJsonObject().getAsJsonArray("buses")) {
                if (str(bus.getAsJsonObject(), "bus").equals(id)) {
                    return bus.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The key of the bus's seats on the journey's day, to which a seat number is appended. */
    private static String prefix(JsonObject bus, JsonElement date) {
        return str(bus, "bus") + "|" + day(date) + "|";
    }

    /** The day of a journey date: millis (bookSeat) or dd-MM-yyyy text (searches); other text as is. */
    private static String day(JsonElement date) {
        String text = date == null || date.isJsonNull() ? "" : date.getAsString().trim();
        if (text.matches("\\d+")) {
            return Instant.ofEpochMilli(Long.parseLong(text)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        }
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("d-M-yyyy")).toString();
        } catch (DateTimeParseException e) {
            return text;
        }
    }

    private static JsonObject result(boolean success, String message, String name, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        if (name != null) {
            answer.add(name, value);
        }
        return answer;
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
