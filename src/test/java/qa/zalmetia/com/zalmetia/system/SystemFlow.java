package qa.zalmetia.com.zalmetia.system;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import qa.zalmetia.com.zalmetia.AppFlow;

/** Steps the system tests share: the server's state. */
final class SystemFlow {

    private SystemFlow() {
    }

    /** The server's user of a session. */
    static JsonObject user(String token) {
        try {
            JsonObject me = new JsonObject();
            me.addProperty("session_token", token);
            return AppFlow.server("/users/me", me).getAsJsonObject("data").getAsJsonObject("user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A group the user made on another device; returns its id. */
    static String group(String token) throws Exception {
        JsonObject create = new JsonObject();
        create.addProperty("session_token", token);
        create.addProperty("name", "Circle");
        create.addProperty("surah", 1);
        return AppFlow.server("/groups/create", create).getAsJsonObject("data").get("id").getAsString();
    }

    /** A field of the running stub server, which keeps what no endpoint gives back (e.g. feedback). */
    static Object serverField(String name) throws Exception {
        Object running = System.getProperties().get("stubserver.running");
        for (Field captured : running.getClass().getDeclaredFields()) {
            captured.setAccessible(true);
            Object value = captured.get(running);
            if (value.getClass().getName().equals("stubserver.StubServer")) {
                Field field = value.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return field.get(value);
            }
        }
        throw new AssertionError("no stub server");
    }
}
