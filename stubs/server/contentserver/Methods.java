// Replacement for the content server that can't be had: the JSON-RPC methods the app calls, working
// on the server's in-memory state (see seed.json for its layout).
package contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One method per JSON-RPC name. Callers hold the lock on the state. Error codes are those of the
 * app's ErrorCode enum.
 */
class Methods {

    /** A JSON-RPC error answer. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Plan-of-care window around today, in days. */
    private static final int DAYS_BACK = 3;
    private static final int DAYS_AHEAD = 7;
    /** Occurrence id = task id * DAY_SPAN + epoch day % DAY_SPAN. */
    private static final int DAY_SPAN = 100000;
    /** How long a passed security-answer check allows a password reset. */
    private static final long RESET_SECONDS = 15 * 60;
    private static final Pattern TIME12H = Pattern.compile("(1[0-2]|[1-9]):([0-5]\\d) (AM|PM)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] PROFILE_TEXT = {"email", "name", "last_name", "phone", "password",
            "security_answer_1", "security_answer_2", "security_answer_3"};
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private final ObjectNode state;

    Methods(ObjectNode state) {
        this.state = state;
    }

    JsonNode call(String method, JsonNode p) {
        switch (method) {
            case "app.get-app-info": return app(p.path("app_name").asText()).get("info").deepCopy();
            case "user.login": return login(p);
            case "user.logout":
                state.with("tokens").remove(p.path("token").asText());
                return status(true);
            case "app.get-terms-of-use": return terms(user(p));
            case "user.set-terms-of-use": return acceptTerms(user(p), p.path("status").asBoolean());
            case "user.register-push": return registerPush(p);
            case "app.get-full-content": return fullContent(p);
            case "user.get-profile": return profile(user(p));
            case "user.set-profile": return setProfile(user(p), p.path("profile"));
            case "app.get-segments": return segments(user(p));
            case "user.set-segments": return setSegments(user(p), p.path("segments"));
            case "user.is-user-valid": return isUserValid(p);
            case "user.reset-password": return resetPassword(p);
            case "app.get-about": return NODES.objectNode().put("text", appOf(user(p)).path("about").asText());
            case "app.get-services": return page(content(user(p), "services", null), p);
            case "user.set-used-service": return use(p, "services", 121, "service");
            case "app.get-media": return page(content(user(p), "media", "health_ed"), p);
            case "app.get-media-item": return out(item(user(p), "media", p.path("id").asInt(), 130));
            case "user.set-view-media": return use(p, "media", 130, "media");
            case "app.get-content-feed": return page(posts(user(p)), p);
            case "app.get-content-feed-item": return out(item(user(p), "posts", p.path("id").asInt(), 131));
            case "user.set-view-post": return use(p, "posts", 131, "post");
            case "app.get-messages": return messages(user(p), p);
            case "app.get-message": return out(message(user(p), p));
            case "user.set-read-message": return readMessage(user(p), p);
            case "user.delete-message":
                message(user(p), p).put("_deleted", true);
                return status(true);
            case "user.set-used-messages": return use(p, "messages", 120, "message");
            case "user.get-my-plan-of-care": return planOfCare(p);
            case "app.get-user-task": return occurrence(user(p), zone(p), p.path("id").asInt(), 123);
            case "user.set-task-completed": return completeTask(p);
            case "app.get-group-tasks": return page(groupTasks(user(p), false), p);
            case "user.get-my-tasks": return page(userTasks(user(p)), p);
            case "user.create-user-task": return saveTask(user(p), zone(p), p.path("task"), true);
            case "user.update-user-task": return saveTask(user(p), zone(p), p.path("task"), false);
            case "user.delete-user-task": return deleteTask(user(p), zone(p), p.path("id").asInt());
            default: throw new Fail(-32601, "Method not found: " + method);
        }
    }

    // ---- users, tokens, profile

    private ObjectNode app(String name) {
        JsonNode app = state.with("apps").get(name);
        if (app == null) {
            throw new Fail(-32700, "Unknown application " + name);
        }
        return (ObjectNode) app;
    }

    private ObjectNode appOf(ObjectNode user) {
        return app(user.path("app").asText());
    }

    private ObjectNode session(JsonNode p) {
        JsonNode s = state.with("tokens").get(p.path("token").asText());
        if (s == null) {
            throw new Fail(401, "Invalid token");
        }
        return (ObjectNode) s;
    }

    private ObjectNode user(JsonNode p) {
        int id = session(p).path("user").asInt();
        for (JsonNode u : state.withArray("users")) {
            if (u.path("id").asInt() == id) {
                return (ObjectNode) u;
            }
        }
        throw new Fail(401, "Invalid token");
    }

    private ObjectNode userByLogin(String app, String login) {
        for (JsonNode u : state.withArray("users")) {
            if (u.path("app").asText().equals(app) && u.path("login").asText().equalsIgnoreCase(login)) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    private ZoneId zone(JsonNode p) {
        try {
            return ZoneId.of(session(p).path("timezone").asText());
        } catch (DateTimeException e) {
            return ZoneId.systemDefault();
        }
    }

    private JsonNode login(JsonNode p) {
        String appName = p.path("app_name").asText();
        app(appName);
        ObjectNode user = userByLogin(appName, p.path("login").asText().trim());
        if (user == null || !user.path("password").asText().equals(p.path("password").asText())) {
            throw new Fail(104, "Incorrect login or password");
        }
        if (!user.hasNonNull("group")) {
            throw new Fail(107, "User is not in any group");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        state.with("tokens").putObject(token).put("user", user.path("id").asInt())
                .put("device_id", p.path("device_id").asText()).put("timezone", p.path("timezone").asText())
                .put("created", now());
        return NODES.objectNode().put("token", token);
    }

    private JsonNode terms(ObjectNode user) {
        ObjectNode terms = appOf(user).with("terms").deepCopy();
        if (terms.path("date").asText().equals(user.path("terms_accepted").asText(null))) {
            terms.putNull("text");
        }
        return terms;
    }

    private JsonNode acceptTerms(ObjectNode user, boolean accepted) {
        if (accepted) {
            user.put("terms_accepted", appOf(user).with("terms").path("date").asText());
            user.put("term_of_use_date", now());
        } else {
            user.remove("terms_accepted");
        }
        return status(true);
    }

    private JsonNode registerPush(JsonNode p) {
        ObjectNode user = user(p);
        if (!p.path("push_id").isTextual()) {
            throw new Fail(128, "Push token cannot be saved");
        }
        String device = p.path("uuid").asText(p.path("device_id").asText(session(p).path("device_id").asText()));
        user.with("push").put(device, p.path("push_id").asText());
        return status(true);
    }

    private ObjectNode profile(ObjectNode user) {
        ObjectNode profile = NODES.objectNode().put("id", user.path("id").asInt());
        for (String key : PROFILE_TEXT) {
            profile.put(key, user.path(key).asText(""));
        }
        profile.put("share_plan", user.path("share_plan").asBoolean());
        profile.put("notifications", user.path("notifications").asBoolean());
        profile.put("term_of_use_date", user.path("term_of_use_date").asInt());
        return profile;
    }

    private JsonNode setProfile(ObjectNode user, JsonNode sent) {
        if (!sent.isObject()) {
            throw new Fail(-32602, "No profile");
        }
        Iterator<String> required = appOf(user).with("required_fields").fieldNames();
        while (required.hasNext()) {
            String key = required.next();
            boolean kept = key.equals("password") && !user.path("password").asText().isEmpty();
            if (appOf(user).with("required_fields").path(key).asBoolean() && text(sent, key).isEmpty() && !kept) {
                throw new Fail(109, "Missing " + key);
            }
        }
        String email = text(sent, "email");
        if (!email.isEmpty()) {
            if (!EMAIL.matcher(email).matches()) {
                throw new Fail(111, "Invalid e-mail");
            }
            for (JsonNode other : state.withArray("users")) {
                if (other != user && other.path("app").equals(user.path("app"))
                        && (other.path("login").asText().equalsIgnoreCase(email)
                        || other.path("email").asText().equalsIgnoreCase(email))) {
                    throw new Fail(110, "E-mail already exists");
                }
            }
            user.put("login", email);
        }
        for (String key : PROFILE_TEXT) {
            boolean keepIfEmpty = key.equals("password") || key.startsWith("security_answer");
            if (sent.path(key).isTextual() && !(keepIfEmpty && text(sent, key).isEmpty())) {
                user.put(key, text(sent, key));
            }
        }
        for (String key : new String[]{"share_plan", "notifications"}) {
            if (sent.path(key).isBoolean()) {
                user.put(key, sent.path(key).asBoolean());
            }
        }
        return profile(user);
    }

    private JsonNode segments(ObjectNode user) {
        ObjectNode app = appOf(user);
        if (!app.with("marketplace").path("segments").asBoolean()) {
            throw new Fail(132, "Segments are disabled");
        }
        ArrayNode result = NODES.arrayNode();
        for (JsonNode s : app.withArray("segments")) {
            ObjectNode segment = s.deepCopy();
            result.add(segment.put("state", contains(user.path("segments"), s.path("id").asInt())));
        }
        return result;
    }

    private JsonNode setSegments(ObjectNode user, JsonNode ids) {
        if (!ids.isArray() || ids.size() == 0) {
            throw new Fail(133, "Choose at least one segment");
        }
        for (JsonNode id : ids) {
            boolean known = false;
            for (JsonNode s : appOf(user).withArray("segments")) {
                known |= s.path("id").asInt() == id.asInt() && id.canConvertToInt();
            }
            if (!known) {
                throw new Fail(133, "Unknown segment " + id);
            }
        }
        user.set("segments", ids.deepCopy());
        return status(true);
    }

    private JsonNode isUserValid(JsonNode p) {
        String appName = p.path("app_name").asText();
        app(appName);
        String login = p.path("login").asText(null);
        if (login == null || !p.hasNonNull("security_answer_1") || !p.hasNonNull("security_answer_2")
                || !p.hasNonNull("security_answer_3")) {
            throw new Fail(-32602, "Login and three answers are needed");
        }
        ObjectNode user = userByLogin(appName, login.trim());
        boolean valid = user != null;
        for (int i = 1; i <= 3 && valid; i++) {
            String key = "security_answer_" + i;
            String answer = user.path(key).asText("").trim();
            valid = !answer.isEmpty() && answer.equalsIgnoreCase(p.path(key).asText().trim());
        }
        if (valid) {
            state.with("resets").put(resetKey(user, p), now());
        }
        return status(valid);
    }

    private JsonNode resetPassword(JsonNode p) {
        String appName = p.path("app_name").asText();
        app(appName);
        ObjectNode user = userByLogin(appName, p.path("login").asText().trim());
        String password = p.path("password").asText("");
        if (user == null || password.isEmpty()) {
            return status(false);
        }
        JsonNode passed = state.with("resets").remove(resetKey(user, p));
        if (passed == null || now() - passed.asLong() > RESET_SECONDS) {
            return status(false);
        }
        user.put("password", password);
        return status(true);
    }

    private static String resetKey(ObjectNode user, JsonNode p) {
        return user.path("id").asInt() + "|" + p.path("device_id").asText();
    }

    // ---- content

    /** An item is for a user when its _groups (if any) hold the user's group and its _segments (if any) meet the user's. */
    private static boolean visible(JsonNode item, ObjectNode user) {
        if (item.has("_user")) {
            return item.path("_user").asInt() == user.path("id").asInt();
        }
        if (item.has("_groups") && !contains(item.get("_groups"), user.path("group").asInt())) {
            return false;
        }
        if (!item.has("_segments")) {
            return true;
        }
        for (JsonNode s : item.get("_segments")) {
            if (contains(user.path("segments"), s.asInt())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list's items for this user. A marketplace flag that is off gives 132; segments switched
     * on but none chosen gives 133.
     */
    private List<JsonNode> content(ObjectNode user, String list, String flag) {
        JsonNode marketplace = appOf(user).with("marketplace");
        if (flag != null && !marketplace.path(flag).asBoolean()) {
            throw new Fail(132, "Feature disabled: " + flag);
        }
        if (marketplace.path("segments").asBoolean() && user.path("segments").size() == 0) {
            throw new Fail(133, "Invalid user segments");
        }
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode item : state.withArray(list)) {
            if (visible(item, user) && !item.path("_deleted").asBoolean()) {
                result.add(item);
            }
        }
        return result;
    }

    private List<JsonNode> posts(ObjectNode user) {
        List<JsonNode> posts = content(user, "posts", "content_feed");
        posts.sort(Comparator.comparingLong((JsonNode n) -> n.path("date").asLong()).reversed());
        return posts;
    }

    private ObjectNode item(ObjectNode user, String list, int id, int notFound) {
        for (JsonNode item : state.withArray(list)) {
            if (item.path("id").asInt() == id && visible(item, user) && !item.path("_deleted").asBoolean()) {
                return (ObjectNode) item;
            }
        }
        throw new Fail(notFound, "Not found: " + list + " " + id);
    }

    /** set-used-service, set-view-media, set-view-post, set-used-messages: logs the use of an existing item. */
    private JsonNode use(JsonNode p, String list, int notFound, String kind) {
        ObjectNode user = user(p);
        item(user, list, p.path("id").asInt(), notFound);
        state.withArray("log").addObject().put("user", user.path("id").asInt()).put("kind", kind)
                .put("id", p.path("id").asInt()).put("type", p.path("type").asText("")).put("time", now());
        return status(true);
    }

    private JsonNode fullContent(JsonNode p) {
        ObjectNode user = user(p);
        if (p.hasNonNull("timezone")) {
            session(p).put("timezone", p.path("timezone").asText());
        }
        ObjectNode app = appOf(user);
        JsonNode marketplace = app.with("marketplace");
        ObjectNode result = NODES.objectNode();
        result.set("content_feed", marketplace.path("content_feed").asBoolean() ? list(posts(user)) : NODES.arrayNode());
        result.set("services", list(content(user, "services", null)));
        List<JsonNode> messages = messages(user);
        result.set("messages", list(messages));
        List<ObjectNode> plan = plan(user, zone(p));
        result.set("tasks", list(new ArrayList<>(plan.subList(0, Math.min(20, plan.size())))));
        result.set("media", marketplace.path("health_ed").asBoolean() ? list(content(user, "media", null)) : NODES.arrayNode());
        result.set("profile", profile(user));
        result.put("about", app.path("about").asText(""));
        result.set("contacts", list(content(user, "contacts", null)));
        result.set("care_coordinator", list(content(user, "care_coordinators", null)));
        result.set("tab_names", app.with("tab_names").deepCopy());
        result.set("required_fields", app.with("required_fields").deepCopy());
        result.set("marketplace", marketplace.deepCopy());
        result.put("today_tasks_count", todayOpen(plan, zone(p)));
        result.put("unread_messages", unread(messages));
        return result;
    }

    // ---- messages

    private List<JsonNode> messages(ObjectNode user) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode m : state.withArray("messages")) {
            if (visible(m, user) && !m.path("_deleted").asBoolean()) {
                result.add(m);
            }
        }
        result.sort(Comparator.comparingLong((JsonNode n) -> n.path("date").asLong()).reversed());
        return result;
    }

    private static int unread(List<JsonNode> messages) {
        int n = 0;
        for (JsonNode m : messages) {
            n += m.path("read_date").asLong() == 0 ? 1 : 0;
        }
        return n;
    }

    private JsonNode messages(ObjectNode user, JsonNode p) {
        List<JsonNode> all = messages(user);
        ObjectNode result = NODES.objectNode();
        result.set("messages", page(all, p));
        result.put("unread_messages", unread(all));
        return result;
    }

    private ObjectNode message(ObjectNode user, JsonNode p) {
        return item(user, "messages", p.path("id").asInt(), 120);
    }

    private JsonNode readMessage(ObjectNode user, JsonNode p) {
        ObjectNode m = message(user, p);
        if (m.path("read_date").asLong() == 0) {
            m.put("read_date", now());
        }
        return status(true);
    }

    // ---- tasks and plan of care

    private List<JsonNode> groupTasks(ObjectNode user, boolean planned) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode t : state.withArray("group_tasks")) {
            if (visible(t, user) && (!planned || t.has("_start_date"))) {
                result.add(t);
            }
        }
        return result;
    }

    private List<JsonNode> userTasks(ObjectNode user) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode t : state.withArray("user_tasks")) {
            if (visible(t, user) && !t.path("_deleted").asBoolean()) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Occurrences of the user's tasks and the group's planned tasks, from DAYS_BACK before today to
     * DAYS_AHEAD after, latest first (by date, time and task), the order the app shows and reverses
     * for the home screen. freq: 1 once, 2 daily, 3 weekly, 4 monthly.
     */
    private List<ObjectNode> plan(ObjectNode user, ZoneId zone) {
        LocalDate today = LocalDate.now(zone);
        List<JsonNode> tasks = groupTasks(user, true);
        for (JsonNode t : state.withArray("user_tasks")) {
            if (visible(t, user)) {
                tasks.add(t);
            }
        }
        List<ObjectNode> result = new ArrayList<>();
        for (JsonNode t : tasks) {
            long start = t.has("_start_date") ? t.path("_start_date").asLong() : t.path("start_date").asLong();
            LocalDate first = Instant.ofEpochSecond(start).atZone(zone).toLocalDate();
            LocalDate last = today.plusDays(DAYS_AHEAD);
            if (t.has("_end_day") && t.path("_end_day").asLong() < last.toEpochDay()) {
                last = LocalDate.ofEpochDay(t.path("_end_day").asLong());
            }
            int freq = t.path("freq").asInt();
            for (int k = 0; k == 0 || freq >= 2 && freq <= 4; k++) {
                LocalDate day = freq == 2 ? first.plusDays(k) : freq == 3 ? first.plusWeeks(k)
                        : freq == 4 ? first.plusMonths(k) : first;
                if (day.isAfter(last)) {
                    break;
                }
                if (!day.isBefore(today.minusDays(DAYS_BACK))) {
                    result.add(occurrence(user, t, day));
                }
            }
        }
        result.sort(Comparator.comparing((ObjectNode o) -> o.path("ts").asText())
                .thenComparingInt(o -> minutes(o.path("time").asText()))
                .thenComparingInt(o -> o.path("id").asInt()).reversed());
        return result;
    }

    private ObjectNode occurrence(ObjectNode user, JsonNode task, LocalDate day) {
        int taskId = task.path("id").asInt();
        ObjectNode o = NODES.objectNode().put("id", taskId * DAY_SPAN + (int) (day.toEpochDay() % DAY_SPAN));
        o.put("title", task.path("title").asText(""));
        o.put("description", task.path("description").asText(""));
        o.put("freq", task.path("freq").asInt());
        int minutes = minutes(task.path("time12h").asText());
        if (minutes < Integer.MAX_VALUE) {
            o.put("time", String.format("%02d:%02d", minutes / 60, minutes % 60));
        }
        o.putNull("time12h");
        o.put("play_sound", task.path("play_sound").asBoolean());
        boolean complete = false;
        for (JsonNode c : user.withArray("completed")) {
            complete |= c.path("task").asInt() == taskId && c.path("day").asLong() == day.toEpochDay();
        }
        o.put("complete", complete);
        o.put("ts", day.toString());
        return o;
    }

    private ObjectNode occurrence(ObjectNode user, ZoneId zone, int id, int notFound) {
        for (ObjectNode o : plan(user, zone)) {
            if (o.path("id").asInt() == id) {
                return o;
            }
        }
        throw new Fail(notFound, "Task not found: " + id);
    }

    private static int todayOpen(List<ObjectNode> plan, ZoneId zone) {
        String today = LocalDate.now(zone).toString();
        int n = 0;
        for (ObjectNode o : plan) {
            n += o.path("ts").asText().equals(today) && !o.path("complete").asBoolean() ? 1 : 0;
        }
        return n;
    }

    private JsonNode planOfCare(JsonNode p) {
        List<ObjectNode> plan = plan(user(p), zone(p));
        ObjectNode result = NODES.objectNode();
        result.set("tasks", page(new ArrayList<>(plan), p));
        result.put("today_tasks_count", todayOpen(plan, zone(p)));
        return result;
    }

    private JsonNode completeTask(JsonNode p) {
        ObjectNode user = user(p);
        ZoneId zone = zone(p);
        ObjectNode o = occurrence(user, zone, p.path("id").asInt(), 125);
        LocalDate day = LocalDate.parse(o.path("ts").asText());
        if (day.isBefore(LocalDate.now(zone))) {
            throw new Fail(126, "Task has already expired");
        }
        if (!o.path("complete").asBoolean()) {
            user.withArray("completed").addObject().put("task", o.path("id").asInt() / DAY_SPAN).put("day", day.toEpochDay());
        }
        return status(true);
    }

    private JsonNode saveTask(ObjectNode user, ZoneId zone, JsonNode sent, boolean create) {
        ObjectNode task = create ? null : ownTask(user, sent.path("id").asInt());
        String title = text(sent, "title");
        int freq = sent.path("freq").asInt();
        long start = sent.path("start_date").asLong();
        if (title.isEmpty() || freq < 1 || freq > 4 || start <= 0 || !TIME12H.matcher(text(sent, "time12h")).matches()) {
            throw new Fail(122, "Invalid task data");
        }
        LocalDate today = LocalDate.now(zone);
        // The app cannot change a task's start date, so an update keeps a past one.
        if ((create || start != task.path("start_date").asLong()) && Instant.ofEpochSecond(start).atZone(zone).toLocalDate().isBefore(today)) {
            throw new Fail(129, "Start date is before today");
        }
        if (create) {
            int id = 0;
            for (JsonNode t : state.withArray("group_tasks")) {
                id = Math.max(id, t.path("id").asInt());
            }
            for (JsonNode t : state.withArray("user_tasks")) {
                id = Math.max(id, t.path("id").asInt());
            }
            task = state.withArray("user_tasks").addObject().put("id", id + 1).put("_user", user.path("id").asInt());
        } else {
            forgetCompleted(user, task.path("id").asInt(), today);
        }
        task.put("title", title);
        task.put("description", text(sent, "description"));
        task.put("freq", freq);
        task.put("time12h", text(sent, "time12h"));
        task.put("play_sound", sent.path("play_sound").asBoolean());
        task.put("start_date", start);
        return out(task);
    }

    private JsonNode deleteTask(ObjectNode user, ZoneId zone, int id) {
        ObjectNode task = ownTask(user, id);
        LocalDate today = LocalDate.now(zone);
        task.put("_deleted", true);
        task.put("_end_day", today.minusDays(1).toEpochDay());
        forgetCompleted(user, id, today);
        return status(true);
    }

    /** The user's own live task with this id: 123 when there is none, 124 when it is someone else's or the group's. */
    private ObjectNode ownTask(ObjectNode user, int id) {
        for (JsonNode t : state.withArray("user_tasks")) {
            if (t.path("id").asInt() == id && !t.path("_deleted").asBoolean()) {
                if (!visible(t, user)) {
                    throw new Fail(124, "Not the author of task " + id);
                }
                return (ObjectNode) t;
            }
        }
        for (JsonNode t : state.withArray("group_tasks")) {
            if (t.path("id").asInt() == id) {
                throw new Fail(124, "Not the author of task " + id);
            }
        }
        throw new Fail(123, "Task not found: " + id);
    }

    /** Drops the completion marks of a task from today on, as its future occurrences change. */
    private static void forgetCompleted(ObjectNode user, int taskId, LocalDate today) {
        Iterator<JsonNode> it = user.withArray("completed").iterator();
        while (it.hasNext()) {
            JsonNode c = it.next();
            if (c.path("task").asInt() == taskId && c.path("day").asLong() >= today.toEpochDay()) {
                it.remove();
            }
        }
    }

    /** Minutes after midnight of "h:mm AM|PM" or "HH:mm"; MAX_VALUE when there is no time. */
    private static int minutes(String time) {
        Matcher m = TIME12H.matcher(time);
        if (m.matches()) {
            return Integer.parseInt(m.group(1)) % 12 * 60 + Integer.parseInt(m.group(2)) + (m.group(3).equals("PM") ? 720 : 0);
        }
        try {
            LocalTime t = LocalTime.parse(time);
            return t.getHour() * 60 + t.getMinute();
        } catch (DateTimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    // ---- helpers

    /** Items [offset, offset + limit) of the list, without the server's own keys; limit &lt;= 0 means all. */
    private static ArrayNode page(List<? extends JsonNode> items, JsonNode p) {
        int offset = Math.max(0, p.path("offset").asInt());
        int limit = p.path("limit").asInt();
        int end = limit <= 0 ? items.size() : (int) Math.min(items.size(), (long) offset + limit);
        return list(offset >= end ? new ArrayList<>() : items.subList(offset, end));
    }

    private static ArrayNode list(List<? extends JsonNode> items) {
        ArrayNode result = NODES.arrayNode();
        for (JsonNode item : items) {
            result.add(out(item));
        }
        return result;
    }

    /** A copy without the keys starting with "_". */
    private static ObjectNode out(JsonNode item) {
        ObjectNode copy = item.deepCopy();
        Iterator<String> keys = copy.fieldNames();
        while (keys.hasNext()) {
            if (keys.next().startsWith("_")) {
                keys.remove();
            }
        }
        return copy;
    }

    private static boolean contains(JsonNode array, int id) {
        for (JsonNode n : array) {
            if (n.asInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonNode node, String key) {
        return node.path(key).isValueNode() && !node.path(key).isNull() ? node.path(key).asText().trim() : "";
    }

    private static ObjectNode status(boolean value) {
        return NODES.objectNode().put("status", value);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
