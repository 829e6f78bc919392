package stubs;

import com.lanrinex.stoneclient.sp.core.ServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native game, which can't run here: a Robolectric shadow implementing
 * ServiceProvider's two natives. It prints each message the client sends to the game and keeps it
 * as "id data".
 */
@Implements(ServiceProvider.class)
public class ShadowServiceProvider {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void sendGameMessage(ServiceProvider sp, int msg, String data) {
        System.out.println("game <- " + msg + " " + data);
        messages.add(msg + " " + data);
    }

    @Implementation
    protected static void onLogoutCallBack(ServiceProvider sp) {
        System.out.println("game <- logout callback");
        messages.add("logout callback");
    }
}
